/*
 * Defines the generic action type for placing a blueprint with an item. Its builder collects an
 * ordered list of placement rules, a handler for placed positions, a before-start predicate and a
 * concrete water amount. When a block is clicked, createBlockAction validates the hit for server
 * players and rewrites the placement context so plants, partial snow layers and high side clicks
 * are handled. It then checks the before-start predicate and hands the adjusted context to the
 * subclass's createBlockAction. Callers check placement through validateBlueprintPlacement, which
 * runs the rules in order and reports the first failure in red.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.client.MailBoxClientData;
import com.lorvolia.mod.client.SleepingBagClientData;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.MailBoxData;
import com.lorvolia.mod.data.SleepingBagData;
import com.lorvolia.mod.util.BiomeUtil;
import com.lorvolia.mod.util.BlockUtil;
import com.lorvolia.mod.util.ServerInteractionValidator;
import com.lorvolia.mod.util.TimeUtil;
import com.lorvolia.mod.world.level.block.SiegeLadderBlock;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.BiPredicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Subclasses supply the concrete action through createBlockAction and decode. Everything else is
 * configured once through Builder and fixed after construction.
 */
public abstract class BuildActionType<T extends BuildAction> extends ItemActionType<T> {

    /**
     * Part of a block's height, measured up from its lower coordinate, above which a click on a
     * side face is treated as a click on the top face in snapsToTop.
     */
    private static final double TOP_SNAP_THRESHOLD = 0.75D;

    /**
     * Receives the performer and the positions that were placed. The builder default does nothing,
     * and withinBase or siegeLadderTargetBase replace it. It is exposed through
     * getBlockPlacementHandler.
     */
    private final BiConsumer<LivingExtension<?, ?>, BlockPos[]> blockPlacementHandler;
    /**
     * This is the same list object the builder filled, so its order is the order in which the
     * rules are evaluated.
     */
    private final List<PlacementRule> placementRules;
    /**
     * Final gate in createBlockAction, tested after the placement context has been adjusted. The
     * builder default always returns true.
     */
    private final BiPredicate<LivingExtension<?, ?>, BlockPlaceContext> beforeStart;
    /**
     * Never negative, because the builder clamps it. It defaults to 0 when never set.
     */
    private final int concreteWaterUnits;

    protected BuildActionType(Builder<?, ?> builder) {
        super(builder);
        this.blockPlacementHandler = builder.blockPlacementHandler;
        this.placementRules = builder.placementRules;
        this.beforeStart = builder.beforeStart;
        this.concreteWaterUnits = builder.concreteWaterUnits;
    }

    public BiConsumer<LivingExtension<?, ?>, BlockPos[]> getBlockPlacementHandler() {
        return this.blockPlacementHandler;
    }

    public int getConcreteWaterUnits() {
        return this.concreteWaterUnits;
    }

    /**
     * Returns null when every rule passes, otherwise the red failure message of the first rule
     * that fails.
     */
    @Nullable
    public Component getPlacementFailure(
            LivingExtension<?, ?> performer, BlockPos blockPos) {
        return this.validateBlueprintPlacement(performer, blockPos).failureMessage();
    }

    public PlacementValidationResult validateBlueprintPlacement(
            LivingExtension<?, ?> performer,
            BlockPos blockPos) {
        // Stops at the first failing rule, so later rules are neither tested nor asked for a
        // message. Registration order therefore decides which message the player sees.
        for (var placementRule : this.placementRules) {
            if (!placementRule.test(performer, blockPos)) {
                // The failure message is passed through m_6881_ and then given RED formatting
                // before it is returned.
                return new PlacementValidationResult(false,
                        placementRule.failureMessage(performer, blockPos)
                        .m_6881_()
                        .m_130938_(style -> style.m_131157_(ChatFormatting.RED)));
            }
        }
        // With no registered rules, placement is always allowed.
        return new PlacementValidationResult(true, null);
    }

    public record PlacementValidationResult(boolean canPlace, @Nullable Component failureMessage) {
    }

