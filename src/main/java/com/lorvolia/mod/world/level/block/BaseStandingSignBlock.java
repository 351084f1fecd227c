/*
 * Standing sign that keeps all of the inherited sign behaviour but gives each placed sign a
 * BaseSignBlockEntity to hold its text.
 */
package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.world.level.block.entity.BaseSignBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WoodType;

/**
 * Standing wood sign of the base; its text lives in a BaseSignBlockEntity.
 */
public class BaseStandingSignBlock extends StandingSignBlock {
    public BaseStandingSignBlock(BlockBehaviour.Properties properties, WoodType woodType) {
        super(properties, woodType);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // A new BaseSignBlockEntity is made for each position, in place of the block entity the
        // inherited sign would create.
        return new BaseSignBlockEntity(pos, state);
    }
}
