/*
 * Builds a two-block sleeping bag as one build action. createPlacements checks the base's
 * sleeping-bag limit, then support under both halves, then each half's placement rules, and
 * returns a foot and a head Placement that placeBlock writes to the level. When the action stops
 * with COMPLETED, stop re-reads both positions. For a ServerPlayer on a level whose m_5776_ is
 * false, it then registers the bag with the LegacyBase owning the foot position, or breaks both
 * halves if no such base grants PLACE_SLEEPING_BAG or registration is refused. Both methods derive
 * the head position from the foot position and the performer's Direction in the same way, so they
 * must stay in step.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.data.SleepingBagData;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

import org.jetbrains.annotations.Nullable;

public class BuildSleepingBagAction extends BuildAction {

    /**
     * Type that created this action, handed back by type().
     */
    private final BuildSleepingBagActionType type;

    public BuildSleepingBagAction(
            BuildSleepingBagActionType type,
            LivingExtension<?, ?> performer,
            BlockPlaceContext context) {
        super(performer, context);
        this.type = type;
    }

    @Override
    protected @Nullable Collection<Placement> createPlacements() {
        // The performer entity's Direction; headPos is derived from footPos with it, and the same
        // Direction becomes the facing of both block states.
        Direction bedPlacementDirection = this.performer().entity().m_6350_();
        BlockPos footPos = this.getContext().m_8083_();
        BlockPos headPos = footPos.m_142300_(bedPlacementDirection);
        // The base limit is checked before support or block checks, and validateSleepingBagLimits
        // sets its own failure message before returning false.
        if (!this.validateSleepingBagLimits(footPos)) {
            return null;
        }

        // Both halves must pass hasSolidSupport; failing either one refuses the whole bag with the
        // not_on_ground message.
        if (!this.hasSolidSupport(footPos) || !this.hasSolidSupport(headPos)) {
            this.setPlacementFailureMessage(
                    new TranslatableComponent("message.tcdeuaddons.sleeping_bag.not_on_ground")
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            return null;
        }

        // Foot state is the sleeping bag default with facing set to the performer's Direction,
        // part FOOT and f_49441_ false; the head state copies it and changes only the part, so
        // both halves share the same facing.
        BlockState footBlockState = AddonBlocks.SLEEPING_BAG.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, bedPlacementDirection)
                .m_61124_(BedBlock.f_49440_, BedPart.FOOT)
                .m_61124_(BedBlock.f_49441_, false);
        BlockState headBlockState = footBlockState.m_61124_(BedBlock.f_49440_, BedPart.HEAD);

        // A null from either half aborts the whole bag; createSleepingBagPlacement has already set
        // the failure message, so no half is placed alone.
        Placement footPlacement = this.createSleepingBagPlacement(footPos, footBlockState);
        if (footPlacement == null) {
            return null;
        }
        Placement headPlacement = this.createSleepingBagPlacement(headPos, headBlockState);
        if (headPlacement == null) {
            return null;
        }
        return List.of(footPlacement, headPlacement);
    }

    /**
     * Support is judged on the block at placementPos.m_7495_(); a complete snow layer counts even
     * when m_60634_ would reject it.
     */
    private boolean hasSolidSupport(BlockPos placementPos) {
        Level level = this.performer().level();
        BlockPos supportPos = placementPos.m_7495_();
        BlockState supportState = level.m_8055_(supportPos);
        return FixedBlockPlaceContext.isCompleteSnowLayer(supportState)
                || supportState.m_60634_(level, supportPos, this.performer().entity());
    }

    @Override
    protected void placeBlock(Placement placement) {
        this.performer().level().m_7731_(placement.blockPos(), placement.newBlockState(), 3);
        // Only a ServerPlayer fires the f_10591_ trigger, once for each placed half, with this
        // action's item stack.
        if (this.performer().entity() instanceof ServerPlayer serverPlayer) {
            CriteriaTriggers.f_10591_.m_59469_(serverPlayer, placement.blockPos(), this.getItemStack());
        }
    }

    @Override
    public void stop(StopReason reason) {
        // super.stop runs for every reason; the bag bookkeeping below applies only to COMPLETED.
        super.stop(reason);
        if (reason != StopReason.COMPLETED) {
            return;
        }

        // Only a ServerPlayer on a level whose m_5776_ is false goes through registration; for any
        // other performer this method does nothing more after super.stop.
        if (!this.performer().level().m_5776_() && this.performer().entity() instanceof ServerPlayer serverPlayer) {
            // Derived exactly as in createPlacements, so the positions checked here are the ones
            // that method built.
            Direction bedPlacementDirection = this.performer().entity().m_6350_();
            BlockPos footPos = this.getContext().m_8083_();
            BlockPos headPos = footPos.m_142300_(bedPlacementDirection);
            ServerLevel level = serverPlayer.m_183503_();

            BlockState footState = level.m_8055_(footPos);
            BlockState headState = level.m_8055_(headPos);
            // Returns early unless both positions still hold the expected sleeping bag halves, so
            // no other blocks are registered or broken.
            if (!isSleepingBagPart(footState, BedPart.FOOT) || !isSleepingBagPart(headState, BedPart.HEAD)) {
                return;
            }

            // The base owning the foot position, kept only if it is a LegacyBase in which this
            // player holds PLACE_SLEEPING_BAG; otherwise null.
            var baseOwner = LevelExtension.getOrThrow(level).getLandManager().getLandOwnerAt(footPos)
                    .filter(LegacyBase.class::isInstance)
                    .map(LegacyBase.class::cast)
                    .filter(base -> BaseManager.hasPermission(serverPlayer, base, BasePermission.PLACE_SLEEPING_BAG))
                    .orElse(null);
            // No permitted base: both halves are broken with m_46961_(pos, false), so the bag does
            // not stay outside a base the player may use.
            if (baseOwner == null) {
                level.m_46961_(footPos, false);
                level.m_46961_(headPos, false);
                return;
            }

            // registerSleepingBag decides acceptance. On success the base records both positions
            // through playerPlacedBlock; on refusal the player gets getPlacementFailure's message,
            // if any, through m_5661_, and both halves are broken.
            if (SleepingBagData.get(serverPlayer.f_8924_).registerSleepingBag(serverPlayer, baseOwner, footPos, headPos)) {
                baseOwner.playerPlacedBlock(this.performer(), footPos, headPos);
            } else {
                SleepingBagData.get(serverPlayer.f_8924_).getPlacementFailure(serverPlayer, baseOwner)
                        .ifPresent(message -> serverPlayer.m_5661_(message, true));
                level.m_46961_(footPos, false);
                level.m_46961_(headPos, false);
            }
        }
    }

    /**
     * Returns true for a performer that is not a ServerPlayer and for a foot position outside any
     * LegacyBase. Inside a base it returns false and stores the message when SleepingBagData
     * reports a placement failure. Permission is not checked here; stop checks it after placement.
     */
    private boolean validateSleepingBagLimits(BlockPos footPos) {
        if (!(this.performer().entity() instanceof ServerPlayer serverPlayer)) {
            return true;
        }
        var base = LevelExtension.getOrThrow(serverPlayer.m_183503_()).getLandManager().getLandOwnerAt(footPos)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
        if (base == null) {
            return true;
        }
        return SleepingBagData.get(serverPlayer.f_8924_).getPlacementFailure(serverPlayer, base)
                .map(message -> {
                    this.setPlacementFailureMessage(message);
                    return false;
                })
                .orElse(true);
    }

    /**
     * Returns null after setting a failure message. The checks run in order:
     * validatePlacementRules, then whether the current state is replaceable for a
     * FixedBlockPlaceContext holding a sleeping bag stack, then getBlockStatePlacementFailure.
     */
    private @Nullable Placement createSleepingBagPlacement(BlockPos pos, BlockState newBlockState) {
        if (!this.validatePlacementRules(pos)) {
            return null;
        }
        var context = new FixedBlockPlaceContext(this.getContext(), pos,
                new ItemStack(AddonBlocks.SLEEPING_BAG.get()));
        var oldState = this.performer().level().m_8055_(pos);
        if (!FixedBlockPlaceContext.isBlueprintReplaceable(oldState, context)) {
            this.setPlacementFailureMessage(
                    new TranslatableComponent("message.tcdeuaddons.build.blocked")
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            return null;
        }

        Component blockStateFailureMessage = this.getBlockStatePlacementFailure(pos, newBlockState);
        if (blockStateFailureMessage != null) {
            this.setPlacementFailureMessage(blockStateFailureMessage);
            return null;
        }
        // The Placement keeps the old state next to the new one, so it records what it replaces.
        return new Placement(pos.m_7949_(), oldState, newBlockState, true);
    }

    /**
     * True only for a sleeping bag state that has the f_49440_ property with a value equal to
     * part; the property is checked for presence before it is read.
     */
    private static boolean isSleepingBagPart(BlockState state, BedPart part) {
        return state.m_60713_(AddonBlocks.SLEEPING_BAG.get())
                && state.m_61138_(BedBlock.f_49440_)
                && state.m_61143_(BedBlock.f_49440_) == part;
    }

    @Override
    public BuildSleepingBagActionType type() {
        return this.type;
    }
}
