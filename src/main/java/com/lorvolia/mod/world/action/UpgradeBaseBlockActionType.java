/*
 * Decides whether a block a living entity targets inside a base can move up one material tier, and
 * then carries out that upgrade. A private lookup checks reach, the next tier, the base that owns
 * the position, the UPGRADE permission, the base center block entity, door halves, chest shape and
 * repair state. If every check passes, it builds an Upgrade record priced with the full repair
 * cost of the new state. Each public query re-runs the lookup, so nothing is cached between the
 * check, the resource test and the final apply. The "after repair" variants treat the targeted
 * position as already repaired.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.action.hammer.BaseHammerActionHelper;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairCosts;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairResources;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.BaseChestBlock;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.ArrayList;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Action type for the upgrade hammer action. It is built only through Builder, which supplies the
 * squared reach and the repair action type it hands off to.
 */
public class UpgradeBaseBlockActionType extends ItemActionType<UpgradeBaseBlockAction> {

    private static final int UPDATE_CLIENTS = 2;
    private static final int UPDATE_KNOWN_SHAPE = 16;
    // Both door halves are placed with these flags so neither half breaks the other mid-upgrade.
    private static final int DOOR_UPGRADE_FLAGS =
            UPDATE_CLIENTS | UPDATE_KNOWN_SHAPE;

    /**
     * Kept squared so the reach check can compare directly with the entity's squared distance.
     * Builder sets it to 16 unless maxDistance is called.
     */
    private final double maxDistanceSquared;
    /**
     * Resolved only when createRepairAction runs, not when this type is built.
     */
    private final Supplier<? extends RepairRaidBlockActionType> repairActionType;

    protected UpgradeBaseBlockActionType(Builder builder) {
        super(builder);
        this.maxDistanceSquared = builder.maxDistanceSquared;
        this.repairActionType = builder.repairActionType;
    }

    /**
     * Passes no repaired position, so a block that still needs repair fails the lookup here.
     */
    public boolean canUpgrade(LivingExtension<?, ?> performer, UseOnContext context) {
        return this.findUpgrade(performer, context, null).isPresent();
    }

    /**
     * Uses the targeted position as the repaired one, so damage at that spot is ignored. The other
     * half of a door must still be intact.
     */
    public boolean canUpgradeAfterRepair(LivingExtension<?, ?> performer, UseOnContext context) {
        return this.findUpgrade(performer, context, context.m_8083_()).isPresent();
    }

    /**
     * Needs both the repair-cost resources and any concrete water. It is false when no upgrade is
     * found.
     */
    public boolean hasUpgradeResources(LivingExtension<?, ?> performer, UseOnContext context) {
        return this.getUpgradeAvailability(performer, context, false).allAvailable();
    }

    public boolean hasUpgradeResourcesAfterRepair(LivingExtension<?, ?> performer, UseOnContext context) {
        return this.getUpgradeAvailability(performer, context, true).allAvailable();
    }

    /**
     * When the lookup finds nothing it returns NONE with both flags false, so "no upgrade" reads
     * the same as "nothing available". For a performer that is not a Player, null is passed on to
     * the resource check.
     */
    public ResourceAvailability getUpgradeAvailability(
            LivingExtension<?, ?> performer,
            UseOnContext context,
            boolean afterRepair) {
        return this.findUpgrade(
                performer,
                context,
                afterRepair ? context.m_8083_() : null)
                .map(upgrade -> upgrade.availability(getPlayer(performer)))
                .orElse(ResourceAvailability.NONE);
    }

    /**
     * Present only when a permitted upgrade exists and its base center reports a siege; the text
     * itself comes from BuildActionType.
     */
    public Optional<Component> getSiegeFailureMessage(
            LivingExtension<?, ?> performer,
            UseOnContext context,
            boolean afterRepair) {
        return this.findUpgrade(
                performer,
                context,
                afterRepair ? context.m_8083_() : null)
                .map(Upgrade::baseCenter)
                .filter(BaseCenterBlockEntity::isSiege)
                .map(BuildActionType::createSiegeFailureMessage);
    }

    /**
     * Runs the lookup without the permission step, so a message appears only when every other
     * check passes and the base permission check alone fails.
     */
    public Optional<Component> getPermissionFailureMessage(
            LivingExtension<?, ?> performer,
            UseOnContext context,
            boolean afterRepair) {
        return this.hasUpgradePermissionFailure(
                performer,
                context,
                afterRepair ? context.m_8083_() : null)
                ? Optional.of(createNoPermissionMessage())
                : Optional.empty();
    }

