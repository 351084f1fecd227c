/*
 * Small surface rock. Both picking it up and breaking it by hand report the freed position to
 * SurfaceResourceManager as ROCK. pickUp, shared within the package, does the work for use: after
 * a range check it removes the block and gives a random number of the given item, dropping at the
 * player whatever does not fit.
 */
package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ServerInteractionValidator;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.generation.SurfaceResourceManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Surface rock placed by SurfaceResourceManager. Using it picks it up for stone pebbles.
 */
public class RockBlock extends Block {
    /**
     * Spans 4 to 12 on x and z and 0 to 3 on y, an 8 by 3 by 8 lump centred on the block floor.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(4.0D, 0.0D, 4.0D, 12.0D, 3.0D, 12.0D);

    public RockBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same shape serves every state and context.
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return pickUp(level, pos, player, hit, SurfaceResourceManager.Type.ROCK, AddonItems.STONE_PEBBLE.get());
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // A rock broken by hand frees its tracked position just like one picked up.
        if (level instanceof ServerLevel serverLevel) {
            SurfaceResourceManager.removed(serverLevel, SurfaceResourceManager.Type.ROCK, pos);
        }
        // super still runs, so the usual break handling happens after the position is freed.
        super.m_5707_(level, pos, state, player);
    }

    /**
     * Removes a surface resource block and gives the player 1 to pickupBlockAmount of item; the
     * freed position goes back to SurfaceResourceManager.
     */
    static InteractionResult pickUp(Level level, BlockPos pos, Player player, BlockHitResult hit, SurfaceResourceManager.Type type, Item item) {
        if (level.m_5776_()) {
            // The client only reports success; the server removes the block and hands out the
            // items.
            return InteractionResult.m_19078_(true);
        }
        if (!(level instanceof ServerLevel serverLevel) || !(player instanceof ServerPlayer serverPlayer)
                || !ServerInteractionValidator.isValidBlockHit(serverPlayer, hit, 6.0D)) {
            return InteractionResult.FAIL;
        }

        // nextInt(n) gives 0 to n-1, so with pickupBlockAmount 3 the stack holds 1, 2 or 3; the
        // value must be at least 1 for nextInt to accept it.
        ItemStack stack = new ItemStack(item, 1 + level.f_46441_.nextInt(Configuration.SERVER_CONFIG.pickupBlockAmount.get()));
        // Removing the block does not drop anything, so the stack built above is the only yield.
        level.m_7471_(pos, false);
        SurfaceResourceManager.removed(serverLevel, type, pos);
        // add returns false when the stack did not fully fit, and the rest is then dropped at the
        // player.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
        return InteractionResult.CONSUME;
    }
}