    /**
     * Proceeds when the level's m_5776_ check holds, or when the performer is a ServerPlayer whose
     * hit passes isValidBlockHit with a 6.0 distance and a true flag. Any other performer gets an
     * empty result.
     */
    @Override
    public java.util.Optional<Action> createBlockAction(
            LivingExtension<?, ?> performer, UseOnContext context) {
        if (context.m_43725_().m_5776_()
                || performer.entity() instanceof ServerPlayer player
                && ServerInteractionValidator.isValidBlockHit(player, context, 6.0D, true)) {
            var placementContext = this.createPlacementContext(context);
            // The action is created only when beforeStart accepts the adjusted context, not the
            // raw click.
            return this.beforeStart.test(performer, placementContext)
                    ? java.util.Optional.of(this.createBlockAction(performer, placementContext))
                    : java.util.Optional.empty();
        }
        return java.util.Optional.empty();
    }

    /**
     * Builds a placement context from the possibly snapped hit result, then checks special ground
     * in a fixed order. First comes an ignored plant at the clicked position, then one at the
     * computed placement position. Next comes a partial snow layer, again clicked position first,
     * then placement position. Plants win over snow, and the plain context is returned only when
     * none of these match.
     */
    protected BlockPlaceContext createPlacementContext(UseOnContext context) {
        var placementContext = new BlockPlaceContext(context.m_43725_(), context.m_43723_(),
                context.m_43724_(), context.m_43722_(), this.createPlacementHitResult(context));
        // The clicked position and the placement position can differ, because the placement
        // context may move to the neighbouring block. That is why both are checked.
        var clickedPos = context.m_8083_();
        var placementPos = placementContext.m_8083_();
        // Ignored plants and partial snow layers are placed into rather than on top of.
        var groundPos = FixedBlockPlaceContext.ignoredPlantBase(
                context.m_43725_().m_8055_(clickedPos), clickedPos);
        if (groundPos == null) {
            groundPos = FixedBlockPlaceContext.ignoredPlantBase(
                    context.m_43725_().m_8055_(placementPos), placementPos);
        }
        if (groundPos != null) {
            // The trailing true marks the plant case. The snow case below uses the three-argument
            // constructor instead.
            return new FixedBlockPlaceContext(placementContext, groundPos,
                    context.m_43722_(), true);
        }
        var snowPos = FixedBlockPlaceContext.isPartialSnowLayer(
                context.m_43725_().m_8055_(clickedPos)) ? clickedPos
                : FixedBlockPlaceContext.isPartialSnowLayer(
                        context.m_43725_().m_8055_(placementPos)) ? placementPos
                        : null;
        return snowPos != null
                ? new FixedBlockPlaceContext(placementContext, snowPos,
                        context.m_43722_())
                : placementContext;
    }

    /**
     * Keeps the click location, clicked position and the context's m_43721_ value. Only the face
     * is swapped to UP when snapsToTop accepts the click.
     */
    protected BlockHitResult createPlacementHitResult(UseOnContext context) {
        if (snapsToTop(context.m_43719_(), context.m_43720_(),
                context.m_8083_())) {
            return new BlockHitResult(context.m_43720_(), Direction.UP,
                    context.m_8083_(), context.m_43721_());
        }
        return new BlockHitResult(context.m_43720_(), context.m_43719_(),
                context.m_8083_(), context.m_43721_());
    }

    // A click on the upper part of a side face counts as a click on the top face.
    public static boolean snapsToTop(Direction clickedFace, Vec3 clickLocation,
            BlockPos clickedPos) {
        // Only side faces qualify. Example: a block at coordinate 64 clicked at 64.8 gives 0.8,
        // which is at least 0.75, so the click snaps to the top. A click at 64.5 gives 0.5 and
        // keeps its original face.
        return clickedFace.m_122434_().m_122479_()
                && clickLocation.m_7098_() - clickedPos.m_123342_()
                >= TOP_SNAP_THRESHOLD;
    }

    protected abstract T createBlockAction(
            LivingExtension<?, ?> performer,
            BlockPlaceContext context);

    @Override
    public abstract T decode(LivingExtension<?, ?> performer, FriendlyByteBuf buf);

