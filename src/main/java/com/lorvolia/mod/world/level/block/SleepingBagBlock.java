package com.lorvolia.mod.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Two-part bed that serves as a respawn point picked from the death screen (SleepingBagData), not
 * as a bed to sleep in. It keeps the vanilla bed block entity, so the bed renderer type draws it.
 */
public class SleepingBagBlock extends BedBlock {
    public SleepingBagBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /**
     * Adds the sleeping bag to the blocks of the vanilla bed block entity type. Runs from common
     * setup, once blocks are registered.
     */
    public static void registerBlockEntitySupport() {
        BlockEntityType.f_58940_.validBlocks().add(AddonBlocks.SLEEPING_BAG.get());
    }

    /**
     * Breaks the half at pos and its partner, without drops. The partner lies along FACING from
     * the foot and against it from the head.
     */
    public static void destroyBothParts(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player) {
        Direction facing = state.m_61143_(f_54117_);
        BedPart part = state.m_61143_(f_49440_);
        BlockPos partnerPos = pos.m_142300_(part == BedPart.FOOT ? facing : facing.m_122424_());
        BlockState partnerState = level.m_8055_(partnerPos);
        if (partnerState.m_60713_(state.m_60734_()) && partnerState.m_61143_(f_49440_) != part) {
            level.m_7740_(partnerPos, false, player, 512);
        }
        if (level.m_8055_(pos).m_60713_(state.m_60734_())) {
            level.m_7740_(pos, false, player, 512);
        }
    }

    /**
     * Using a sleeping bag does nothing: sleeping in it would move the player's own spawn, which
     * the bag respawn saves and restores.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
}
