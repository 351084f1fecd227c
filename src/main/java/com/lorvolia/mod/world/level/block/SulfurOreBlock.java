package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.world.level.block.entity.SulfurOreBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sulfur ore. Its SulfurOreBlockEntity counts the uses left; BreakEventListener pays out
 * sulfur per use and turns the depleted ore to stone for SulfurRegenerationManager to restore.
 */
public class SulfurOreBlock extends BaseEntityBlock {
    public SulfurOreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SulfurOreBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }
}