    /**
     * Builds the siege message from the base center's remaining siege ticks.
     */
    public static Component createSiegeFailureMessage(BaseCenterBlockEntity baseCenter) {
        return createSiegeFailureMessage(baseCenter.getSiegeTicksRemaining());
    }

    /**
     * The ticks are shown in minutes and seconds through TimeUtil, in red bold. A value of 0 is
     * used when no base center is found.
     */
    private static Component createSiegeFailureMessage(int ticksRemaining) {
        return new TranslatableComponent("message.tcdeuaddons.build.siege",
                TimeUtil.formatTicksAsMinutesSeconds(ticksRemaining))
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
    }

    /**
     * Pairs a check with a message function. The message is built only after the check has failed,
     * so it can describe the specific position.
     */
    private record PlacementRule(
            BiFunction<LivingExtension<?, ?>, BlockPos, Component> failureMessage,
            BiPredicate<LivingExtension<?, ?>, BlockPos> predicate) {
        boolean test(LivingExtension<?, ?> performer, BlockPos blockPos) {
            return this.predicate.test(performer, blockPos);
        }

        Component failureMessage(LivingExtension<?, ?> performer, BlockPos blockPos) {
            return this.failureMessage.apply(performer, blockPos);
        }
    }

    /**
     * SELF lets every setter return the concrete builder type for fluent chaining. Rules are added
     * in call order, except that withinBase puts its rule first.
     */
    public static abstract class Builder<SELF extends Builder<SELF, T>, T extends BuildAction>
            extends ItemActionType.Builder<SELF> {

        /**
         * No-op default, so types without a handler can still be built.
         */
        private java.util.function.BiConsumer<LivingExtension<?, ?>, BlockPos[]> blockPlacementHandler = (
                performer, blockPositions) -> {
        };
        private final List<PlacementRule> placementRules = new ArrayList<>();
        private BiPredicate<LivingExtension<?, ?>, BlockPlaceContext> beforeStart = (
                performer, context) -> true;
        private int concreteWaterUnits;

        /**
         * Clamps negative input to zero. For example, -3 is stored as 0, while 5 stays 5.
         */
        public SELF concreteWaterUnits(int concreteWaterUnits) {
            this.concreteWaterUnits = Math.max(0, concreteWaterUnits);
            return this.self();
        }

        public SELF beforeStart(
                BiPredicate<LivingExtension<?, ?>, BlockPlaceContext> beforeStart) {
            this.beforeStart = beforeStart;
            return this.self();
        }

        /**
         * Replaces any previously set handler instead of combining with it. If both withinBase and
         * siegeLadderTargetBase are used, the one called last decides the handler.
         */
        public SELF placementHandler(
                java.util.function.BiConsumer<LivingExtension<?, ?>, BlockPos[]> blockPlacementHandler) {
            this.blockPlacementHandler = blockPlacementHandler;
            return this.self();
        }

        /**
         * Convenience overload that uses the same message for every position.
         */
        public SELF placementRule(Component failureMessage,
                BiPredicate<LivingExtension<?, ?>, BlockPos> predicate) {
            return this.placementRule(
                    (performer, blockPos) -> failureMessage,
                    predicate);
        }

        public SELF placementRule(
                BiFunction<LivingExtension<?, ?>, BlockPos, Component> failureMessage,
                BiPredicate<LivingExtension<?, ?>, BlockPos> predicate) {
            // Appends the rule, so it runs after every rule added before it.
            this.placementRules.add(new PlacementRule(failureMessage, predicate));
            return this.self();
        }

        /**
         * Installs a handler that reports each placed position to the land owner found there, if
         * any. It then inserts its base rule at index 0, so that rule is checked before every
         * other rule, even ones added earlier. The rule passes only when the owner is a
         * LegacyBase, the base's build region passes m_71051_ for the position, and the performer
         * either has PLACE_BLUEPRINTS on other bases or is allowed to build there. A notSiege rule
         * is appended at the end.
         */
        public SELF withinBase() {
            this.placementHandler((performer, blockPositions) -> {
                var landManager = LevelExtension.getOrThrow(performer.level())
                        .getLandManager();
                for (var blockPos : blockPositions) {
                    landManager.getLandOwnerAt(blockPos).ifPresent(
                            landOwner -> landOwner.playerPlacedBlock(performer, blockPos));
                }
            });
            this.placementRules.add(0, new PlacementRule(
                    (performer, blockPos) -> new TranslatableComponent(
                            "message.tcdeuaddons.build.not_base").m_130944_(
                                    ChatFormatting.RED, ChatFormatting.BOLD),
                    (performer, blockPos) -> LevelExtension
                            .getOrThrow(performer.level()).getLandManager()
                            .getLandOwnerAt(blockPos)
                            .filter(LegacyBase.class::isInstance)
                            .map(LegacyBase.class::cast)
                            .filter(base -> base.getBuildRegion().m_71051_(blockPos)
                                    && (BaseManager.hasOtherBasePermission(
                                            performer.entity(), BasePermission.PLACE_BLUEPRINTS)
                                            || base.isAllowedToBuild(performer.entity(), blockPos)))
                            .isPresent()));
            return this.notSiege();
        }

        /**
         * Unlike withinBase, this rule is appended rather than put first, and it does not change
         * the handler. It requires the position to be inside the base's build region and requires
         * PLACE_SLEEPING_BAG permission, checked for the performer's m_142081_ value. A notSiege
         * rule is also appended.
         */
        public SELF sleepingBagWithinBase() {
            return this.placementRule(
                    new TranslatableComponent("message.tcdeuaddons.build.not_base").m_130944_(
                            ChatFormatting.RED, ChatFormatting.BOLD),
                    (performer, blockPos) -> getBase(performer, blockPos)
                            .filter(base -> base.getBuildRegion().m_71051_(blockPos) &&
                                    BaseManager.hasPermission(performer.level(),
                                            performer.entity().m_142081_(), base,
                                            BasePermission.PLACE_SLEEPING_BAG))
                            .isPresent())
                    .notSiege();
        }

        /**
         * The failure lookup runs once for the check and again when the message is built. The
         * maximum_reached fallback is used only if the second lookup finds no failure. Outside any
         * base this rule always passes, leaving that case to sleepingBagWithinBase.
         */
        public SELF sleepingBagLimit() {
            return this.placementRule(
                    (performer, blockPos) -> this.getSleepingBagPlacementFailure(performer, blockPos)
                            .orElseGet(() -> new TranslatableComponent(
                                    "message.tcdeuaddons.sleeping_bag.maximum_reached")
                                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD)),
                    (performer, blockPos) -> this.getSleepingBagPlacementFailure(performer, blockPos)
                            .isEmpty());
        }

