// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class FenceBlock extends Block {
    public FenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Whether the fence joins a neighbour in this state (fences, gates, or a sturdy face). */
    public boolean m_53329_(BlockState state, boolean isSideSolid, Direction direction) {
        Block block = state.m_60734_();
        return isSideSolid || block instanceof FenceBlock || block instanceof FenceGateBlock;
    }
}