    /**
     * Always looks up without a repaired position, then defers to Upgrade.apply, which repeats the
     * permission and resource checks before changing the level.
     */
    public boolean upgrade(LivingExtension<?, ?> performer, UseOnContext context) {
        return this
                .findUpgrade(performer, context, null)
                .map(upgrade -> upgrade.apply(performer))
                .orElse(false);
    }

    public boolean isLookingAtTarget(
            LivingExtension<?, ?> performer,
            UseOnContext context) {
        return BaseHammerActionHelper.isLookingAtTarget(
                performer,
                context,
                this.maxDistanceSquared);
    }

    /**
     * If the upgrade is not allowed, only a permission failure is reported to the player; failures
     * for reach, tier, base or repair create no action and show nothing.
     */
    @Override
    public Optional<Action> createBlockAction(
            LivingExtension<?, ?> performer,
            UseOnContext context) {
        if (this.canUpgrade(performer, context)) {
            return Optional.of(new UpgradeBaseBlockAction(this, performer, context));
        }

        this.displayNoPermissionIfPresent(performer, context, false);
        return Optional.empty();
    }

    /**
     * Same as createBlockAction, but the action is created with its after-repair flag set to true,
     * and the lookup ignores damage at the targeted position.
     */
    public Optional<Action> createBlockActionAfterRepair(
            LivingExtension<?, ?> performer,
            UseOnContext context) {
        if (this.canUpgradeAfterRepair(performer, context)) {
            return Optional.of(new UpgradeBaseBlockAction(
                    this,
                    performer,
                    context,
                    true));
        }

        this.displayNoPermissionIfPresent(performer, context, true);
        return Optional.empty();
    }

    /**
     * Hands the same context to the configured repair action type and does no upgrade checks of
     * its own.
     */
    public Optional<Action> createRepairAction(
            LivingExtension<?, ?> performer,
            UseOnContext context) {
        return this.repairActionType.get().createBlockAction(performer, context);
    }

    /**
     * Field order here must match the read order in decode: hand, hit result, after-repair flag,
     * start game time.
     */
    @Override
    public void encode(UpgradeBaseBlockAction action, FriendlyByteBuf out) {
        out.m_130068_(action.getHand());
        out.m_130062_(action.getHitResult());
        out.writeBoolean(action.isAfterRepair());
        out.writeLong(action.getStartGameTime());
    }

    /**
     * Rebuilds the context from the performer's current level and from the item in the decoded
     * hand at decode time, not from what was encoded.
     */
    @Override
    public UpgradeBaseBlockAction decode(
            LivingExtension<?, ?> performer,
            FriendlyByteBuf in) {
        var interactionHand = in.m_130066_(InteractionHand.class);
        var entity = performer.entity();
        // Non-player performers get a context with a null player.
        var player = entity instanceof Player playerEntity ? playerEntity : null;
        var hitResult = in.m_130283_();
        var afterRepair = in.readBoolean();
        var startGameTime = in.readLong();

        return new UpgradeBaseBlockAction(
                this,
                performer,
                new UseOnContext(
                        performer.level(),
                        player,
                        interactionHand,
                        entity.m_21120_(interactionHand),
                        hitResult),
                afterRepair,
                startGameTime);
    }

    /**
     * The usual entry point; it always requires the UPGRADE permission.
     */
    private Optional<Upgrade> findUpgrade(
            LivingExtension<?, ?> performer,
            UseOnContext context,
            @Nullable BlockPos repairedPos) {
        return this.findUpgrade(performer, context, repairedPos, true);
    }