        public SELF siegeLadderTargetBase() {
            // Does nothing when the level's m_5776_ check holds. Otherwise, for each placed
            // position that still has a valid target, it finds the siege ladder block entity there
            // and records the target base's id and position on it.
            this.placementHandler((performer, blockPositions) -> {
                if (performer.level().m_5776_()) {
                    return;
                }
                for (var blockPos : blockPositions) {
                    this.getSiegeLadderTarget(performer, blockPos)
                            .ifPresent(target -> performer.level()
                                    .m_141902_(blockPos, AddonBlockEntityTypes.SIEGE_LADDER.get())
                                    .ifPresent(siegeLadder -> siegeLadder.initialize(
                                            target.base().getId(),
                                            target.base().getBlockPos())));
                }
            });
            // Placement is allowed only when getSiegeLadderPlacementFailure reports nothing. The
            // no_target fallback covers the case where the second lookup no longer finds a
            // failure.
            return this.placementRule(
                    (performer, blockPos) -> this.getSiegeLadderPlacementFailure(performer, blockPos)
                            .orElseGet(() -> new TranslatableComponent(
                                    "message.tcdeuaddons.siege_ladder.no_target")),
                    (performer, blockPos) -> this.getSiegeLadderPlacementFailure(performer, blockPos)
                            .isEmpty());
        }

