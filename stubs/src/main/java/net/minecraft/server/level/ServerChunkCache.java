// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Either;
import java.util.concurrent.CompletableFuture;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;

/** The chunks of a server level: all are held by the level, so tickets change nothing. */
public class ServerChunkCache extends ChunkSource {
    public ServerChunkCache(ServerLevel level) {
        super(level);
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
