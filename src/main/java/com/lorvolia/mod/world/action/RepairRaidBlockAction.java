/*
 * Runs a timed, hammer-driven repair on the block at the context's position. start reads that
 * block's state and picks settings for it, then checks durability, the type's canRepair rule and
 * the resources. tick keeps the action alive only while the state is unchanged and the performer
 * still looks at the target, playing sounds until the duration from startGameTime elapses. On
 * completion, the non-m_5776_ side spends durability and runs the type's repair, then cancels this
 * action and starts whatever follow-up the type builds. stop repeats the resource check and the
 * repair when it is called as completed.
 */
package com.lorvolia.mod.world.action;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.ActionObserver;
import com.craftingdead.core.world.action.item.ItemAction;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.world.action.hammer.BaseHammerActionHelper;
import com.lorvolia.mod.world.action.hammer.BaseHammerActionSettings;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class RepairRaidBlockAction extends ItemAction {

	private final RepairRaidBlockActionType type;
	private final LivingExtension<?, ?> performer;
	private final UseOnContext context;
	@Nullable
	private BlockState blockState;
	/**
	 * These settings are a default until start replaces them with settings chosen for the targeted
	 * state, so getProgress before start uses them.
	 */
	private BaseHammerActionSettings.Settings settings = BaseHammerActionSettings.wood();
	/**
	 * -1 means unset. A non-negative value passed to the constructor is kept by start, so progress
	 * counts from that time instead of from the start call.
	 */
	private long startGameTime = -1L;
	/**
	 * This is false until the first sound plays, so the sound fires on the first tick and then on
	 * every tick where the item-use count is a multiple of 10.
	 */
	private boolean ranRepairEffects;

	public RepairRaidBlockAction(RepairRaidBlockActionType type, LivingExtension<?, ?> performer, UseOnContext context) {
		this(type, performer, context, -1L);
	}

	public RepairRaidBlockAction(RepairRaidBlockActionType type, LivingExtension<?, ?> performer, UseOnContext context, long startGameTime) {
		super(context.m_43724_());
		this.type = type;
		this.performer = performer;
		this.context = context;
		this.startGameTime = startGameTime;
	}

	public UseOnContext getContext() {
		return this.context;
	}

	public long getStartGameTime() {
		return this.startGameTime;
	}

	public BlockHitResult getHitResult() {
		return new BlockHitResult(this.context.m_43720_(), this.context.m_43719_(), this.context.m_8083_(), this.context.m_43721_());
	}

	public LivingExtension<?, ?> performer() {
		return this.performer;
	}

	@Override
	public boolean start(boolean simulate) {
		// tick compares against this captured state by identity, and any change at that position
		// cancels the action.
		this.blockState = this.performer.level().m_8055_(this.context.m_8083_());
		this.settings = BaseHammerActionSettings.forBlock(this.blockState);

		if (!BaseHammerActionHelper.hasEnoughDurability(this, this.settings.repairDurability())) {
			return false;
		}

		// This is set only after the durability check passes, and only when the constructor did
		// not supply a time.
		if (this.startGameTime < 0) {
			this.startGameTime = this.performer.level().m_46467_();
		}

		if (!this.type.canRepair(this.performer, this.context)) {
			return false;
		}

		if (!this.type.hasRepairResources(this.performer, this.context)) {
			// The missing-resources message is shown only on a real start, never while simulating.
			if (!simulate) {
				this.displayMissingResources();
			}
			return false;
		}

		return super.start(simulate);
	}

	@Override
	public boolean tick() {
		Level level = this.performer.level();
		BlockPos blockPos = this.context.m_8083_();

		// blockState is still null if start has not run, which is treated like a changed block.
		if (this.blockState == null
				|| level.m_8055_(blockPos) != this.blockState
				|| !this.type.isLookingAtTarget(this.performer, this.context)) {
			this.performer.cancelAction(true);
			return false;
		}

		if (!this.type.canRepair(this.performer, this.context)) {
			// When level.m_5776_() is true, the action just waits; the switch to another action
			// happens only on the other side.
			if (level.m_5776_()) {
				return false;
			}

			this.switchToUpgradeOrCancel();
			return false;
		}

		boolean itemUseComplete = super.tick();
		// super.tick may have replaced or stopped this action; if so, nothing more is done here.
		if (!BaseHammerActionHelper.isCurrentAction(this.performer, this)) {
			return false;
		}

		// Either the item-use timer or the elapsed game time from startGameTime can finish the
		// repair.
		if (itemUseComplete || this.isComplete()) {
			if (level.m_5776_()) {
				return true;
			}

			this.completeRepairAndContinue();
			return false;
		}

		// Example: ticks 10, 20 and 30 replay the sound; ticks 11 to 19 do not, except on the very
		// first tick.
		if (!this.ranRepairEffects || this.getTicksUsingItem() % 10 == 0) {
			this.ranRepairEffects = true;
			this.performer.entity().m_5496_(SoundEvents.f_12630_,
					0.6F,
					this.performer.random().nextFloat() * 0.4F + 0.8F);
		}
		return false;
	}

	@Override
	public void stop(StopReason reason) {
		StopReason stopReason = reason;
		// A completed stop on the non-m_5776_ side re-checks resources and performs the repair. A
		// failure changes the reason to CANCELLED before super.stop sees it.
		if (reason.isCompleted() && !this.performer.level().m_5776_()) {
			if (!this.type.hasRepairResources(this.performer, this.context)) {
				this.displayMissingResources();
				stopReason = StopReason.CANCELLED;
			} else if (!this.type.repair(this.performer, this.context)) {
				stopReason = StopReason.CANCELLED;
			}
		}

		super.stop(stopReason);
	}

	public ActionObserver createPerformerObserver() {
		return ActionObserver.create(this,
				BlockActionProgressBar.create("action.tcdeuaddons.repair_raid_block.block_message",
						() -> BlockActionProgressBar.getBlockName(this.performer, this.context, this.blockState),
						this::getProgress));
	}

	@Override
	public RepairRaidBlockActionType type() {
		return this.type;
	}

	@Override
	public float getProgress(float partialTicks) {
		return BaseHammerActionHelper.getProgress(this.performer,
				this.startGameTime,
				this.settings.durationTicks(),
				partialTicks);
	}

	private void completeRepairAndContinue() {
		if (!BaseHammerActionHelper.hasEnoughDurability(this, this.settings.repairDurability())) {
			this.performer.cancelAction(true);
			return;
		}

		// Read before repair runs, so the follow-up choice reflects the block as it was before
		// this repair step.
		boolean repairedFully = this.type.willRepairFully(this.performer, this.context);
		if (!this.type.hasRepairResources(this.performer, this.context)) {
			this.displayMissingResources();
			this.performer.cancelAction(true);
			return;
		}

		if (!this.performer.level().m_5776_()
				&& !this.type.repair(this.performer, this.context)) {
			this.performer.cancelAction(true);
			return;
		}

		this.finishUseEffects();
		this.switchToNextAction(repairedFully);
	}

	private void switchToUpgradeOrCancel() {
		// Passing true means a block this action may no longer repair is treated as fully repaired
		// when the follow-up is chosen.
		this.switchToNextAction(true);
	}

	private void switchToNextAction(boolean repairedFully) {
		Optional<Action> nextAction = this.type.createNextActionAfterRepair(this.performer,
				this.context,
				repairedFully);
		if (nextAction.isEmpty()) {
			this.performer.cancelAction(true);
			return;
		}

		// The current action is cancelled before the next one is performed, in both branches.
		this.performer.cancelAction(true);
		this.performer.performAction(nextAction.get(), true);
	}

	private boolean isComplete() {
		return BaseHammerActionHelper.isComplete(this.performer, this.startGameTime, this.settings.durationTicks());
	}

	private void finishUseEffects() {
		if (this.performer.level().m_5776_()) {
			return;
		}

		// Damage uses the same durability amount that start and completeRepairAndContinue checked,
		// so it is applied once per completed repair step.
		BaseHammerActionHelper.damageHammer(this, this.performer, this.settings.repairDurability());

		this.type.getFinishSound()
				.ifPresent(sound -> this.performer.entity().m_5496_(sound,
						this.type.getFinishSoundVolume(),
						this.type.getFinishSoundPitch()));
	}

	private void displayMissingResources() {
		// Only players get the message, and its text is chosen by ConcreteWaterHelper from the two
		// availability flags.
		if (this.performer.entity() instanceof ServerPlayer player) {
			RepairRaidBlockActionType.ResourceAvailability availability = this.type.getRepairAvailability(this.performer, this.context);
			player.m_5661_(ConcreteWaterHelper.missingMessage(availability.resourcesAvailable(), availability.waterAvailable()), true);
		}
	}
}
