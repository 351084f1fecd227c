// Stand-in for MrCrayfish's Furniture (optional mod): a plain replacement with only the members this project calls.
package com.mrcrayfish.furniture.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A chair, facing one of the horizontal directions. */
public class ChairBlock extends Block {
    public static final DirectionProperty DIRECTION = BlockStateProperties.f_61374_;

    public ChairBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