        /**
         * Passes when there is no base center at the position or the base center is not under
         * siege. The failure message shows that base center's remaining siege time. The 0-tick
         * fallback applies only if the base center is missing by the time the message is built.
         */
        public SELF notSiege() {
            return this.placementRule(
                    (performer, blockPos) -> this.getBaseCenter(performer, blockPos)
                            .map(BuildActionType::createSiegeFailureMessage)
                            .orElseGet(() -> createSiegeFailureMessage(0)),
                    (performer, blockPos) -> this.getBaseCenter(performer, blockPos)
                            .map(baseCenter -> !baseCenter.isSiege())
                            .orElse(true));
        }

        /**
         * Fails whenever the land manager reports the position as claimed, by any owner.
         */
        public SELF notClaimed() {
            return this.placementRule(
                    new TranslatableComponent("message.tcdeuaddons.build.claimed"),
                    (performer, blockPos) -> !LevelExtension
                            .getOrThrow(performer.level()).getLandManager()
                            .isLandClaimed(blockPos));
        }

        /**
         * Tests the whole claim box that a base center at this position would create, not just the
         * single position. Any overlap with an existing land claim blocks placement.
         */
        public SELF baseCenterNotClaimed() {
            return this.placementRule(
                    new TranslatableComponent("message.tcdeuaddons.build.base_too_close").m_130944_(
                            ChatFormatting.RED, ChatFormatting.BOLD),
                    (performer, blockPos) -> !LevelExtension
                            .getOrThrow(performer.level()).getLandManager()
                            .intersectsLandClaim(
                                    BaseCenterBlockEntity.createClaimBox(performer.level(), blockPos)));
        }

        /**
         * Fails when the performer already owns a base. Server players are looked up through
         * BaseManager using the player's f_8924_ value. Any other performer is looked up through
         * the level's land manager.
         */
        public SELF dontOwnBase() {
            return this.placementRule(
                    new TranslatableComponent("message.tcdeuaddons.build.own_base").m_130944_(
                            ChatFormatting.RED, ChatFormatting.BOLD),
                    (performer, blockPos) -> {
                        var landManager = LevelExtension.getOrThrow(performer.level())
                                .getLandManager();
                        return !(performer.entity() instanceof ServerPlayer serverPlayer
                                ? BaseManager.findBaseOwnedBy(serverPlayer.f_8924_,
                                        performer.entity().m_142081_())
                                        .isPresent()
                                : landManager.getBaseOwnedBy(performer.entity().m_142081_())
                                        .isPresent());
                    });
        }

        /**
         * Checks the block below the target. If that block is a partial snow layer, it checks one
         * block further down instead. Example: placing at 65 over partial snow at 64 tests the
         * block at 63. It passes on a complete snow layer or when the state's m_60634_ check
         * succeeds.
         */
        public SELF onGround(java.util.function.Supplier<? extends Block> placedBlock) {
            return this.placementRule(
                    (performer, blockPos) -> new TranslatableComponent(
                            "message.tcdeuaddons.build.not_on_ground", placedBlock.get().m_49954_())
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                    (performer, blockPos) -> {
                        var solidPos = blockPos.m_7495_();
                        var state = performer.level().m_8055_(solidPos);
                        if (FixedBlockPlaceContext.isPartialSnowLayer(state)) {
                            solidPos = solidPos.m_7495_();
                            state = performer.level().m_8055_(solidPos);
                        }
                        return FixedBlockPlaceContext.isCompleteSnowLayer(state)
                                || state.m_60634_(performer.level(), solidPos,
                                        performer.entity());
                    });
        }

        /**
         * The search radius comes from the server config each time. The search runs once in the
         * check and again for the message, which names the nearest blocked block. The unknown
         * variant is used if the second search finds nothing.
         */
        public SELF nearBlockedBlocks() {
            return this.placementRule(
                    (performer, blockPos) -> BlockUtil.findNearestBaseBlockedBlock(
                            performer.level(), blockPos,
                            Configuration.SERVER_CONFIG.baseBlockedBlockRadius.get())
                            .map(pos -> new TranslatableComponent(
                                    "message.tcdeuaddons.build.near_blocked_blocks",
                                    performer.level()
                                            .m_8055_(pos).m_60734_().m_49954_())
                                    .m_130944_(
                                            ChatFormatting.RED, ChatFormatting.BOLD))
                            .orElseGet(() -> new TranslatableComponent(
                                    "message.tcdeuaddons.build.near_blocked_blocks_unknown")
                                    .m_130944_(
                                            ChatFormatting.RED, ChatFormatting.BOLD)),
                    (performer, blockPos) -> BlockUtil
                            .findNearestBaseBlockedBlock(performer.level(), blockPos,
                                    Configuration.SERVER_CONFIG.baseBlockedBlockRadius.get())
                            .isEmpty());
        }

