// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A level on the server: its players are its ServerPlayer entities; its saved data live in the world's data folder. */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkCache;
    private BlockPos sharedSpawnPos = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionDataStorage dataStorage) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = dataStorage;
        this.chunkCache = new ServerChunkCache(this);
        // Forge gathers the level's capabilities and reads their saved data ("capabilities") here.
        dataStorage.m_164861_(tag -> net.minecraftforge.common.util.LevelCapabilityData.load(tag, this),
                () -> new net.minecraftforge.common.util.LevelCapabilityData(this),
                net.minecraftforge.common.util.LevelCapabilityData.ID);
    }

    /** getServer */
    @Override
    public MinecraftServer m_142572_() {
        return server;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getChunkSource */
    @Override
    public ServerChunkCache m_7726_() {
        return chunkCache;
    }

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Player player : super.m_6907_()) {
            if (player instanceof ServerPlayer serverPlayer) {
                players.add(serverPlayer);
            }
        }
        return players;
    }

    /** getEntity by UUID */
    public Entity m_8791_(UUID id) {
        return getEntity(id);
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        return entities();
    }

    /** getSeed */
    public long m_7328_() {
        return 0L;
    }

    /** getSharedSpawnPos */
    public BlockPos m_8900_() {
        return sharedSpawnPos;
    }

    /** setDefaultSpawnPos */
    public void m_8733_(BlockPos pos, float angle) {
        sharedSpawnPos = pos.m_7949_();
    }

    /** sendParticles: nobody sees particles here; returns the number of receivers. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        return 0;
    }

    /** sendParticles to one player: nobody sees particles here; whether it was sent. */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean longDistance, double x, double y,
                                                       double z, int count, double dx, double dy, double dz, double speed) {
        return false;
    }

    /** A player enters the level and watches the chunks around it. */
    public void addPlayer(ServerPlayer player) {
        m_7967_(player);
        chunkCache.m_8385_(player);
    }

    public void removePlayer(ServerPlayer player) {
        removeEntity(player);
        chunkCache.removePlayer(player);
    }
}
