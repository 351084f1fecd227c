/*
 * Runs a timed item action that upgrades the targeted block, checking permission, hammer
 * durability, siege state and resources when it starts, while it ticks and again when it stops.
 * Only after those checks does it call the type's upgrade and damage the hammer. start reads the
 * block state, picks settings from it and fixes startGameTime, which getProgress and isComplete
 * measure the duration against. tick cancels if the block changes or the target is lost, and hands
 * over to a repair action from the type when canUpgrade fails. stop upgrades only for a completed
 * reason and turns that reason into CANCELLED if any final check fails.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.action.item.ItemAction;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.world.action.hammer.BaseHammerActionHelper;
import com.lorvolia.mod.world.action.hammer.BaseHammerActionSettings;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class UpgradeBaseBlockAction extends ItemAction {

    private final UpgradeBaseBlockActionType type;
    private final LivingExtension<?, ?> performer;
    private final UseOnContext context;
    /**
     * Selects the after-repair checks in start and is passed to the message and availability
     * lookups; tick and stop call canUpgrade and hasUpgradeResources without it.
     */
    private final boolean afterRepair;

    /**
     * Stays null until start runs; tick cancels the action while it is null, so ticking before
     * start ends the action.
     */
    @Nullable
    private BlockState blockState;
    /**
     * The wood settings apply only until start replaces them with the result of forBlock; they
     * supply durationTicks and upgradeDurability.
     */
    private BaseHammerActionSettings.Settings settings = BaseHammerActionSettings.wood();
    /**
     * A negative value means unset; start fills it only then, so a time passed through the
     * five-argument constructor keeps an earlier timer running.
     */
    private long startGameTime = -1;
    /**
     * Makes the sound play on the first effect tick whatever the tick count is.
     */
    private boolean ranUpgradeEffects;

    public UpgradeBaseBlockAction(
            UpgradeBaseBlockActionType type,
            LivingExtension<?, ?> performer,
            UseOnContext context) {
        this(type, performer, context, false);
    }

    public UpgradeBaseBlockAction(
            UpgradeBaseBlockActionType type,
            LivingExtension<?, ?> performer,
            UseOnContext context,
            boolean afterRepair) {
        // The -1 start time leaves start to take the time from the level.
        this(type, performer, context, afterRepair, -1);
    }

    public UpgradeBaseBlockAction(
            UpgradeBaseBlockActionType type,
            LivingExtension<?, ?> performer,
            UseOnContext context,
            boolean afterRepair,
            long startGameTime) {
        super(context.m_43724_());
        this.type = type;
        this.performer = performer;
        this.context = context;
        this.afterRepair = afterRepair;
        this.startGameTime = startGameTime;
    }

    public boolean isAfterRepair() {
        return this.afterRepair;
    }

    public long getStartGameTime() {
        return this.startGameTime;
    }

    /**
     * Builds a new hit result from the context on every call.
     */
    public BlockHitResult getHitResult() {
        return new BlockHitResult(
                this.context.m_43720_(),
                this.context.m_43719_(),
                this.context.m_8083_(),
                this.context.m_43721_());
    }

    public LivingExtension<?, ?> performer() {
        return this.performer;
    }

    @Override
    public boolean start(boolean simulate) {
        // Runs even when simulating, so a simulated start also sets blockState and settings.
        this.blockState = this.performer.level().m_8055_(this.context.m_8083_());
        this.settings = BaseHammerActionSettings.forBlock(this.blockState);

        var permissionMessage = this.getPermissionFailureMessage();
        if (permissionMessage != null) {
            if (!simulate) {
                this.displayClientMessage(permissionMessage);
            }
            return false;
        }

        if (!BaseHammerActionHelper.hasEnoughDurability(
                this,
                this.settings.upgradeDurability())) {
            return false;
        }

        // Sits after the durability check but before canUpgrade, so a failed canUpgrade or a later
        // check still leaves the start time set, even when simulating.
        if (this.startGameTime < 0) {
            this.startGameTime = this.performer.level().m_46467_();
        }

        var canUpgrade = this.afterRepair
                ? this.type.canUpgradeAfterRepair(this.performer, this.context)
                : this.type.canUpgrade(this.performer, this.context);
        if (!canUpgrade) {
            return false;
        }

        var siegeMessage = this.getSiegeFailureMessage();
        if (siegeMessage != null) {
            if (!simulate) {
                this.displayClientMessage(siegeMessage);
            }
            return false;
        }

        var hasResources = this.afterRepair
                ? this.type.hasUpgradeResourcesAfterRepair(this.performer, this.context)
                : this.type.hasUpgradeResources(this.performer, this.context);
        if (!hasResources) {
            if (!simulate) {
                this.displayMissingResources();
            }
            return false;
        }

        // Only once every upgrade check passes does ItemAction decide whether the action starts.
        return super.start(simulate);
    }

    @Override
    public boolean tick() {
        var level = this.performer.level();
        var blockPos = this.context.m_8083_();

        // Compares states by reference, so any change to the block at the position cancels, as
        // does looking away.
        if (this.blockState == null
                || level.m_8055_(blockPos) != this.blockState
                || !this.type.isLookingAtTarget(this.performer, this.context)) {
            this.performer.cancelAction(true);
            return false;
        }

        if (!this.type.canUpgrade(this.performer, this.context)) {
            // When m_5776_ is true the action neither cancels nor switches; it only reports not
            // done.
            if (level.m_5776_()) {
                return false;
            }

            // A permission failure cancels outright and takes precedence over handing off to a
            // repair action.
            if (this.displayPermissionFailureIfPresent()) {
                this.performer.cancelAction(true);
                return false;
            }

            this.switchToRepairOrCancel();
            return false;
        }

        if (!level.m_5776_() && this.displayPermissionFailureIfPresent()) {
            this.performer.cancelAction(true);
            return false;
        }

        if (!level.m_5776_() && this.displaySiegeFailureIfPresent()) {
            this.performer.cancelAction(true);
            return false;
        }

        // Lets ItemAction advance first, then stops if that call ended or replaced this action.
        var itemUseComplete = super.tick();
        if (!BaseHammerActionHelper.isCurrentAction(this.performer, this)) {
            return false;
        }

        // Done when ItemAction reports the use complete or when the game time since startGameTime
        // reaches durationTicks.
        if (itemUseComplete || this.isComplete()) {
            if (level.m_5776_()) {
                return true;
            }

            if (!BaseHammerActionHelper.hasEnoughDurability(
                    this,
                    this.settings.upgradeDurability())) {
                this.performer.cancelAction(true);
                return false;
            }

            if (this.displayPermissionFailureIfPresent()) {
                this.performer.cancelAction(true);
                return false;
            }

            if (this.displaySiegeFailureIfPresent()) {
                this.performer.cancelAction(true);
                return false;
            }

            if (!this.type.hasUpgradeResources(this.performer, this.context)) {
                this.displayMissingResources();
                this.performer.cancelAction(true);
                return false;
            }

            // Reports completion only; the upgrade itself happens in stop, which repeats these
            // checks.
            return true;
        }

        // Hammering sound on the first tick and then every 10 ticks of use.
        if (!this.ranUpgradeEffects || this.getTicksUsingItem() % 10 == 0) {
            this.ranUpgradeEffects = true;
            // Pitch is nextFloat() * 0.4 + 0.8, so a roll of 0.5 gives 1.0, within the range 0.8
            // up to but not including 1.2.
            this.performer.entity().m_5496_(
                    SoundEvents.f_12630_,
                    0.6F,
                    this.performer.random().nextFloat() * 0.4F + 0.8F);
        }

        return false;
    }

    @Override
    public void stop(StopReason reason) {
        // A local copy lets a failed final check downgrade a completed stop to CANCELLED before it
        // reaches ItemAction.
        var stopReason = reason;

        // Only a completed stop with m_5776_ false runs the checks and the upgrade; any other stop
        // passes through unchanged.
        if (stopReason.isCompleted() && !this.performer.level().m_5776_()) {
            if (!BaseHammerActionHelper.hasEnoughDurability(
                    this,
                    this.settings.upgradeDurability())) {
                stopReason = StopReason.CANCELLED;
            } else if (this.displayPermissionFailureIfPresent()) {
                stopReason = StopReason.CANCELLED;
            } else if (this.displaySiegeFailureIfPresent()) {
                stopReason = StopReason.CANCELLED;
            } else if (!this.type.hasUpgradeResources(this.performer, this.context)) {
                this.displayMissingResources();
                stopReason = StopReason.CANCELLED;
            } else if (this.type.upgrade(this.performer, this.context)) {
                this.damageHammer();
            } else {
                stopReason = StopReason.CANCELLED;
            }
        }

        super.stop(stopReason);
    }

    public ActionObserver createPerformerObserver() {
        // The progress bar shows the block name from the stored blockState, which is null before
        // start, and reads progress from getProgress.
        return ActionObserver.create(
                this,
                BlockActionProgressBar.create(
                        "action.tcdeuaddons.upgrade_base_block.block_message",
                        () -> BlockActionProgressBar.getBlockName(
                                this.performer,
                                this.context,
                                this.blockState),
                        this::getProgress));
    }

    @Override
    public UpgradeBaseBlockActionType type() {
        return this.type;
    }

    @Override
    public float getProgress(float partialTicks) {
        // Progress is the game time elapsed since startGameTime over durationTicks, interpolated
        // by partialTicks.
        return BaseHammerActionHelper.getProgress(
                this.performer,
                this.startGameTime,
                this.settings.durationTicks(),
                partialTicks);
    }

    private boolean isComplete() {
        return BaseHammerActionHelper.isComplete(
                this.performer,
                this.startGameTime,
                this.settings.durationTicks());
    }

    private void damageHammer() {
        BaseHammerActionHelper.damageHammer(
                this,
                this.performer,
                this.settings.upgradeDurability());
    }

    private void switchToRepairOrCancel() {
        // Builds the repair action from the same performer and context, so it targets the same
        // block.
        var nextAction = this.type.createRepairAction(this.performer, this.context);
        if (nextAction.isEmpty()) {
            this.performer.cancelAction(true);
            return;
        }

        // This action is cancelled before the repair action is performed, so the repair takes its
        // place instead of running alongside it.
        this.performer.cancelAction(true);
        this.performer.performAction(nextAction.get(), true);
    }

    private void displayMissingResources() {
        // Availability is looked up with afterRepair, so the missing-resource message can use the
        // after-repair variant.
        if (this.performer.entity() instanceof ServerPlayer player) {
            var availability = this.type.getUpgradeAvailability(
                    this.performer,
                    this.context,
                    this.afterRepair);
            player.m_5661_(
                    ConcreteWaterHelper.missingMessage(
                            availability.resourcesAvailable(),
                            availability.waterAvailable()),
                    true);
        }
    }

    /**
     * Returns true only when a message was shown; every caller then cancels or downgrades the
     * stop.
     */
    private boolean displayPermissionFailureIfPresent() {
        var message = this.getPermissionFailureMessage();
        if (message == null) {
            return false;
        }

        this.displayClientMessage(message);
        return true;
    }

    @Nullable
    private Component getPermissionFailureMessage() {
        // The type supplies an optional message; no message means the permission check passed.
        return this.type.getPermissionFailureMessage(this.performer, this.context, this.afterRepair).orElse(null);
    }

    private boolean displaySiegeFailureIfPresent() {
        var message = this.getSiegeFailureMessage();
        if (message == null) {
            return false;
        }

        this.displayClientMessage(message);
        return true;
    }

    @Nullable
    private Component getSiegeFailureMessage() {
        // No message means no siege blocks the upgrade.
        return this.type.getSiegeFailureMessage(this.performer, this.context, this.afterRepair).orElse(null);
    }

    private void displayClientMessage(Component message) {
        // Performers that are not ServerPlayer instances get no message, though the checks still
        // fail for them.
        if (this.performer.entity() instanceof ServerPlayer player) {
            player.m_5661_(message, true);
        }
    }
}