        /**
         * Server players are checked through MailBoxData with their level's m_46472_ key and the
         * position. Elsewhere, placement is allowed only while MailBoxClientData reports no mail
         * box.
         */
        public SELF mailBoxLimit() {
            return this.placementRule(
                    new TranslatableComponent("message.tcdeuaddons.mail_box.maximum_reached")
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                    (performer, blockPos) -> performer.entity() instanceof ServerPlayer player
                            ? MailBoxData
                                    .get(player.f_8924_).canPlace(player,
                                            player.f_19853_.m_46472_(), blockPos)
                            : !MailBoxClientData.hasMailBox());
        }

        /**
         * The target position itself must pass the state's m_60795_ check or hold a partial snow
         * layer. The failure message names whatever block currently occupies it.
         */
        public SELF barbedWireTargetMustBeEmpty() {
            return this.placementRule(
                    (performer, blockPos) -> new TranslatableComponent(
                            "message.tcdeuaddons.build.barbed_wire_too_close",
                            performer.level().m_8055_(blockPos).m_60734_().m_49954_())
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                    (performer, blockPos) -> {
                        var blockState = performer.level().m_8055_(blockPos);
                        return blockState.m_60795_() || FixedBlockPlaceContext
                                .isPartialSnowLayer(blockState);
                    });
        }

        /**
         * Uses the same red bold message for every position inside a safe zone.
         */
        public SELF notInSafeZone() {
            return this.placementRule(
                    new TranslatableComponent("message.tcdeuaddons.build.blocked").m_130944_(
                            ChatFormatting.RED, ChatFormatting.BOLD),
                    (performer, blockPos) -> !BiomeUtil
                            .isSafeZone(performer.level(), blockPos));
        }

        public SELF baseCenterClearance() {
            // Fixed radius of 4 passed to findNearestBlockAtSameHeight, both for the check and for
            // the message lookup.
            var radius = 4;
            return this.placementRule(
                    (performer, blockPos) -> BlockUtil.findNearestBlockAtSameHeight(
                            performer.level(), blockPos, radius)
                            .map(pos -> new TranslatableComponent(
                                    "message.tcdeuaddons.build.near_blocked_blocks",
                                    performer.level()
                                            .m_8055_(pos).m_60734_().m_49954_())
                                    .m_130944_(
                                            ChatFormatting.RED, ChatFormatting.BOLD))
                            .orElseGet(() -> new TranslatableComponent(
                                    "message.tcdeuaddons.build.near_blocked_blocks_unknown")
                                    .m_130944_(
                                            ChatFormatting.RED, ChatFormatting.BOLD)),
                    (performer, blockPos) -> BlockUtil
                            .findNearestBlockAtSameHeight(performer.level(), blockPos, radius)
                            .isEmpty());
        }

        /**
         * Empty when the position has no LegacyBase owner or when no BASE_CENTER block entity
         * exists at that base's recorded position.
         */
        private java.util.Optional<BaseCenterBlockEntity> getBaseCenter(
                LivingExtension<?, ?> performer, BlockPos blockPos) {
            return this.getBase(performer, blockPos)
                    .flatMap(base -> performer.level().m_141902_(base.getBlockPos(),
                            AddonBlockEntityTypes.BASE_CENTER.get()));
        }

        /**
         * Land owners that are not a LegacyBase are treated as if there were no base.
         */
        private java.util.Optional<LegacyBase> getBase(
                LivingExtension<?, ?> performer, BlockPos blockPos) {
            return LevelExtension.getOrThrow(performer.level()).getLandManager()
                    .getLandOwnerAt(blockPos)
                    .filter(LegacyBase.class::isInstance)
                    .map(LegacyBase.class::cast);
        }