    /**
     * Checks run from cheapest to most specific, and any failed check returns empty.
     * requirePermission is false only when probing for a permission failure message.
     */
    private Optional<Upgrade> findUpgrade(
            LivingExtension<?, ?> performer,
            UseOnContext context,
            @Nullable BlockPos repairedPos,
            boolean requirePermission) {
        var blockPos = context.m_8083_();

        // Reach is checked first, so out-of-range targets never touch the level or land data.
        if (!this.isWithinMaxDistance(performer, blockPos)) {
            return Optional.empty();
        }

        var level = performer.level();
        var state = level.m_8055_(blockPos);

        if (state.m_60795_()) {
            return Optional.empty();
        }

        // A block with no next tier stops here; concrete pieces and the steel door are such
        // blocks.
        var targetBlock = getUpgradeBlock(state.m_60734_()).orElse(null);
        if (targetBlock == null) {
            return Optional.empty();
        }

        var levelExtension = LevelExtension.get(level);
        if (levelExtension == null) {
            return Optional.empty();
        }

        // The land owner must be a LegacyBase whose build region contains the position. The
        // performer must also be a member or hold the other-base UPGRADE permission. Outsiders
        // without that permission never reach the permission message path.
        var base = levelExtension.getLandManager().getLandOwnerAt(blockPos)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .filter(candidate -> (BaseManager.hasOtherBasePermission(
                        performer.entity(),
                        BasePermission.UPGRADE)
                        || candidate.containsPlayer(performer.entity().m_142081_()))
                        && candidate.getBuildRegion().m_71051_(blockPos))
                .orElse(null);
        // The base center block itself can never be upgraded.
        if (base == null || base.getBlockPos().equals(blockPos)) {
            return Optional.empty();
        }

        // This is a separate check from the member filter above and is the one skipped when
        // requirePermission is false.
        if (requirePermission && !BaseManager.hasPermission(
                level,
                performer.entity().m_142081_(),
                base,
                BasePermission.UPGRADE)) {
            return Optional.empty();
        }

        // Without the base center block entity there is no place to charge resources or track
        // water, so the upgrade is refused.
        var baseCenter = level.m_141902_(
                base.getBlockPos(),
                AddonBlockEntityTypes.BASE_CENTER.get())
                .orElse(null);
        if (baseCenter == null) {
            return Optional.empty();
        }

        // Doors branch off before the chest and repair checks because both halves must be checked
        // and replaced together.
        if (state.m_60734_() instanceof DoorBlock) {
            return this.createDoorUpgrade(
                    base,
                    baseCenter,
                    blockPos,
                    state,
                    targetBlock,
                    repairedPos);
        }

        // Only single chests can be upgraded; connected chest halves are refused.
        if (state.m_60734_() instanceof BaseChestBlock
                && state.m_61143_(BaseChestBlock.TYPE) != ChestType.SINGLE) {
            return Optional.empty();
        }

        if (this.needsRepair(baseCenter, blockPos, repairedPos)) {
            return Optional.empty();
        }

        // The new state starts from the target block's default and takes on each property the two
        // blocks share.
        return this.createUpgrade(
                base,
                baseCenter,
                blockPos,
                copySharedProperties(state, targetBlock.m_49966_()));
    }

    /**
     * Works out the lower and upper positions from the clicked half, so clicking either half gives
     * the same pair. It then requires both positions to hold the clicked door block with the
     * matching half values.
     */
    private Optional<Upgrade> createDoorUpgrade(
            LegacyBase base,
            BaseCenterBlockEntity baseCenter,
            BlockPos clickedPos,
            BlockState clickedState,
            Block targetBlock,
            @Nullable BlockPos repairedPos) {
        // Guards the tier table: a door may only become another door.
        if (!(targetBlock instanceof DoorBlock)) {
            return Optional.empty();
        }

        var level = baseCenter.m_58904_();
        if (level == null) {
            return Optional.empty();
        }

        var lowerPos = clickedState.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER
                ? clickedPos.m_7495_()
                : clickedPos;
        var upperPos = lowerPos.m_7494_();
        var lowerState = level.m_8055_(lowerPos);
        var upperState = level.m_8055_(upperPos);

        if (lowerState.m_60734_() != clickedState.m_60734_()
                || upperState.m_60734_() != clickedState.m_60734_()
                || lowerState.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER
                || upperState.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.UPPER) {
            return Optional.empty();
        }

        // Both halves are checked, but only one of them can match repairedPos, so the other half
        // must already be intact.
        if (this.needsRepair(baseCenter, lowerPos, repairedPos)
                || this.needsRepair(baseCenter, upperPos, repairedPos)) {
            return Optional.empty();
        }

        return this.createUpgrade(
                base,
                baseCenter,
                lowerPos,
                copySharedProperties(lowerState, targetBlock.m_49966_()),
                upperPos,
                copySharedProperties(upperState, targetBlock.m_49966_()));
    }

    /**
     * Priced from the new state's full repair cost; if no cost exists for that state, the upgrade
     * is dropped.
     */
    private Optional<Upgrade> createUpgrade(
            LegacyBase base,
            BaseCenterBlockEntity baseCenter,
            BlockPos pos,
            BlockState state) {
        return BaseRepairCosts.getFullRepairCost(state).map(repairCost -> new Upgrade(
                base,
                baseCenter,
                pos,
                state,
                null,
                null,
                repairCost));
    }

