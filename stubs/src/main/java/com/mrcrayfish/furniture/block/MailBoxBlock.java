// Stand-in for MrCrayfish's Furniture (optional mod): a plain replacement with only the members this project calls.
package com.mrcrayfish.furniture.block;

import com.mrcrayfish.furniture.tileentity.MailBoxBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A mail box (with a block entity holding its owner and mail), facing one of the horizontal directions. */
public class MailBoxBlock extends Block implements EntityBlock {
    public static final DirectionProperty DIRECTION = BlockStateProperties.f_61374_;

    public MailBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MailBoxBlockEntity(pos, state);
    }
}
