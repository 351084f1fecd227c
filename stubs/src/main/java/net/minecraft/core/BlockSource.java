// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.core;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A dispenser-like block at a position in a level. */
public interface BlockSource extends Position {
    /** getPos */
    BlockPos m_7961_();

    /** getBlockState */
    BlockState m_6414_();

    /** getEntity */
    <T extends BlockEntity> T m_8118_();

    /** getLevel */
    ServerLevel m_7727_();

    @Override
    default double m_7096_() {
        return m_7961_().m_123341_() + 0.5D;
    }

    @Override
    default double m_7098_() {
        return m_7961_().m_123342_() + 0.5D;
    }

    @Override
    default double m_7094_() {
        return m_7961_().m_123343_() + 0.5D;
    }
}
