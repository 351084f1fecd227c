package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.GrinderBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Grinder backed by GrinderBlockEntity, which grinds its items into scrap metal thrown out of the
 * front (FACING). Opening its menu requires base access; removing it drops its contents as a loot
 * bag.
 */
public class GrinderBlock extends LootBagContainerBlock<GrinderBlockEntity> {
    public GrinderBlock(BlockBehaviour.Properties properties) {
        super(properties, GrinderBlockEntity.class);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GrinderBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.m_5776_() ? null
                : m_152132_(type, AddonBlockEntityTypes.GRINDER.get(), GrinderBlockEntity::serverTick);
    }
}
