// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;

/**
 * No equals or hashCode is defined here, so two objects with the same id stay unequal, unlike
 * Minecraft, which compares them by id.
 */
public class BlockDestructionProgress implements Comparable<BlockDestructionProgress> {
    private final int id;
    private final BlockPos pos;
    private int progress;
    private int updatedRenderTick;

    public BlockDestructionProgress(int id, BlockPos pos) {
        this.id = id;
        this.pos = pos;
    }

    /** getId */
    public int m_142980_() {
        return id;
    }

    /** getPos */
    public BlockPos m_139985_() {
        return pos;
    }

    /** setProgress */
    public void m_139981_(int progress) {
        this.progress = Math.min(progress, 10);
    }

    /** getProgress */
    public int m_139988_() {
        return progress;
    }

    /** updateTick */
    public void m_139986_(int tick) {
        updatedRenderTick = tick;
    }

    /** getUpdatedRenderTick */
    public int m_139991_() {
        return updatedRenderTick;
    }

    @Override
    public int compareTo(BlockDestructionProgress other) {
        return progress != other.progress ? Integer.compare(progress, other.progress) : Integer.compare(id, other.id);
    }
}
