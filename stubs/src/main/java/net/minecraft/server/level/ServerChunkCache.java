// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Either;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkWatchEvent;

/**
 * The chunks of a server level: all are held by the level, so tickets change nothing. Each player watches the chunks
 * within a small view distance of its own (ChunkWatchEvent.Watch posted as each comes into view).
 */
public class ServerChunkCache extends ChunkSource {
    private static final int VIEW_DISTANCE = 2;
    private final Map<ServerPlayer, ChunkPos> watchCentres = new HashMap<>();

    public ServerChunkCache(ServerLevel level) {
        super(level);
    }

    /** move: a player in a new chunk (or new to the level) watches the chunks that came into its view distance. */
    @Override
    public void m_8385_(ServerPlayer player) {
        ChunkPos centre = player.m_146902_();
        ChunkPos last = watchCentres.put(player, centre);
        if (centre.equals(last)) {
            return;
        }
        for (int x = centre.f_45578_ - VIEW_DISTANCE; x <= centre.f_45578_ + VIEW_DISTANCE; x++) {
            for (int z = centre.f_45579_ - VIEW_DISTANCE; z <= centre.f_45579_ + VIEW_DISTANCE; z++) {
                ChunkPos pos = new ChunkPos(x, z);
                if (last == null || pos.m_45594_(last) > VIEW_DISTANCE) {
                    MinecraftForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(player, pos, (ServerLevel) level));
                }
            }
        }
    }

    /** A player leaving the level stops watching its chunks. */
    void removePlayer(ServerPlayer player) {
        watchCentres.remove(player);
    }

    /** addRegionTicket */
    public <T> void m_8387_(TicketType<T> type, net.minecraft.world.level.ChunkPos pos, int distance, T value) {
    }

    /** removeRegionTicket */
    public <T> void m_8438_(TicketType<T> type, net.minecraft.world.level.ChunkPos pos, int distance, T value) {
    }

    /** getChunkFuture: the level's chunk, at once. */
    public CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> m_8431_(int x, int z, ChunkStatus status, boolean load) {
        ChunkAccess chunk = m_7131_(x, z);
        return CompletableFuture.completedFuture(chunk != null ? Either.left(chunk) : Either.right(ChunkHolder.ChunkLoadingFailure.UNLOADED));
    }
}
