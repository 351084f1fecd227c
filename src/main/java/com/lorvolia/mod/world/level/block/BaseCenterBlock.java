/*
 * Block, rendered as a model, that owns a BaseCenterBlockEntity and keeps the BaseManager base
 * registry in step with it. Placing it as a Player records an owner profile on the entity, and
 * where m_5776_() is false it also calls placed. When the block is replaced by a different block,
 * or broken by a player, and m_5776_() is false, the entity is told through removed. If no entity
 * is present, BaseManager.removeBaseAt is called for the position with a BaseRemovalReason. Use
 * opens the entity's menu only after a ServerInteractionValidator hit check and a
 * BasePermission.OPEN_BASE_SCREEN check.
 */
package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.util.ServerInteractionValidator;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.BaseRemovalReason;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseCenterBlock extends BaseEntityBlock {
    public BaseCenterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public @NotNull RenderShape m_7514_(@NotNull BlockState pState) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockEntity m_142194_(@NotNull BlockPos pPos, @NotNull BlockState pState) {
        return new BaseCenterBlockEntity(pPos, pState);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level pLevel, @NotNull BlockState pState, @NotNull BlockEntityType<T> pBlockEntityType) {
        // No ticker at all when m_5776_() is true. Otherwise m_152132_ returns serverTick only for
        // the BASE_CENTER type.
        return pLevel.m_5776_() ? null : m_152132_(pBlockEntityType, AddonBlockEntityTypes.BASE_CENTER.get(), BaseCenterBlockEntity::serverTick);
    }

    @Override
    public void m_6402_(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @Nullable LivingEntity placer, @NotNull ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // A null placer, or one that is not a Player, leaves the base with no owner and never
        // reaches placed.
        if (placer == null) {
            return;
        }
        if (placer instanceof Player player) {
            if (level.m_7702_(pos) instanceof BaseCenterBlockEntity baseCenterBlockEntity) {
                // The owner is set before the m_5776_() check, so it is written on both sides,
                // while placed runs only where m_5776_() is false.
                baseCenterBlockEntity.setOwnerId(BaseCenterBlockEntity.createOwnerProfile(player));
                if (level.m_5776_()) {
                    return;
                }
                baseCenterBlockEntity.placed(placer);
            }
        }
    }

    @Override
    public void m_6810_(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean isMoving) {
        // Same-block state changes are skipped, so only replacement by a different block ends the
        // base here.
        if (!level.m_5776_() && !state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof BaseCenterBlockEntity baseCenterBlockEntity) {
                baseCenterBlockEntity.removed();
            } else if (level instanceof ServerLevel serverLevel){
                BaseManager.removeBaseAt(serverLevel, pos, BaseRemovalReason.BLOCK_REMOVED);
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_5707_(@NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState state, @NotNull Player player) {
        if (!level.m_5776_()) {
            // The player-break path passes PLAYER_BROKE to the entity, whereas the replacement
            // path above calls removed with no reason.
            if (level.m_7702_(pos) instanceof BaseCenterBlockEntity baseCenterBlockEntity) {
                baseCenterBlockEntity.removed(BaseRemovalReason.PLAYER_BROKE);
            } else if (level instanceof ServerLevel serverLevel){
                // This is the same position-based fallback as above, but with PLAYER_BROKE as the
                // reason.
                BaseManager.removeBaseAt(serverLevel, pos, BaseRemovalReason.PLAYER_BROKE);
            }
        }
        super.m_5707_(level, pos, state, player);
    }

    @Override
    public @NotNull InteractionResult m_6227_(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Player player, @NotNull InteractionHand hand, @NotNull BlockHitResult hit) {
        // When m_5776_() is true, success is reported at once; every check below runs only on the
        // other side.
        if (level.m_5776_()) {
            return InteractionResult.m_19078_(true);
        }

        // Both a ServerPlayer and a hit accepted by ServerInteractionValidator at range 6D are
        // required, otherwise the use returns FAIL.
        if (player instanceof ServerPlayer serverPlayer && ServerInteractionValidator.isValidBlockHit(serverPlayer, hit, 6D)) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof BaseCenterBlockEntity baseCenterBlockEntity) {
                // Permission is checked for the clicked position with OPEN_BASE_SCREEN, and only a
                // granted check opens the menu and returns CONSUME.
                boolean canOpen = BaseManager.canPlayerAccess(level, player, BasePermission.OPEN_BASE_SCREEN, pos);
                if (canOpen) {
                    baseCenterBlockEntity.openMenu(serverPlayer);
                    return InteractionResult.CONSUME;
                } else {
                    // 已定义基地 && 无权限打开
                    return InteractionResult.FAIL;
                }
            }
            return InteractionResult.CONSUME; // BlockEntity 不是基地核心实例
        } else {
            return InteractionResult.FAIL;
        }
    }
}
