/*
 * Surface stick block that lies flat along one horizontal facing, with a thin hitbox turned to
 * match that facing. When placed, it faces the placer's horizontal direction. Using it hands off
 * to RockBlock.pickUp with the STICK type and the stick item. Breaking it by hand on the server
 * first tells SurfaceResourceManager that the STICK position is gone, then runs normal break
 * handling.
 */
package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.generation.SurfaceResourceManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Surface stick placed by SurfaceResourceManager, lying along its FACING. Using it picks it up
 * for sticks.
 */
public class StickBlock extends HorizontalDirectionalBlock {
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * Pixel coordinates from 0 to 16: a stick two pixels wide (x 7-9), two high and fourteen long
     * along z (1-15); EAST_WEST_SHAPE is the same box with x and z swapped.
     */
    private static final VoxelShape NORTH_SOUTH_SHAPE = Block.m_49796_(7.0D, 0.0D, 1.0D, 9.0D, 2.0D, 15.0D);
    private static final VoxelShape EAST_WEST_SHAPE = Block.m_49796_(1.0D, 0.0D, 7.0D, 15.0D, 2.0D, 9.0D);

    public StickBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default facing is NORTH, so a stick created without placement context uses the z-long
        // shape.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Direction facing = state.m_61143_(FACING);
        // NORTH and SOUTH share one shape, as do EAST and WEST, because a stick pointing either
        // way along an axis covers the same space.
        return facing == Direction.EAST || facing == Direction.WEST ? EAST_WEST_SHAPE : NORTH_SOUTH_SHAPE;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(FACING, context.m_8125_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return RockBlock.pickUp(level, pos, player, hit, SurfaceResourceManager.Type.STICK, AddonItems.STICK.get());
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // A stick broken by hand frees its tracked position just like one picked up.
        if (level instanceof ServerLevel serverLevel) {
            SurfaceResourceManager.removed(serverLevel, SurfaceResourceManager.Type.STICK, pos);
        }
        // The super call runs after the server-side removal, so the tracked position is freed
        // before normal break handling.
        super.m_5707_(level, pos, state, player);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be registered here; otherwise the setValue calls in the constructor and
        // placement would throw for an unknown property.
        builder.m_61104_(FACING);
    }
}
