// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.entity.extension;

import java.util.List;

import org.apache.commons.lang3.mutable.MutableInt;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;

/** A handler on a player extension; the block hooks return true to cancel the action. */
public interface PlayerHandler extends LivingHandler {
    default boolean handleBlockBreak(BlockPos pos, BlockState block, MutableInt xp) {
        return false;
    }

    default boolean handleRightClickBlock(InteractionHand hand, BlockPos pos, Direction face) {
        return false;
    }

    default boolean handleBlockPlace(BlockSnapshot blockSnapshot, BlockState placedAgainst, BlockState placed) {
        return false;
    }

    default boolean handleMultiBlockPlace(List<BlockSnapshot> blockSnapshots, BlockState placedBlock,
            BlockState placedAgainst) {
        return false;
    }
}
