/*
 * Runs an item-driven, multi-block build as a timed action. Subclasses produce Placement records
 * through createPlacements. start resets per-run state, validates the placements, posts a
 * BlueprintPlaceEvent and reserves concrete water through ConcreteWaterHelper. tick cancels the
 * action when the performer strays or an entity gets in the way, and periodically replays build
 * effects over the planned positions. stop with COMPLETED re-validates, settles the water and
 * calls placeBlock for each valid placement; any other stop releases the reservation.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.action.ProgressBar;
import com.craftingdead.core.world.action.item.ItemAction;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mrcrayfish.furniture.block.ChairBlock;
import com.mrcrayfish.furniture.block.MailBoxBlock;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.BlueprintPlaceEvent;
import com.lorvolia.mod.client.MailBoxClientData;
import com.lorvolia.mod.data.MailBoxData;
import com.lorvolia.mod.util.BuildUtil;
import com.lorvolia.mod.world.item.BlueprintItem;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.BaseCenterBlock;
import com.lorvolia.mod.world.level.block.SiegeLadderBlock;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.Shapes;

import org.jetbrains.annotations.Nullable;

public abstract class BuildAction extends ItemAction {
    /**
     * After the first effects run, effects repeat whenever the item-use tick count is a multiple
     * of this, e.g. at ticks 10, 20, 30.
     */
    private static final int BUILD_EFFECT_INTERVAL_TICKS = 10;
    /**
     * Persistent-data key holding an epoch-millisecond deadline; isBaseCenterPlacementGuarded is
     * true while the current time is before it.
     */
    private static final String BASE_CENTER_PLACEMENT_GUARD_TAG = "LorvoliaBaseCenterPlacementGuardUntil";
    /**
     * Each base center placement pushes the deadline to now plus 1000 ms.
     */
    private static final long BASE_CENTER_PLACEMENT_GUARD_MILLIS = 1_000L;
    public static final double MAX_BUILD_RANGE = 6.0D;

    /**
     * Squared once so tick can compare a squared distance directly: 6.0 gives 36.0.
     */
    private static final double MAX_BUILD_RANGE_SQR = MAX_BUILD_RANGE * MAX_BUILD_RANGE;

    private final LivingExtension<?, ?> performer;
    private final BlockPlaceContext context;
    @Nullable
    private Collection<Placement> placements;
    /**
     * Starts as an immutable empty set; start swaps in a fresh HashSet before createPlacements
     * runs, so createPlacement can add to it.
     */
    private Set<BlockPos> invalidPlacementPositions = Set.of();
    @Nullable
    private Component placementFailureMessage;
    /**
     * Set by getBlockStatePlacementFailure when an entity intersects a planned block, and makes
     * start fail even if other placements are valid.
     */
    private boolean entityPlacementBlocked;
    /**
     * True only for the duration of startPreview, making findBlockingEntity report nothing.
     */
    private boolean ignoreEntityObstruction;
    /**
     * Forces effects on the first tick regardless of the interval.
     */
    private boolean ranBuildEffects;
    /**
     * Set only by a non-simulated start that reserved water; refundPlacementWaterReservation and
     * stop clear it together with the reservation position.
     */
    private boolean placementWaterReserved;
    /**
     * Number of valid placements when the type needs concrete water, otherwise 0; reused by
     * reserve, consume, refund and tracking calls.
     */
    private int placementWaterUnits;
    @Nullable
    private BlockPos placementWaterReservationPos;

    protected BuildAction(LivingExtension<?, ?> performer, BlockPlaceContext context) {
        super(context.m_43724_());
        this.performer = performer;
        // Normalising once here means every later use of the context, including getHitResult and
        // the range check, sees the adjusted target.
        this.context = normalizePartialSnowTarget(context);
    }

    /**
     * Checks three cases in order and returns the first match: an ignored plant base at the
     * target, a partial snow layer at the target, or an air target clicked from the UP face that
     * sits on a partial snow layer, which retargets to the block below. Otherwise the context is
     * returned unchanged.
     */
    private static BlockPlaceContext normalizePartialSnowTarget(BlockPlaceContext context) {
        var level = context.m_43725_();
        var targetPos = context.m_8083_();

        var tallPlantPos = FixedBlockPlaceContext.ignoredPlantBase(level.m_8055_(targetPos), targetPos);
        if (tallPlantPos != null) {
            return new FixedBlockPlaceContext(context, tallPlantPos, context.m_43722_(), true);
        }

        if (FixedBlockPlaceContext.isPartialSnowLayer(level.m_8055_(targetPos))) {
            return new FixedBlockPlaceContext(context, targetPos, context.m_43722_());
        }

        var below = targetPos.m_7495_();
        if (context.m_43719_() == Direction.UP
                && level.m_8055_(targetPos).m_60795_()
                && FixedBlockPlaceContext.isPartialSnowLayer(level.m_8055_(below))) {
            return new FixedBlockPlaceContext(context, below, context.m_43722_());
        }

        return context;
    }

    public LivingExtension<?, ?> performer() {
        return this.performer;
    }

    public BlockPlaceContext getContext() {
        return this.context;
    }

    /**
     * Rebuilt from the stored context on each call, with the inside flag false.
     */
    public BlockHitResult getHitResult() {
        return new BlockHitResult(this.context.m_43720_(), this.context.m_43719_(), this.context.m_8083_(), false);
    }

    /**
     * Returns only valid placements, as an unmodifiable set; empty before start has run or when
     * createPlacements returned null.
     */
    public Set<BlockPos> getPlacementPositions() {
        if (this.placements == null) {
            return Set.of();
        }
        return this.placements.stream().filter(Placement::valid).map(Placement::blockPos).collect(Collectors.toUnmodifiableSet());
    }

    public Set<BlockPos> getInvalidPlacementPositions() {
        // Returns a copy so callers cannot change the set that createPlacement fills during start.
        return Set.copyOf(this.invalidPlacementPositions);
    }

    /**
     * Includes invalid placements too, so a preview can show blocked positions alongside buildable
     * ones.
     */
    public Set<PreviewPlacement> getPreviewPlacements() {
        if (this.placements == null) {
            return Set.of();
        }
        return this.placements.stream()
                .map(placement -> new PreviewPlacement(placement.blockPos(), placement.oldBlockState(), placement.newBlockState()))
                .collect(Collectors.toUnmodifiableSet());
    }

    public boolean hasPlacementFailure() {
        return this.placementFailureMessage != null;
    }

    public boolean hasCompleted() {
        // Progress is read at partial tick 0.
        return this.getProgress(0.0F) >= 1.0F;
    }

    public static boolean isBaseCenterPlacementGuarded(LivingExtension<?, ?> performer) {
        return performer.entity().getPersistentData().m_128454_(BASE_CENTER_PLACEMENT_GUARD_TAG) > System.currentTimeMillis();
    }

    private static void guardBaseCenterPlacement(LivingExtension<?, ?> performer) {
        performer.entity().getPersistentData().m_128356_(
                BASE_CENTER_PLACEMENT_GUARD_TAG,
                System.currentTimeMillis() + BASE_CENTER_PLACEMENT_GUARD_MILLIS);
    }

    /**
     * Combines the performer's m_6350_ value with the blueprint rotation, whereas
     * getBlockStateRotation uses the blueprint rotation alone.
     */
    protected Rotation getBuildRotation() {
        return BuildUtil.getRotation(this.performer.entity().m_6350_(), this.getBlueprintRotation());
    }

    private Rotation getBlockStateRotation() {
        return BuildUtil.getRotation(this.getBlueprintRotation());
    }

    private int getBlueprintRotation() {
        var itemStack = this.getItemStack();
        // Items other than BlueprintItem contribute a rotation of 0.
        return itemStack.m_41720_() instanceof BlueprintItem ? BlueprintItem.getRotation(itemStack) : 0;
    }

    @Nullable
    protected Placement createPlacement(BlockPos blockPos, Block block) {
        // Builds a context at blockPos that keeps the clicked face of the original context.
        var context = BlockPlaceContext.m_43644_(this.context, blockPos, this.context.m_43719_());
        return this.createPlacement(context, block);
    }

    /**
     * Yields one of three results. It skips when the position is not blueprint-replaceable, or
     * when it holds something other than a partial snow layer, a material passing the m_76336_
     * check, or the same slab block. It fails when createPlacement returns null, and places
     * otherwise.
     */
    protected PlacementResult createPlacementOrSkip(BlockPos blockPos, Block block) {
        var context = new FixedBlockPlaceContext(this.context, blockPos, new ItemStack(block));
        var existingBlockState = this.performer.level().m_8055_(blockPos);
        var partialSnowLayer = FixedBlockPlaceContext.isPartialSnowLayer(existingBlockState);
        var canBeReplaced = FixedBlockPlaceContext.isBlueprintReplaceable(existingBlockState, context);

        // By precedence this skips whenever canBeReplaced is false, and otherwise only when none
        // of the three exceptions holds.
        if (!canBeReplaced || !partialSnowLayer && !existingBlockState.m_60767_().m_76336_() && !canMergeSlab(existingBlockState, block)) {
            return PlacementResult.skip();
        }

        var placement = this.createPlacement(context, block);
        return placement == null ? PlacementResult.fail() : PlacementResult.place(placement);
    }

    private static boolean canMergeSlab(BlockState existingBlockState, Block block) {
        // Only a slab of the very same block counts, so a slab can be placed onto a matching slab
        // but never onto a different one.
        return block instanceof SlabBlock && existingBlockState.m_60713_(block);
    }

    @Nullable
    protected Placement createPlacement(BlockPlaceContext context, Block block) {
        // A null state is replaced by the default state only for Blocks.f_50681_; for any other
        // block it returns null, which createPlacementOrSkip turns into a fail.
        var blockState = block.m_5573_(context);
        if (blockState == null && block == Blocks.f_50681_) {
            blockState = Blocks.f_50681_.m_49966_();
        }
        if (blockState == null) {
            return null;
        }
        // Mailbox and chair rotate their own DIRECTION property explicitly; every other block goes
        // through the general state rotation.
        var stateRotation = this.getBlockStateRotation();
        if (block == AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get() && blockState.m_61138_(MailBoxBlock.DIRECTION)) {
            blockState = blockState.m_61124_(
                    MailBoxBlock.DIRECTION,
                    stateRotation.m_55954_(blockState.m_61143_(MailBoxBlock.DIRECTION)));
        } else if (block == AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR.get() && blockState.m_61138_(ChairBlock.DIRECTION)) {
            blockState = blockState.m_61124_(
                    ChairBlock.DIRECTION,
                    stateRotation.m_55954_(blockState.m_61143_(ChairBlock.DIRECTION)));
        } else {
            blockState = blockState.m_60717_(stateRotation);
        }

        var blockPos = context.m_8083_();
        var existingBlockState = this.performer.level().m_8055_(blockPos);
        // An occupied position returns null without adding to invalidPlacementPositions, so it
        // appears in neither getPlacementPositions nor the preview.
        if (!FixedBlockPlaceContext.isBlueprintReplaceable(existingBlockState, context)) {
            this.setPlacementFailureMessage(
                    new TranslatableComponent("message.tcdeuaddons.build.blocked")
                            .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            return null;
        }

        // Rule failures still return a Placement, marked invalid, so the preview shows the spot;
        // the last failure message found wins.
        var placementFailure = this.type().getPlacementFailure(this.performer, blockPos);
        if (placementFailure != null) {
            this.placementFailureMessage = placementFailure;
            this.invalidPlacementPositions.add(blockPos.m_7949_());
            return new Placement(blockPos.m_7949_(), existingBlockState, blockState, false);
        }

        // Entity and support checks run only after the type's rules have passed.
        placementFailure = this.getBlockStatePlacementFailure(blockPos, blockState);
        if (placementFailure != null) {
            this.placementFailureMessage = placementFailure;
            this.invalidPlacementPositions.add(blockPos.m_7949_());
            return new Placement(blockPos.m_7949_(), existingBlockState, blockState, false);
        }

        return new Placement(blockPos.m_7949_(), existingBlockState, blockState, true);
    }

    @Nullable
    protected abstract Collection<Placement> createPlacements();

    @Override
    public boolean start(boolean simulate) {
        // These are cleared before createPlacements because createPlacement and
        // getBlockStatePlacementFailure write to them while it runs.
        this.placementFailureMessage = null;
        this.entityPlacementBlocked = false;
        this.invalidPlacementPositions = new HashSet<>();
        this.placements = this.createPlacements();

        // Success needs no entity blocking, a non-null collection and at least one valid
        // placement.
        var success = !this.entityPlacementBlocked && this.placements != null && this.placements.stream().anyMatch(Placement::valid);
        // The event is posted only for a real run by a ServerPlayer; cancelling it fails the
        // start.
        if (success && !simulate && !this.performer.level().m_5776_() && this.performer.entity() instanceof ServerPlayer player) {
            var event = AddonsEventDispatcher.post(new BlueprintPlaceEvent(
                    player,
                    this.getItemStack(),
                    this.context.m_8083_(),
                    this.getPlacementPositions()));
            success = !event.isCanceled();
        }
        // Counts valid placements, e.g. 5 valid positions give 5 units; getConcreteWaterUnits only
        // decides whether water is needed at all.
        this.placementWaterUnits = success && this.type().getConcreteWaterUnits() > 0
                ? (int) this.placements.stream().filter(Placement::valid).count()
                : 0;
        // Creative placement never reserves water.
        if (success && this.placementWaterUnits > 0 && !this.isCreativePlacement()) {
            // The reservation is anchored at the first valid position in the collection's
            // iteration order.
            this.placementWaterReservationPos = this.placements.stream()
                    .filter(Placement::valid)
                    .map(Placement::blockPos)
                    .findFirst()
                    .orElse(null);
            if (this.placementWaterReservationPos != null) {
                // Simulated runs, and runs where m_5776_ is true, only check that enough water
                // exists; other runs reserve it and get back a failure message or null.
                var failure = simulate || this.performer.level().m_5776_()
                        ? ConcreteWaterHelper.hasPlacementWater(this.performer, this.placementWaterReservationPos, this.placementWaterUnits)
                        ? null
                        : ConcreteWaterHelper.placementRequiredMessage(this.placementWaterUnits)
                        : ConcreteWaterHelper.reservePlacementWater(this.performer, this.placementWaterReservationPos, this.placementWaterUnits);
                if (failure != null) {
                    this.placementFailureMessage = failure;
                    success = false;
                } else if (!simulate) {
                    // Only non-simulated runs mark the reservation, so a preview never triggers a
                    // refund.
                    this.placementWaterReserved = true;
                    ConcreteWaterHelper.guardNextClientPlacementIfWaterExhausted(this.performer, this.placementWaterReservationPos, this.placementWaterUnits);
                }
            }
        }
        // super.start is consulted only if everything above passed.
        success = success && super.start(simulate);

        // If super.start or anything after reserving failed, the reservation is given back at
        // once.
        if (!success && this.placementWaterReserved) {
            this.refundPlacementWaterReservation();
        }

        // Non-simulated failures are shown to a Player, except a water-required message when the
        // helper says that message should not be displayed.
        if (!success
                && !simulate
                && this.placementFailureMessage != null
                && this.performer.entity() instanceof Player player
                && (this.type().getConcreteWaterUnits() <= 0
                || !ConcreteWaterHelper.isPlacementWaterRequiredMessage(this.placementFailureMessage)
                || ConcreteWaterHelper.shouldDisplayMissingWaterMessage(this.performer))) {
            player.m_5661_(this.placementFailureMessage, true);
        }

        return success;
    }

    public boolean startPreview() {
        // The finally block restores the flag even if start throws, so later real starts still
        // check entities.
        this.ignoreEntityObstruction = true;
        try {
            return this.start(true);
        } finally {
            this.ignoreEntityObstruction = false;
        }
    }

    @Override
    public boolean tick() {
        if (super.tick()) {
            return true;
        }
        // When m_5776_ is false, the action is cancelled once the squared distance to the clicked
        // location exceeds 36.
        if (!this.performer.level().m_5776_()
                && this.performer.entity().m_146892_().m_82557_(this.context.m_43720_()) > MAX_BUILD_RANGE_SQR) {
            this.performer.cancelAction(true);
            return false;
        }
        // An entity stepping into a planned block cancels the action mid-build.
        if (!this.performer.level().m_5776_() && this.placements != null) {
            var entityFailure = this.getEntityPlacementFailure(this.placements);
            if (entityFailure != null) {
                this.displayPlacementFailure(entityFailure);
                this.performer.cancelAction(true);
                return false;
            }
        }
        // Runs on the first qualifying tick and then every BUILD_EFFECT_INTERVAL_TICKS ticks.
        if ((!this.ranBuildEffects || this.getTicksUsingItem() % BUILD_EFFECT_INTERVAL_TICKS == 0) && this.placements != null) {
            this.ranBuildEffects = true;
            this.performer.entity().m_5496_(SoundEvents.f_12630_, 0.6F, this.performer.random().nextFloat() * 0.4F + 0.8F);
            for (var placement : this.placements) {
                if (!placement.valid()) {
                    continue;
                }
                // States are compared by reference; any change at a valid position since start
                // cancels the action and returns true.
                if (this.performer.level().m_8055_(placement.blockPos()) != placement.oldBlockState()) {
                    this.performer.cancelAction(true);
                    return true;
                }
                this.performer.level().m_142052_(placement.blockPos(), placement.newBlockState());
            }
        }
        return false;
    }

    /**
     * Order matters. Destroy any existing block that must go, set the new state, then run the
     * block's placement hook and the mailbox registration. Base centers get their guard and
     * notification before the placement handler (also run for a door's upper half when the same
     * door is found above), and the advancement trigger comes last.
     */
    protected void placeBlock(Placement placement) {
        var level = this.performer.level();
        var block = placement.newBlockState().m_60734_();
        var baseCenterPlacement = block instanceof BaseCenterBlock;
        if (!level.m_5776_() && FixedBlockPlaceContext.shouldDestroyWhenBuilding(level.m_8055_(placement.blockPos()))) {
            level.m_46953_(placement.blockPos(), false, this.performer.entity());
        }
        // Base centers are set without the client-update flag; clients are notified once setup is done below.
        if (baseCenterPlacement) {
            // If setting a base center fails, nothing else happens: no hook, no guard and no
            // handler.
            if (!level.m_7731_(placement.blockPos(), placement.newBlockState(), 17)) {
                return;
            }
        } else {
            level.m_46597_(placement.blockPos(), placement.newBlockState());
        }
        block.m_6402_(level, placement.blockPos(), placement.newBlockState(), this.performer.entity(), this.getItemStack());
        // Mailbox bookkeeping is split: client data is flagged where m_5776_ is true, and the
        // server registers the position in MailBoxData for the ServerPlayer.
        if (level.m_5776_() && block == AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get()) {
            MailBoxClientData.setHasMailBox(true);
        }
        if (!level.m_5776_() && block == AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get()
                && this.performer.entity() instanceof ServerPlayer player) {
            MailBoxData.get(player.f_8924_).register(player, player.f_19853_.m_46472_(), placement.blockPos());
        }
        // The guard is set right after setup, before the deferred update is sent with flag 3.
        if (baseCenterPlacement) {
            guardBaseCenterPlacement(this.performer);
            level.m_7260_(
                    placement.blockPos(),
                    placement.oldBlockState(),
                    placement.newBlockState(),
                    3);
        }
        this.type().getBlockPlacementHandler().accept(this.performer, new BlockPos[]{placement.blockPos()});
        if (placement.newBlockState().m_60734_() instanceof DoorBlock) {
            var upperPos = placement.blockPos().m_7494_();
            if (this.performer.level().m_8055_(upperPos).m_60713_(placement.newBlockState().m_60734_())) {
                this.type().getBlockPlacementHandler().accept(this.performer, new BlockPos[]{upperPos});
            }
        }
        if (this.performer.entity() instanceof ServerPlayer player) {
            CriteriaTriggers.f_10591_.m_59469_(player, placement.blockPos(), this.getItemStack());
        }
    }

    @Override
    public void stop(Action.StopReason reason) {
        // Read before any stopping work, and later used to decide whether to warn that water has
        // run out.
        var continuedRightClick = this.performer.entity() instanceof ServerPlayer player && PlayerExtension.getOrThrow(player).isHoldingRightClick();
        if (reason == Action.StopReason.COMPLETED && this.placements != null) {
            // The server releases its reservation first; the water is then consumed directly
            // against the same unit count.
            if (!this.performer.level().m_5776_() && this.placementWaterReserved) {
                this.refundPlacementWaterReservation();
            }
            // Everything is re-validated at completion, because the world may have changed since
            // start; a failure turns the stop into CANCELLED.
            var placementFailure = this.performer.level().m_5776_() ? null : this.getPlacementFailure(this.placements);
            if (placementFailure != null) {
                super.stop(Action.StopReason.CANCELLED);
                this.displayPlacementFailure(placementFailure);
                return;
            }
            // Water is consumed and tracked at the first valid position, matching where start
            // reserved it.
            var validPositions = this.placements.stream().filter(Placement::valid).map(Placement::blockPos).toList();
            if (!this.performer.level().m_5776_()
                    && this.type().getConcreteWaterUnits() > 0
                    && !this.isCreativePlacement()
                    && !validPositions.isEmpty()) {
                placementFailure = ConcreteWaterHelper.consumePlacementWater(
                        this.performer,
                        validPositions.get(0),
                        this.placementWaterUnits);
                if (placementFailure != null) {
                    super.stop(Action.StopReason.CANCELLED);
                    this.displayPlacementFailure(placementFailure);
                    return;
                }
                this.placementWaterReserved = false;
                this.placementWaterReservationPos = null;
            }

            // The parent stop runs before any block is placed.
            super.stop(reason);
            for (var placement : this.placements) {
                if (placement.valid()) {
                    this.placeBlock(placement);
                }
            }
            if (!this.performer.level().m_5776_()
                    && this.type().getConcreteWaterUnits() > 0
                    && !validPositions.isEmpty()) {
                ConcreteWaterHelper.trackPlacedStructure(this.performer, validPositions, this.placementWaterUnits);
                // After a successful build, a non-creative player still holding right-click is
                // warned when the next build would lack water.
                if (this.performer.entity() instanceof ServerPlayer player
                        && !player.m_7500_()
                        && continuedRightClick
                        && !ConcreteWaterHelper.hasPlacementWater(this.performer, validPositions.get(0), this.placementWaterUnits)
                        && ConcreteWaterHelper.shouldDisplayMissingWaterMessage(this.performer)) {
                    player.m_5661_(ConcreteWaterHelper.placementRequiredMessage(this.placementWaterUnits), true);
                }
            }
            // Where m_5776_ is true, the flag is simply cleared; nothing is refunded.
            if (this.performer.level().m_5776_() && this.placementWaterReserved) {
                this.placementWaterReserved = false;
                this.placementWaterReservationPos = null;
            }
            return;
        }

        // Any other stop reason, or a completion with null placements, releases the reservation
        // before stopping.
        this.refundPlacementWaterReservation();
        super.stop(reason);
    }

    private void refundPlacementWaterReservation() {
        // Does nothing unless a reservation is held, so a second call after a refund has no
        // effect.
        if (!this.placementWaterReserved || this.placementWaterReservationPos == null) {
            return;
        }
        if (this.performer.level().m_5776_()) {
            ConcreteWaterHelper.clearClientPlacementWaterGuard(this.performer);
        } else {
            ConcreteWaterHelper.releasePlacementWaterReservation(
                    this.performer,
                    this.placementWaterReservationPos,
                    this.placementWaterUnits);
        }
        this.placementWaterReserved = false;
        this.placementWaterReservationPos = null;
    }

    public ActionObserver createPerformerObserver() {
        return ActionObserver.create(this, ProgressBar.create(this.type(), null, this::getProgress));
    }

    @Override
    public abstract BuildActionType<?> type();

    /**
     * A placement with valid false is shown in previews but never placed and never counts toward
     * water.
     */
    protected record Placement(BlockPos blockPos, BlockState oldBlockState, BlockState newBlockState, boolean valid) {
    }

    @Nullable
    private Component getPlacementFailure(Collection<Placement> placements) {
        for (var placement : placements) {
            if (!placement.valid()) {
                continue;
            }
            if (this.performer.level().m_8055_(placement.blockPos()) != placement.oldBlockState()) {
                return new TranslatableComponent("message.tcdeuaddons.build.blocked")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
            }
            var placementFailure = this.type().getPlacementFailure(this.performer, placement.blockPos());
            if (placementFailure != null) {
                return placementFailure;
            }
            placementFailure = this.getBlockStatePlacementFailure(placement.blockPos(), placement.newBlockState());
            if (placementFailure != null) {
                return placementFailure;
            }
        }
        return null;
    }

    @Nullable
    private Component getEntityPlacementFailure(Collection<Placement> placements) {
        for (var placement : placements) {
            if (!placement.valid()) {
                continue;
            }
            var blockingEntity = this.findBlockingEntity(placement.blockPos(), placement.newBlockState());
            if (blockingEntity == null) {
                continue;
            }
            // Players are named through m_6095_().m_20676_(); other entities are named through
            // m_7755_().
            var entityName = blockingEntity instanceof Player
                    ? blockingEntity.m_6095_().m_20676_()
                    : blockingEntity.m_7755_();
            return new TranslatableComponent("message.tcdeuaddons.build.entity_blocking", entityName)
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        }
        return null;
    }

    @Nullable
    protected Component getBlockStatePlacementFailure(BlockPos blockPos, BlockState blockState) {
        var blockingEntity = this.findBlockingEntity(blockPos, blockState);
        if (blockingEntity != null) {
            // Marking this makes start reject the whole build, not just this position.
            this.entityPlacementBlocked = true;
            var entityName = blockingEntity instanceof Player
                    ? blockingEntity.m_6095_().m_20676_()
                    : blockingEntity.m_7755_();
            return new TranslatableComponent("message.tcdeuaddons.build.entity_blocking", entityName)
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        }
        // Doors and siege ladders must pass m_60710_ at the target position, each with its own
        // message.
        if (blockState.m_60734_() instanceof DoorBlock && !blockState.m_60710_(this.performer.level(), blockPos)) {
            return new TranslatableComponent("message.tcdeuaddons.build.door_no_support")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        }
        if (blockState.m_60734_() instanceof SiegeLadderBlock && !blockState.m_60710_(this.performer.level(), blockPos)) {
            return new TranslatableComponent("message.tcdeuaddons.siege_ladder.no_solid_base")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
        }
        return null;
    }

    private boolean isCreativePlacement() {
        return this.performer.entity() instanceof Player player && player.m_7500_();
    }

    @Nullable
    private Entity findBlockingEntity(BlockPos blockPos, BlockState blockState) {
        // Preview mode never reports an entity as blocking.
        if (this.ignoreEntityObstruction) {
            return null;
        }

        // A block with an empty collision shape cannot be obstructed by an entity.
        var collisionShape = blockState.m_60812_(this.performer.level(), blockPos);
        if (collisionShape.m_83281_()) {
            return null;
        }

        // The shape is moved to world coordinates; its bounds narrow the entity query, then each
        // candidate's box is tested against the exact shape.
        var worldShape = collisionShape.m_83216_(blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_());
        var bounds = worldShape.m_83215_();
        for (var entity : this.performer.level().m_6249_(null, bounds, candidate -> candidate.m_6084_() && candidate.f_19850_)) {
            if (Shapes.m_83157_(worldShape, Shapes.m_83064_(entity.m_142469_()), BooleanOp.f_82689_)) {
                return entity;
            }
        }
        return null;
    }

    private void displayPlacementFailure(@Nullable Component message) {
        if (message != null && this.performer.entity() instanceof ServerPlayer player) {
            player.m_5661_(message, true);
        }
    }

    /**
     * For subclasses: records the type's rule failure as the message and returns false, or returns
     * true when the rule passes.
     */
    protected boolean validatePlacementRules(BlockPos blockPos) {
        var placementFailure = this.type().getPlacementFailure(this.performer, blockPos);
        if (placementFailure != null) {
            this.setPlacementFailureMessage(placementFailure);
            return false;
        }
        return true;
    }

    protected void setPlacementFailureMessage(@Nullable Component message) {
        this.placementFailureMessage = message;
    }

    /**
     * The factories build exactly one of three forms: a placement, skipped or failed;
     * requirePlacement throws on the last two.
     */
    protected record PlacementResult(@Nullable Placement placement, boolean skipped, boolean failed) {
        protected Placement requirePlacement() {
            return Objects.requireNonNull(this.placement);
        }

        private static PlacementResult place(Placement placement) {
            return new PlacementResult(placement, false, false);
        }

        private static PlacementResult skip() {
            return new PlacementResult(null, true, false);
        }

        private static PlacementResult fail() {
            return new PlacementResult(null, false, true);
        }
    }

    /**
     * Public view of a placement for previews, without the valid flag.
     */
    public record PreviewPlacement(BlockPos blockPos, BlockState oldBlockState, BlockState newBlockState) {
    }
}