        /**
         * No base means no failure, which leaves the missing-base case to other rules. Server
         * players are checked through SleepingBagData. Elsewhere the client copy is used: the cap
         * check comes first, so with a maximum of 3 and 3 entries the result is maximum_reached.
         * An existing entry for this base then gives already_placed.
         */
        private java.util.Optional<Component> getSleepingBagPlacementFailure(
                LivingExtension<?, ?> performer, BlockPos blockPos) {
            var base = this.getBase(performer, blockPos).orElse(null);
            if (base == null) {
                return java.util.Optional.empty();
            }
            if (performer.entity() instanceof ServerPlayer player) {
                return SleepingBagData.get(player.f_8924_).getPlacementFailure(player, base);
            }
            if (SleepingBagClientData.getEntryCount() >= RaidSettings.getMaximumSleepingBagsPerPlayer()) {
                return java.util.Optional.of(new TranslatableComponent(
                        "message.tcdeuaddons.sleeping_bag.maximum_reached")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            }
            if (SleepingBagClientData.hasEntryForBase(base.getId())) {
                return java.util.Optional.of(new TranslatableComponent(
                        "message.tcdeuaddons.sleeping_bag.already_placed")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            }
            return java.util.Optional.empty();
        }

        /**
         * Checks run in a fixed order and the first failure is returned. The order is: no base or
         * outside its claim box, the performer may interact with the base, no base center or no
         * siege, and finally no solid base under the ladder.
         */
        private java.util.Optional<Component> getSiegeLadderPlacementFailure(
                LivingExtension<?, ?> performer, BlockPos blockPos) {
            var base = this.getBase(performer, blockPos).orElse(null);
            if (base == null || !BaseCenterBlockEntity
                    .createClaimBox(performer.level(), base.getBlockPos()).m_71051_(blockPos)) {
                return java.util.Optional.of(new TranslatableComponent(
                        "message.tcdeuaddons.siege_ladder.no_target").m_130944_(
                                ChatFormatting.RED, ChatFormatting.BOLD));
            }
            // Being allowed to interact is treated as the performer's own base, and a ladder
            // cannot be placed against one's own base.
            if (base.isAllowedToInteract(performer.entity().m_142081_())) {
                return java.util.Optional.of(new TranslatableComponent(
                        "message.tcdeuaddons.siege_ladder.own_base").m_130944_(
                                ChatFormatting.RED, ChatFormatting.BOLD));
            }
            var baseCenter = performer.level().m_141902_(base.getBlockPos(),
                    AddonBlockEntityTypes.BASE_CENTER.get()).orElse(null);
            if (baseCenter == null || !baseCenter.isSiege()) {
                return java.util.Optional.of(new TranslatableComponent(
                        "message.tcdeuaddons.siege_ladder.not_under_siege").m_130944_(
                                ChatFormatting.RED, ChatFormatting.BOLD));
            }
            if (!SiegeLadderBlock.hasSolidBase(performer.level(), blockPos)) {
                return java.util.Optional.of(new TranslatableComponent(
                        "message.tcdeuaddons.siege_ladder.no_solid_base"));
            }
            return java.util.Optional.empty();
        }

        /**
         * Reuses the full failure check, so a target exists only where placement would be allowed.
         * Passing that check implies getBase found a base, so orElseThrow relies on the second
         * lookup returning the same base.
         */
        private java.util.Optional<SiegeLadderTarget> getSiegeLadderTarget(
                LivingExtension<?, ?> performer, BlockPos blockPos) {
            if (this.getSiegeLadderPlacementFailure(performer, blockPos).isPresent()) {
                return java.util.Optional.empty();
            }

            var base = this.getBase(performer, blockPos).orElseThrow();
            return performer.level().m_141902_(base.getBlockPos(),
                    AddonBlockEntityTypes.BASE_CENTER.get())
                    .map(baseCenter -> new SiegeLadderTarget(base, baseCenter));
        }

        /**
         * Carries the base and its base center found at placement time. The handler uses the
         * base's id and position from it.
         */
        private record SiegeLadderTarget(LegacyBase base, BaseCenterBlockEntity baseCenter) {
        }
    }
}
