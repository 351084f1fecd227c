package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.world.level.block.entity.MetalOreBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Metal ore. Its MetalOreBlockEntity counts the uses left; BreakEventListener pays out
 * metal per use and turns the depleted ore to stone for MetalRegenerationManager to restore.
 */
public class MetalOreBlock extends BaseEntityBlock {
    public MetalOreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MetalOreBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }
}