    /**
     * Only the first state (the lower door half) sets the price, so a door is charged once, not
     * per half.
     */
    private Optional<Upgrade> createUpgrade(
            LegacyBase base,
            BaseCenterBlockEntity baseCenter,
            BlockPos firstPos,
            BlockState firstState,
            BlockPos secondPos,
            BlockState secondState) {
        return BaseRepairCosts.getFullRepairCost(firstState).map(repairCost -> new Upgrade(
                base,
                baseCenter,
                firstPos,
                firstState,
                secondPos,
                secondState,
                repairCost));
    }

    /**
     * A position counts as damaged when the base center reports it can be repaired.
     */
    private boolean needsRepair(
            BaseCenterBlockEntity baseCenter,
            BlockPos blockPos,
            @Nullable BlockPos repairedPos) {
        // A block that is about to be repaired counts as intact.
        if (repairedPos != null && blockPos.equals(repairedPos)) {
            return false;
        }

        return baseCenter.canRepairBlock(blockPos);
    }

    /**
     * Compared with maxDistanceSquared; with the default 16, anything more than 4 blocks away
     * fails.
     */
    private boolean isWithinMaxDistance(LivingExtension<?, ?> performer, BlockPos blockPos) {
        return performer.entity().m_20238_(Vec3.m_82512_(blockPos)) <= this.maxDistanceSquared;
    }

    @Nullable
    private static Player getPlayer(LivingExtension<?, ?> performer) {
        return performer.entity() instanceof Player player ? player : null;
    }

    /**
     * Tiers are tried in turn and the first match wins. Blocks, slabs and stairs go wood, stone,
     * metal, concrete; doors go wood, metal, steel. Concrete pieces and the steel door never
     * appear as a source, so they give empty.
     */
    private static Optional<Block> getUpgradeBlock(Block block) {
        return getUpgradeBlock(block, AddonBlocks.WOOD_BLOCK, AddonBlocks.STONE_BLOCK)
                .or(() -> getUpgradeBlock(block, AddonBlocks.STONE_BLOCK, AddonBlocks.METAL_BLOCK))
                .or(() -> getUpgradeBlock(block, AddonBlocks.METAL_BLOCK, AddonBlocks.CONCRETE_BLOCK))
                .or(() -> getUpgradeBlock(block, AddonBlocks.WOOD_SLAB, AddonBlocks.STONE_SLAB))
                .or(() -> getUpgradeBlock(block, AddonBlocks.STONE_SLAB, AddonBlocks.METAL_SLAB))
                .or(() -> getUpgradeBlock(block, AddonBlocks.METAL_SLAB, AddonBlocks.CONCRETE_SLAB))
                .or(() -> getUpgradeBlock(block, AddonBlocks.WOOD_STAIRS, AddonBlocks.STONE_STAIRS))
                .or(() -> getUpgradeBlock(block, AddonBlocks.STONE_STAIRS, AddonBlocks.METAL_STAIRS))
                .or(() -> getUpgradeBlock(block, AddonBlocks.METAL_STAIRS, AddonBlocks.CONCRETE_STAIRS))
                .or(() -> getUpgradeBlock(block, AddonBlocks.WOOD_DOOR, AddonBlocks.METAL_DOOR))
                .or(() -> getUpgradeBlock(block, AddonBlocks.METAL_DOOR, AddonBlocks.STEEL_DOOR));
    }

    /**
     * Compares block identity with the block the supplier returns.
     */
    private static Optional<Block> getUpgradeBlock(
            Block block,
            Supplier<? extends Block> from,
            Supplier<? extends Block> to) {
        return block == from.get() ? Optional.of(to.get()) : Optional.empty();
    }

    // Carries over every property (facing, half, waterlogging, ...) the target block also has.
    private static BlockState copySharedProperties(BlockState from, BlockState to) {
        // Properties of the old block that the target lacks are dropped without error.
        var result = to;
        for (var property : from.m_61147_()) {
            result = copySharedProperty(from, result, property);
        }
        return result;
    }

    /**
     * The type parameter ties the value read from one state to the property used on the other, so
     * the generic setter accepts it.
     */
    private static <T extends Comparable<T>> BlockState copySharedProperty(
            BlockState from,
            BlockState to,
            Property<T> property) {
        return to.m_61138_(property)
                ? to.m_61124_(property, from.m_61143_(property))
                : to;
    }

