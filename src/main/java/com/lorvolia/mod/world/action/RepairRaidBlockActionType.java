/*
 * Decides whether a living performer may repair a raid-damaged block, and carries out the repair.
 * Every public check starts from the targeted position and turns it into a RepairTarget: one
 * block, or a bed, double chest or door pair with a fixed main half. The target then needs a base
 * center from a LegacyBase that covers it and grants REPAIR permission. The target asks that base
 * center whether the repair is allowed and has resources, and applies it. Concrete blocks also
 * draw water from the base pumps. The type also encodes and decodes its actions, and picks the
 * next action after each repair.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.action.hammer.BaseHammerActionHelper;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.BaseChestBlock;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class RepairRaidBlockActionType extends ItemActionType<RepairRaidBlockAction> {

    /**
     * Stored already squared, so distance checks compare squared lengths and need no square root.
     */
    private final double maxDistanceSquared;
    private final double repairAmount;
    /**
     * Supplies the action that follows once repairing stops; it must be set on the builder,
     * because the builder leaves it null.
     */
    private final Supplier<? extends UpgradeBaseBlockActionType> upgradeActionType;

    protected RepairRaidBlockActionType(Builder builder) {
        super(builder);
        this.maxDistanceSquared = builder.maxDistanceSquared;
        this.repairAmount = builder.repairAmount;
        this.upgradeActionType = builder.upgradeActionType;
    }

    /**
     * Requires the player to be in range, a resolvable target, and a base center that accepts the
     * block or pair; a miss at any step yields false.
     */
    public boolean canRepair(LivingExtension<?, ?> performer, UseOnContext context) {
        var targetPos = context.m_8083_();
        return this.isWithinMaxDistance(performer, targetPos)
                && findRepairTarget(performer, targetPos)
                .flatMap(target -> this.findRepairBaseCenter(performer, target)
                        .map(baseCenter -> target.canRepair(baseCenter, this.repairAmount)))
                .orElse(false);
    }

    /**
     * Repeats the same range, target and base-center resolution as canRepair right before acting,
     * so a world that changed since the check is caught here.
     */
    public boolean repair(LivingExtension<?, ?> performer, UseOnContext context) {
        var targetPos = context.m_8083_();
        if (!this.isWithinMaxDistance(performer, targetPos)) {
            return false;
        }

        return findRepairTarget(performer, targetPos)
                .flatMap(target -> this.findRepairBaseCenter(performer, target)
                        .map(baseCenter -> target.repair(performer, baseCenter, getPlayer(performer),
                                this.repairAmount)))
                .orElse(false);
    }

    /**
     * True only when both the item resources and any needed water are present.
     */
    public boolean hasRepairResources(LivingExtension<?, ?> performer, UseOnContext context) {
        return this.getRepairAvailability(performer, context).allAvailable();
    }

    /**
     * Out of range, or with no target or base center, this reports NONE, so both flags read false.
     */
    public ResourceAvailability getRepairAvailability(LivingExtension<?, ?> performer, UseOnContext context) {
        var targetPos = context.m_8083_();
        if (!this.isWithinMaxDistance(performer, targetPos)) {
            return ResourceAvailability.NONE;
        }

        return findRepairTarget(performer, targetPos)
                .flatMap(target -> this.findRepairBaseCenter(performer, target)
                        .map(baseCenter -> target.availability(performer, baseCenter, getPlayer(performer),
                                this.repairAmount)))
                .orElse(ResourceAvailability.NONE);
    }

    /**
     * Tests against the effective amount rather than the configured one, so concrete and the base
     * center itself are judged by their own amounts.
     */
    public boolean willRepairFully(LivingExtension<?, ?> performer, UseOnContext context) {
        var targetPos = context.m_8083_();

        return findRepairTarget(performer, targetPos)
                .flatMap(target -> this.findRepairBaseCenter(performer, target)
                        .map(baseCenter -> target.willRepairFully(baseCenter,
                                target.effectiveRepairAmount(performer, baseCenter, this.repairAmount))))
                .orElse(false);

    }

    public boolean isLookingAtTarget(LivingExtension<?, ?> performer, UseOnContext context) {
        return BaseHammerActionHelper.isLookingAtTarget(performer, context, this.maxDistanceSquared);
    }

    /**
     * Keeps repairing the same spot while it is still damaged and repairable; otherwise it hands
     * off to the upgrade action type, which may return an empty result.
     */
    public Optional<Action> createNextActionAfterRepair(LivingExtension<?, ?> performer, UseOnContext context,
            boolean repairedFully) {
        if (!repairedFully && this.canRepair(performer, context)) {
            return Optional.of(new RepairRaidBlockAction(this, performer, context));
        }

        return this.upgradeActionType.get().createBlockActionAfterRepair(performer, context);
    }

    @Override
    public Optional<Action> createBlockAction(LivingExtension<?, ?> performer, UseOnContext context) {
        // Creates an action only when canRepair passes, so callers get an empty result instead of
        // a failing action.
        return this.canRepair(performer, context)
                ? Optional.of(new RepairRaidBlockAction(this, performer, context))
                : Optional.empty();
    }

    @Override
    public void encode(RepairRaidBlockAction action, FriendlyByteBuf buf) {
        // The field order here (hand, hit result, start game time) must match the read order in
        // decode.
        buf.m_130068_(action.getHand());
        buf.m_130062_(action.getHitResult());
        buf.writeLong(action.getStartGameTime());
    }

    @Override
    public RepairRaidBlockAction decode(LivingExtension<?, ?> performer, FriendlyByteBuf buf) {
        var hand = buf.m_130066_(InteractionHand.class);
        var livingEntity = performer.entity();
        // A performer that is not a player gets a null player in the rebuilt context.
        var entity = livingEntity instanceof Player player ? player : null;
        var hitResult = buf.m_130283_();
        var startGameTime = buf.readLong();
        // The item is looked up again from the performer's hand on the decoding side, not read
        // from the buffer.
        var context = new UseOnContext(performer.level(), entity, hand, livingEntity.m_21120_(hand),
                hitResult);
        // Passing the decoded start time keeps the action's timing as it was when encoded.
        return new RepairRaidBlockAction(this, performer, context, startGameTime);
    }

    private Optional<BaseCenterBlockEntity> findRepairBaseCenter(LivingExtension<?, ?> performer,
            RepairTarget target) {
        // Without a level extension there is no land data, so no base can match.
        var levelExtension = LevelExtension.get(performer.level());
        if (levelExtension == null) {
            return Optional.empty();
        }

        // Only land owned by a LegacyBase counts. Each half of a pair must fall inside that base's
        // build region, and the performer must hold REPAIR permission.
        return levelExtension.getLandManager().getLandOwnerAt(target.mainPos())
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .filter(base -> BaseManager.hasPermission(performer.level(), performer.entity().m_142081_(),
                        base, BasePermission.REPAIR)
                        && base.getBuildRegion().m_71051_(target.mainPos())
                        && (target.secondPos() == null
                                || base.getBuildRegion().m_71051_(target.secondPos())))
                .flatMap(base -> performer.level().m_141902_(base.getBlockPos(),
                        AddonBlockEntityTypes.BASE_CENTER.get()))
                .filter(baseCenter -> target.secondPos() == null
                        ? baseCenter.canRepairBlock(target.mainPos())
                        : baseCenter.canRepairBlockPair(target.mainPos(), target.secondPos()));
    }

    private Optional<RepairTarget> findRepairTarget(LivingExtension<?, ?> performer, BlockPos clickedPos) {
        var level = performer.level();
        var clickedState = level.m_8055_(clickedPos);
        if (clickedState.m_60795_()) {
            return Optional.empty();
        }

        // A bed is handled only when its state carries both the part and the facing properties;
        // otherwise it falls through to the later cases.
        if (clickedState.m_60734_() instanceof BedBlock
                && clickedState.m_61138_(BedBlock.f_49440_)
                && clickedState.m_61138_(BedBlock.f_54117_)) {
            var facing = clickedState.m_61143_(BedBlock.f_54117_);
            // Clicking either half resolves to the same foot position, so foot is always the main
            // position and head the second.
            var footPos = clickedState.m_61143_(BedBlock.f_49440_) == BedPart.HEAD
                    ? clickedPos.m_142300_(facing.m_122424_())
                    : clickedPos;
            var headPos = footPos.m_142300_(facing);
            var footState = level.m_8055_(footPos);
            var headState = level.m_8055_(headPos);
            // Both halves must be the same bed block with matching facing; a broken or mismatched
            // pair targets nothing instead of half a bed.
            if (!isBedHalf(clickedState.m_60734_(), footState, BedPart.FOOT)
                    || !isBedHalf(clickedState.m_60734_(), headState, BedPart.HEAD)
                    || footState.m_61143_(BedBlock.f_54117_) != headState.m_61143_(BedBlock.f_54117_)) {
                return Optional.empty();
            }

            return Optional.of(new RepairTarget(footPos, headPos));
        }

        // Single chests skip this branch and are repaired as plain blocks further down.
        if (clickedState.m_60734_() instanceof BaseChestBlock
                && clickedState.m_61138_(BaseChestBlock.TYPE)
                && clickedState.m_61143_(BaseChestBlock.TYPE) != ChestType.SINGLE) {
            var otherPos = clickedPos.m_142300_(BaseChestBlock.getConnectedDirection(clickedState));
            var otherState = level.m_8055_(otherPos);
            // The neighbour must be the same block with the counterpart chest type and the same
            // facing, and its own link must point back at the clicked position. Two chests that
            // merely sit side by side are therefore rejected.
            if (otherState.m_60734_() != clickedState.m_60734_()
                    || otherState.m_61143_(BaseChestBlock.TYPE) != clickedState.m_61143_(BaseChestBlock.TYPE)
                            .m_61486_()
                    || otherState.m_61143_(BaseChestBlock.FACING) != clickedState.m_61143_(BaseChestBlock.FACING)
                    || !clickedPos.equals(otherPos.m_142300_(BaseChestBlock.getConnectedDirection(otherState)))) {
                return Optional.empty();
            }

            // The LEFT half is always the main position, whichever half was clicked.
            return clickedState.m_61143_(BaseChestBlock.TYPE) == ChestType.LEFT
                    ? Optional.of(new RepairTarget(clickedPos, otherPos))
                    : Optional.of(new RepairTarget(otherPos, clickedPos));
        }

        // Anything that is not a door, including single chests, is a one-block target.
        if (!(clickedState.m_60734_() instanceof DoorBlock)) {
            return Optional.of(new RepairTarget(clickedPos, null));
        }

        // An upper click steps down one block, so the lower half is always the main position.
        var lowerPos = clickedState.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER
                ? clickedPos.m_7495_()
                : clickedPos;
        var upperPos = lowerPos.m_7494_();
        var lowerState = level.m_8055_(lowerPos);
        var upperState = level.m_8055_(upperPos);
        var door = clickedState.m_60734_();
        // Both halves must be this same door block with the expected half value, or nothing is
        // targeted.
        if (!isDoorHalf(door, lowerState, DoubleBlockHalf.LOWER)
                || !isDoorHalf(door, upperState, DoubleBlockHalf.UPPER)) {
            return Optional.empty();
        }

        return Optional.of(new RepairTarget(lowerPos, upperPos));
    }

    private static boolean isDoorHalf(Block door, BlockState state, DoubleBlockHalf half) {
        return state.m_60734_() == door
                && state.m_61138_(DoorBlock.f_52730_)
                && state.m_61143_(DoorBlock.f_52730_) == half;
    }

    private static boolean isBedHalf(Block bed, BlockState state, BedPart part) {
        return state.m_60734_() == bed
                && state.m_61138_(BedBlock.f_49440_)
                && state.m_61138_(BedBlock.f_54117_)
                && state.m_61143_(BedBlock.f_49440_) == part;
    }

    private boolean isWithinMaxDistance(LivingExtension<?, ?> performer, BlockPos blockPos) {
        // Measures to the block's center, squared. With the default 16.0 the reach is 4 blocks.
        return performer.entity().m_20238_(Vec3.m_82512_(blockPos)) <= this.maxDistanceSquared;
    }

    @Nullable
    private static Player getPlayer(LivingExtension<?, ?> performer) {
        // Null for non-player performers; the base center receives this null as the player.
        return performer.entity() instanceof Player player ? player : null;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder extends ItemActionType.Builder<Builder> {

        /**
         * 16.0 is the square of a 4-block reach.
         */
        private double maxDistanceSquared = 16.0D;
        private double repairAmount = RaidSettings.getDefaultBlockHitPoints();
        private Supplier<? extends UpgradeBaseBlockActionType> upgradeActionType;

        public Builder maxDistance(double maxDistance) {
            // Squares the given reach, so maxDistance(5) stores 25.0.
            this.maxDistanceSquared = maxDistance * maxDistance;
            return this;
        }

        public Builder repairAmount(double repairAmount) {
            this.repairAmount = repairAmount;
            return this;
        }

        public Builder upgradeActionType(Supplier<? extends UpgradeBaseBlockActionType> upgradeActionType) {
            this.upgradeActionType = upgradeActionType;
            return this;
        }

        @Override
        public RepairRaidBlockActionType build() {
            return new RepairRaidBlockActionType(this);
        }
    }

    /**
     * mainPos is the foot of a bed, the LEFT chest half or the lower door half; secondPos is null
     * for one-block targets.
     */
    private record RepairTarget(BlockPos mainPos, @Nullable BlockPos secondPos) {

        ResourceAvailability availability(LivingExtension<?, ?> performer, BaseCenterBlockEntity baseCenter,
                @Nullable Player player, double repairAmount) {
            var effectiveRepairAmount = this.effectiveRepairAmount(performer, baseCenter, repairAmount);
            var resources = this.hasResources(baseCenter, player, effectiveRepairAmount);
            var water = this.waterRequired(performer, baseCenter, effectiveRepairAmount);
            // Water counts as available when none is needed, so blocks other than concrete never
            // fail on water.
            return new ResourceAvailability(resources, water == 0 || baseCenter.hasWaterInBasePumps(water));
        }

        boolean canRepair(BaseCenterBlockEntity baseCenter, double repairAmount) {
            return this.secondPos == null
                    ? baseCenter.canRepairBlock(this.mainPos)
                    : baseCenter.canRepairBlockPair(this.mainPos, this.secondPos);
        }

        boolean hasResources(BaseCenterBlockEntity baseCenter, @Nullable Player player,
                double repairAmount) {
            return this.secondPos == null
                    ? baseCenter.canRepairBlockWithResources(player, this.mainPos, repairAmount)
                    : baseCenter.canRepairBlockPairWithResources(player, this.mainPos, this.secondPos,
                            repairAmount);
        }

        /**
         * Applies the repair to the block or the pair with the amount already decided by the
         * caller.
         */
        boolean repair(BaseCenterBlockEntity baseCenter, @Nullable Player player, double repairAmount) {
            return this.secondPos == null
                    ? baseCenter.repairBlockWithResources(player, this.mainPos, repairAmount)
                    : baseCenter.repairBlockPairWithResources(player, this.mainPos, this.secondPos, repairAmount);
        }

        /**
         * Water is taken before the repair runs, and it is handed back if the repair then reports
         * failure. If pumps cannot supply it, nothing is attempted.
         */
        boolean repair(LivingExtension<?, ?> performer, BaseCenterBlockEntity baseCenter,
                @Nullable Player player, double normalRepairAmount) {
            var repairAmount = this.effectiveRepairAmount(performer, baseCenter, normalRepairAmount);
            var waterRequired = this.waterRequired(performer, baseCenter, repairAmount);
            if (waterRequired > 0 && !baseCenter.tryConsumeWaterFromBasePumps(waterRequired, this.mainPos)) {
                return false;
            }

            var repaired = this.repair(baseCenter, player, repairAmount);
            if (!repaired && waterRequired > 0) {
                baseCenter.refundWaterToBasePumps(waterRequired, this.mainPos);
            }

            return repaired;
        }

        /**
         * Only the three concrete variants need water; all others need 0.
         */
        private int waterRequired(LivingExtension<?, ?> performer, BaseCenterBlockEntity baseCenter,
                double repairAmount) {
            var state = performer.level().m_8055_(this.mainPos);
            if (state.m_60734_() != AddonBlocks.CONCRETE_BLOCK.get()
                    && state.m_60734_() != AddonBlocks.CONCRETE_SLAB.get()
                    && state.m_60734_() != AddonBlocks.CONCRETE_STAIRS.get()) {
                return 0;
            }

            var max = baseCenter.getRaidMaxHealth(this.mainPos);
            // A block without a positive max health needs no water, which also keeps the division
            // below off zero.
            if (max <= 0.0D) {
                return 0;
            }

            // Charges water in proportion to the share of max health restored. With 10 water per
            // unit, max 100, health 40 and amount 60, this gives 10*60/100 = 6.0, then 5.999999999
            // after the epsilon, which rounds up to 6. A 55-point repair gives 5.5 and rounds up
            // to 6.
            var missing = Math.max(0.0D, max - baseCenter.getRaidHealth(this.mainPos));
            var effectiveRepair = Math.min(repairAmount, missing);
            // Small epsilon keeps floating point noise from rounding up to an extra unit
            return (int) Math.ceil(Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get()
                    * effectiveRepair / max - 0.000000001D);
        }

        /**
         * The base center itself always uses the fixed hammer amount, even when it is concrete.
         */
        private double effectiveRepairAmount(LivingExtension<?, ?> performer, BaseCenterBlockEntity baseCenter,
                double normalRepairAmount) {
            if (this.mainPos.equals(baseCenter.m_58899_())) {
                return RaidSettings.getBaseCenterHammerRepairHitPoints();
            }

            var state = performer.level().m_8055_(this.mainPos);
            if (state.m_60734_() != AddonBlocks.CONCRETE_BLOCK.get()
                    && state.m_60734_() != AddonBlocks.CONCRETE_SLAB.get()
                    && state.m_60734_() != AddonBlocks.CONCRETE_STAIRS.get()) {
                return normalRepairAmount;
            }

            // Concrete restores all missing health at once: max 100 with health 30 gives 70. It
            // never goes below 0.
            return Math.max(0.0D, baseCenter.getRaidMaxHealth(this.mainPos)
                    - baseCenter.getRaidHealth(this.mainPos));
        }

        /**
         * The pair case defers to the base center's pair check, so both halves are judged
         * together.
         */
        boolean willRepairFully(BaseCenterBlockEntity baseCenter, double repairAmount) {
            return this.secondPos == null
                    ? baseCenter.willRepairBlockFully(this.mainPos, repairAmount)
                    : baseCenter.willRepairBlockPairFully(this.mainPos, this.secondPos, repairAmount);
        }

        @Nullable
        public BlockPos secondPos() {
            return this.secondPos;
        }
    }

    /**
     * Splits the two kinds of shortfall so callers can report which one is missing.
     */
    public record ResourceAvailability(boolean resourcesAvailable, boolean waterAvailable) {
        static final ResourceAvailability NONE = new ResourceAvailability(false, false);

        public boolean allAvailable() {
            return this.resourcesAvailable && this.waterAvailable;
        }
    }
}
