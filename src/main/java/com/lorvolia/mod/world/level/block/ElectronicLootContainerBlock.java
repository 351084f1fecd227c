package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.ElectronicLootContainerBlockEntity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Laptop or old computer holding loot: its ElectronicLootContainerBlockEntity stocks electronic
 * signals and restocks them after being emptied. Opening it requires base access where it stands
 * in a base; removing it drops its contents as a loot bag.
 */
public class ElectronicLootContainerBlock extends LootBagContainerBlock<ElectronicLootContainerBlockEntity> {
    public ElectronicLootContainerBlock(BlockBehaviour.Properties properties) {
        super(properties, ElectronicLootContainerBlockEntity.class);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ElectronicLootContainerBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.m_5776_() ? null
                : m_152132_(type, AddonBlockEntityTypes.ELECTRONIC_LOOT_CONTAINER.get(), ElectronicLootContainerBlockEntity::serverTick);
    }
}
