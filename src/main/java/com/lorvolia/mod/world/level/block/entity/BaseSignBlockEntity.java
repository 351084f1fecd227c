package com.lorvolia.mod.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Sign block entity of the wood signs, typed SIGN_BLOCK so that type's renderer draws it.
 */
public class BaseSignBlockEntity extends SignBlockEntity {
    public BaseSignBlockEntity(BlockPos pos, BlockState state) {
        super(AddonBlockEntityTypes.SIGN_BLOCK.get(), pos, state);
    }
}