    /**
     * An upgrade that passes every other check but fails canUpgrade counts as a permission
     * failure; no upgrade at all counts as none.
     */
    private boolean hasUpgradePermissionFailure(
            LivingExtension<?, ?> performer,
            UseOnContext context,
            @Nullable BlockPos repairedPos) {
        return this.findUpgrade(performer, context, repairedPos, false)
                .map(upgrade -> !upgrade.canUpgrade(performer))
                .orElse(false);
    }

    /**
     * Only a ServerPlayer receives the message, so calls for other performers just return.
     */
    private void displayNoPermissionIfPresent(
            LivingExtension<?, ?> performer,
            UseOnContext context,
            boolean afterRepair) {
        this.getPermissionFailureMessage(performer, context, afterRepair).ifPresent(message -> {
            var entity = performer.entity();
            if (entity instanceof ServerPlayer player) {
                player.m_5661_(message, true);
            }
        });
    }

    /**
     * Built as a translatable key, shown in red and bold.
     */
    private static Component createNoPermissionMessage() {
        return new TranslatableComponent("message.tcdeuaddons.no_permission")
                .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * secondPos and secondState are both set only by the door path and are null together
     * otherwise. repairCost is the full repair cost of firstState.
     */
    private record Upgrade(
            LegacyBase base,
            BaseCenterBlockEntity baseCenter,
            BlockPos firstPos,
            BlockState firstState,
            @Nullable BlockPos secondPos,
            @Nullable BlockState secondState,
            BaseRepairResources repairCost) {

        /**
         * Checked again at apply time because the lookup that made this record may be older than
         * the permission state.
         */
        boolean canUpgrade(LivingExtension<?, ?> performer) {
            return BaseManager.hasPermission(
                    performer.level(),
                    performer.entity().m_142081_(),
                    this.base,
                    BasePermission.UPGRADE);
        }

        boolean hasResources(@Nullable Player player) {
            return this.baseCenter.canConsumeRepairResources(player, this.repairCost);
        }

        /**
         * Water needed is concrete units times the configured amount per unit. For example, a
         * metal slab becoming a concrete slab is 1 unit; with a setting of 3 it needs 3 water.
         * Zero units skip the pump check entirely.
         */
        ResourceAvailability availability(@Nullable Player player) {
            var resourcesAvailable = this.hasResources(player);
            var waterRequired = this.concreteWaterUnits()
                    * Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get();
            var waterAvailable = waterRequired == 0
                    || this.baseCenter.hasWaterInBasePumps(waterRequired);
            return new ResourceAvailability(resourcesAvailable, waterAvailable);
        }

        /**
         * Order matters: permission, then availability, then water is taken, then blocks are
         * placed, then resources are charged, then the placement is recorded.
         */
        boolean apply(LivingExtension<?, ?> performer) {
            if (!this.canUpgrade(performer)) {
                return false;
            }

            var player = getPlayer(performer);

            var availability = this.availability(player);
            if (!availability.allAvailable()) {
                return false;
            }

            // Lists only the positions whose new block is concrete; this list is later passed to
            // water tracking.
            var pendingConcretePositions = new ArrayList<BlockPos>();
            if (requiresConcreteWater(this.firstState)) {
                pendingConcretePositions.add(this.firstPos);
            }
            if (this.secondPos != null && this.secondState != null
                    && requiresConcreteWater(this.secondState)) {
                pendingConcretePositions.add(this.secondPos);
            }

            var pendingConcreteUnits = pendingConcretePositions.size();
            if (pendingConcreteUnits > 0) {
                var waterRequired = pendingConcreteUnits
                        * Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get();
                // Water is taken before any block changes, so the refund below can give it back if
                // placement fails. With exactly 1 water required the single-unit message is used;
                // otherwise the count goes into the message.
                if (!this.baseCenter.tryConsumeWaterFromBasePumps(waterRequired, this.firstPos)) {
                    if (player != null) {
                        var message = waterRequired == 1
                                ? new TranslatableComponent("message.tcdeuaddons.water.required.single")
                                : new TranslatableComponent(
                                        "message.tcdeuaddons.water.required.multiple",
                                        waterRequired);
                        player.m_5661_(
                                message.m_130944_(ChatFormatting.RED, ChatFormatting.BOLD),
                                true);
                    }
                    return false;
                }
            }

            var level = performer.level();
            var changed = false;
            // Door halves use DOOR_UPGRADE_FLAGS, and the second half is set only if the first
            // succeeded, since && short-circuits.
            if (this.secondPos != null && this.secondState != null) {
                changed = level.m_7731_(
                        this.firstPos,
                        this.firstState,
                        DOOR_UPGRADE_FLAGS)
                        && level.m_7731_(this.secondPos, this.secondState, DOOR_UPGRADE_FLAGS);
            } else if (level.m_8055_(this.firstPos).m_60734_() instanceof BaseChestBlock
                    && this.firstState.m_60734_() instanceof BaseChestBlock) {
                changed = BaseChestBlock.upgradePreservingContents(
                        level,
                        this.firstPos,
                        this.firstState);
            } else {
                changed = level.m_46597_(this.firstPos, this.firstState);
            }

            // Resources are charged only after the level changed. Placement is recorded with the
            // land owner, using both positions for a door.
            if (changed && this.baseCenter.consumeRepairResources(player, this.repairCost)) {
                LevelExtension.getOrThrow(level)
                        .getLandManager()
                        .getLandOwnerAt(this.firstPos)
                        .ifPresent(landOwner -> {
                            if (this.secondPos != null) {
                                landOwner.playerPlacedBlock(performer, this.firstPos, this.secondPos);
                            } else {
                                landOwner.playerPlacedBlock(performer, this.firstPos);
                            }
                        });
                // Concrete placements start water tracking with their positions, unit count and
                // wall-clock time. Other upgrades clear tracking at each upgraded position.
                if (pendingConcreteUnits > 0) {
                    this.baseCenter.trackConcreteWaterStructure(
                            pendingConcretePositions,
                            pendingConcreteUnits,
                            System.currentTimeMillis());
                } else {
                    this.baseCenter.removeConcreteWaterTracking(this.firstPos);
                    if (this.secondPos != null) {
                        this.baseCenter.removeConcreteWaterTracking(this.secondPos);
                    }
                }
                return true;
            }

            // Give back the water taken above when the blocks could not be placed.
            if (!changed && pendingConcreteUnits > 0) {
                this.baseCenter.refundWaterToBasePumps(
                        Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get() * pendingConcreteUnits,
                        this.firstPos);
            }

            return false;
        }

        /**
         * Gives 0 to 2 units: one for each concrete state in the record.
         */
        private int concreteWaterUnits() {
            var units = 0;
            if (requiresConcreteWater(this.firstState)) {
                units++;
            }
            if (this.secondState != null && requiresConcreteWater(this.secondState)) {
                units++;
            }
            return units;
        }

        /**
         * Only the three concrete pieces need water; doors never do.
         */
        private static boolean requiresConcreteWater(BlockState state) {
            var block = state.m_60734_();
            return block == AddonBlocks.CONCRETE_BLOCK.get()
                    || block == AddonBlocks.CONCRETE_SLAB.get()
                    || block == AddonBlocks.CONCRETE_STAIRS.get();
        }

        /**
         * Return the same fields, marked Nullable to match the components.
         */
        @Override
        @Nullable
        public BlockPos secondPos() {
            return this.secondPos;
        }

        @Override
        @Nullable
        public BlockState secondState() {
            return this.secondState;
        }
    }

    /**
     * Separates the resource check from the water check so callers can tell which one failed.
     */
    public record ResourceAvailability(
            boolean resourcesAvailable,
            boolean waterAvailable) {

        /**
         * Used when no upgrade is found.
         */
        static final ResourceAvailability NONE = new ResourceAvailability(false, false);

        public boolean allAvailable() {
            return this.resourcesAvailable && this.waterAvailable;
        }
    }

    public static class Builder extends ItemActionType.Builder<Builder> {

        /**
         * Default squared reach is 16, which is a reach of 4 blocks.
         */
        private double maxDistanceSquared = 16;
        private Supplier<? extends RepairRaidBlockActionType> repairActionType;

        /**
         * Stores the square: maxDistance(3) gives 9.
         */
        public Builder maxDistance(double maxDistance) {
            this.maxDistanceSquared = maxDistance * maxDistance;
            return this;
        }

        public Builder repairActionType(Supplier<? extends RepairRaidBlockActionType> repairActionType) {
            this.repairActionType = repairActionType;
            return this;
        }

        @Override
        public UpgradeBaseBlockActionType build() {
            return new UpgradeBaseBlockActionType(this);
        }
    }
}
