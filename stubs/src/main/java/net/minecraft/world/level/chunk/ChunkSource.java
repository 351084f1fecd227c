// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.chunk;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Hands out a level's chunks. Every chunk is loaded here (made on first use). */
public class ChunkSource {
    protected final Level level;

    public ChunkSource(Level level) {
        this.level = level;
    }

    public LevelChunk m_7131_(int x, int z) {
        return level.getChunk(x, z);
    }

    /** Moves a player's chunk tracking (nothing to track here). */
    public void m_8385_(ServerPlayer player) {
    }

    public Level getLevel() {
        return level;
    }
}
