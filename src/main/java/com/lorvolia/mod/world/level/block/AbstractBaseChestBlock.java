package com.lorvolia.mod.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.DoubleBlockCombiner;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Chest block whose halves may combine into a double chest, for block entities that are not
 * vanilla chest block entities.
 */
public abstract class AbstractBaseChestBlock<E extends BlockEntity> extends BaseEntityBlock {
    /**
     * A supplier, because block entity types register after blocks.
     */
    protected final Supplier<BlockEntityType<? extends E>> blockEntityType;

    protected AbstractBaseChestBlock(BlockBehaviour.Properties properties, Supplier<BlockEntityType<? extends E>> blockEntityType) {
        super(properties);
        this.blockEntityType = blockEntityType;
    }

    /**
     * The block entity of this half, joined with its partner's when both form a double chest.
     * With ignoreBlocked false, a blocked half yields no block entity.
     */
    public abstract DoubleBlockCombiner.NeighborCombineResult<? extends E> combine(BlockState state, Level level, BlockPos pos, boolean ignoreBlocked);
}
