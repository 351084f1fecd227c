/*
 * Campfire variant that drives a BaseCampfireBlockEntity, choosing its ticker by level.m_5776_(),
 * and controls right-click use and removal. A use first checks the hit with
 * ServerInteractionValidator wherever m_5776_() is false, then looks up a campfire cooking recipe
 * for the held stack. If a recipe matches, the food goes to the block entity's placeFood; if not,
 * the block entity's menu opens. Both paths first pass BaseManager.canPlayerAccessOrOutsideBase.
 * When the block is replaced by a different block, the entity's contents go to transferForRemoval,
 * which is handed a callback that spawns a LootBagEntity.
 */
package com.lorvolia.mod.world.level.block;

import com.lorvolia.mod.util.ServerInteractionValidator;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCampfireBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;

public class BaseCampfireBlock extends CampfireBlock {
    public BaseCampfireBlock(BlockBehaviour.Properties properties) {
        super(true, 1, properties);
        // Default state: the three boolean properties are false and f_51230_ is Direction.NORTH.
        m_49959_(f_49792_.m_61090_().m_61124_(f_51227_, false).m_61124_(f_51228_, false).m_61124_(f_51229_, false).m_61124_(f_51230_, Direction.NORTH));
    }

    @Override
    @Nullable
    public BlockState m_5573_(@NotNull BlockPlaceContext pContext) {
        // A null parent result means placement is refused, so it is passed on as null rather than
        // dereferenced.
        BlockState state = super.m_5573_(pContext);
        if (state == null) return null;
        // Whatever the parent computed for f_51227_, a placed block starts with it false.
        return state.m_61124_(f_51227_, false);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(@NotNull BlockPos pPos, @NotNull BlockState pState) {
        return new BaseCampfireBlockEntity(pPos, pState);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, @NotNull BlockState state, @NotNull BlockEntityType<T> type) {
        // m_152132_ yields a ticker only when the requested type is BASE_CAMPFIRE. It picks
        // particleTick when m_5776_() is true and serverTick otherwise.
        return m_152132_(type, AddonBlockEntityTypes.BASE_CAMPFIRE.get(), level.m_5776_()
                ? BaseCampfireBlockEntity::particleTick
                : BaseCampfireBlockEntity::serverTick);
    }

    @Override
    public @NotNull InteractionResult m_6227_(@NotNull BlockState pState, @NotNull Level pLevel, @NotNull BlockPos pPos, @NotNull Player pPlayer, @NotNull InteractionHand pHand, @NotNull BlockHitResult pHit) {
        // When m_5776_() is true this check is skipped entirely. Otherwise a non-ServerPlayer or a
        // hit rejected at range 6D ends the use with FAIL.
        if (!pLevel.m_5776_() && (!(pPlayer instanceof ServerPlayer serverPlayer) || !ServerInteractionValidator.isValidBlockHit(serverPlayer, pHit, 6D))) {
            return InteractionResult.FAIL;
        }

        ItemStack itemInHand = pPlayer.m_21120_(pHand);
        // The held stack is wrapped in a SimpleContainer only to match recipes. Whether a match
        // exists decides between placing food and opening the menu.
        Optional<CampfireCookingRecipe> optional = pLevel.m_7465_().m_44015_(RecipeType.f_44111_, new SimpleContainer(itemInHand), pLevel);

        if (optional.isPresent()) {
            if (pLevel.m_5776_()) {
                // When m_5776_() is true, success is reported without touching any state.
                return InteractionResult.m_19078_(true);
            } else {
                if (!BaseManager.canPlayerAccessOrOutsideBase(pLevel, pPlayer, pPos)) {
                    return InteractionResult.FAIL;
                }
                // CONSUME needs both a BaseCampfireBlockEntity at pPos and placeFood accepting the
                // stack. A missing entity or a rejected stack falls through to FAIL.
                if (pLevel.m_7702_(pPos) instanceof BaseCampfireBlockEntity campfireblockentity && campfireblockentity.placeFood(pPlayer, itemInHand, optional.get())) {
                    return InteractionResult.CONSUME;
                }
                return InteractionResult.FAIL;
            }
        } else {
            if (pLevel.m_5776_()) {
                return InteractionResult.m_19078_(true);
            }

            boolean canAccess = BaseManager.canPlayerAccessOrOutsideBase(pLevel, pPlayer, pPos);
            if (canAccess) {
                if (pPlayer instanceof ServerPlayer serverPlayer && pLevel.m_7702_(pPos) instanceof BaseCampfireBlockEntity campfireblockentity) {
                    // The current wall-clock time in milliseconds goes to updateProcessing before
                    // openGui, so the entity is updated before its menu opens.
                    campfireblockentity.updateProcessing(System.currentTimeMillis());
                    NetworkHooks.openGui(serverPlayer, campfireblockentity, pPos);
                }
                // CONSUME is returned even when no BaseCampfireBlockEntity was found and nothing
                // opened.
                return InteractionResult.CONSUME;
            } else {
                return InteractionResult.FAIL;
            }
        }
    }

    @Override
    public void m_6810_(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull BlockState newState, boolean isMoving) {
        // Runs only when the block changes to a different block; a state change of the same block
        // keeps its contents. The callback passes the removed state's f_51230_ value and the
        // cooking items, and transferForRemoval decides when to run it.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof BaseCampfireBlockEntity cfbe) {
            cfbe.transferForRemoval(System.currentTimeMillis(), () -> LootBagEntity.spawnFromContainer(level, pos, state.m_61143_(f_51230_), cfbe, cfbe.getCookingItems()));
        }
        // The transfer comes before the parent call, so the m_7702_ lookup above happens before
        // the parent's removal logic.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
