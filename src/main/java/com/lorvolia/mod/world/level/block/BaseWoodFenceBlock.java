package com.lorvolia.mod.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Wood fence built from a blueprint. Removal, raid damage and upgrades treat it as a WOOD base
 * block (BaseBlockTypes).
 */
public class BaseWoodFenceBlock extends FenceBlock {
    public BaseWoodFenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Never joins a wired fence, just as WiredFence never joins this one.
     */
    @Override
    public boolean m_53329_(BlockState state, boolean isSideSolid, Direction direction) {
        if (state.m_60713_(AddonBlocks.WIRED_FENCE.get())) {
            return false;
        }
        return super.m_53329_(state, isSideSolid, direction);
    }
}
