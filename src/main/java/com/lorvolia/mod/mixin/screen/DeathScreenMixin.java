/*
 * Extends the death screen with a sleeping-bag respawn option and a confirmation step before
 * leaving for the title screen. After init, the first button in f_169295_ is relabelled when
 * f_95908_ is false, and a sleeping-bag button is added if SleepingBagClientData has entries.
 * Every tick rechecks those entries, adding or removing that button and moving the second button
 * between a quarter of the height plus 120 and plus 96. The field tcdeuaddons$sleepingBagButton is
 * the shared state: it is non-null exactly while the added button is present.
 */
package com.lorvolia.mod.mixin.screen;

import com.lorvolia.mod.client.SleepingBagClientData;
import com.lorvolia.mod.client.gui.screen.DeathScreenConfirmScreen;
import com.lorvolia.mod.client.gui.screen.SleepingBagRespawnScreen;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(DeathScreen.class)
public abstract class DeathScreenMixin extends Screen {
	/**
	 * The code treats index 0 as the button it relabels and index 1 as the button it moves, so
	 * both rely on init having filled this list first.
	 */
	@Shadow @Final private List<Button> f_169295_;
	@Shadow @Final private boolean f_95908_;
	@Shadow private int f_95906_;

	@Unique
	private Button tcdeuaddons$sleepingBagButton;

	/**
	 * Only here so the class compiles against Screen's constructor.
	 */
	protected DeathScreenMixin() {
		super(TextComponent.f_131282_);
	}

	@Inject(method = "init", at = @At("TAIL"))
	private void tcdeuaddons$addSleepingBagRespawnButton(CallbackInfo ci) {
		if (!this.f_95908_ && !this.f_169295_.isEmpty()) {
			this.f_169295_.get(0).m_93666_(new TranslatableComponent("deathScreen.tcdeuaddons.respawn_spawn"));
		}

		// The added button's action calls f_96541_, so it is not created while that is null.
		if (!SleepingBagClientData.hasEntries() || this.f_96541_ == null) {
			return;
		}

		this.tcdeuaddons$addSleepingBagButton();
	}

	@Inject(method = "tick", at = @At("TAIL"))
	private void tcdeuaddons$syncSleepingBagButton(CallbackInfo ci) {
		boolean hasSleepingBags = SleepingBagClientData.hasEntries();
		// Covers entries that arrive after init has already run.
		if (hasSleepingBags && this.tcdeuaddons$sleepingBagButton == null && this.f_96541_ != null) {
			this.tcdeuaddons$addSleepingBagButton();
		} else if (!hasSleepingBags && this.tcdeuaddons$sleepingBagButton != null) {
			// The button is removed through m_169411_ and also from f_169295_, so later size
			// checks on the list stay correct.
			this.m_169411_(this.tcdeuaddons$sleepingBagButton);
			this.f_169295_.remove(this.tcdeuaddons$sleepingBagButton);
			this.tcdeuaddons$sleepingBagButton = null;
			// Moves the second button back into the freed slot, for example to y 156 when the
			// height is 240.
			this.tcdeuaddons$setTitleButtonY(this.f_96544_ / 4 + 96);
		}
	}

	/**
	 * Targets the second Button constructor call in init (ordinal 1) and swaps its sixth argument,
	 * the OnPress action.
	 */
	@ModifyArg(
		method = "init",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/client/gui/components/Button;<init>(IIIILnet/minecraft/network/chat/Component;Lnet/minecraft/client/gui/components/Button$OnPress;)V",
			ordinal = 1),
		index = 5)
	private Button.OnPress tcdeuaddons$replaceTitleButtonAction(Button.OnPress original) {
		return button -> {
			// When f_95908_ is true or there is no client reference, the original action runs
			// unchanged.
			if (this.f_95908_ || this.f_96541_ == null) {
				original.m_93750_(button);
				return;
			}

			DeathScreenConfirmScreen confirmScreen = new DeathScreenConfirmScreen(confirmed -> {
				if (confirmed) {
					this.tcdeuaddons$exitToTitleScreen();
				} else {
					// Declining reopens this same death screen, so its buttons and state are kept.
					this.f_96541_.m_91152_(this);
				}
			}, new TranslatableComponent("deathScreen.quit.confirm"), TextComponent.f_131282_,
				new TranslatableComponent("deathScreen.titleScreen"),
				new TranslatableComponent("deathScreen.tcdeuaddons.back"));
			this.f_96541_.m_91152_(confirmScreen);
			confirmScreen.m_95663_(20);
		};
	}

	/**
	 * The body never runs; the shadowed method replaces it.
	 */
	@Shadow
	private void m_95934_() {
		throw new AssertionError();
	}

	@Unique
	private void tcdeuaddons$exitToTitleScreen() {
		this.m_95934_();
	}

	@Unique
	private void tcdeuaddons$addSleepingBagButton() {
		// Moves the second button down one slot to make room: with a height of 240 the new button
		// sits at y 156 and the second button at 180.
		if (this.f_169295_.size() > 1) {
			this.tcdeuaddons$setTitleButtonY(this.f_96544_ / 4 + 120);
		}

		this.tcdeuaddons$sleepingBagButton = this.m_142416_(
			new Button(this.f_96543_ / 2 - 100, this.f_96544_ / 4 + 96, 200, 20,
				new TranslatableComponent("deathScreen.tcdeuaddons.respawn_sleeping_bag"),
				button -> this.f_96541_.m_91152_(new SleepingBagRespawnScreen(this))));
		// The new button's f_93623_ follows whether f_95906_ has reached 20 at the moment it is
		// added.
		this.tcdeuaddons$sleepingBagButton.f_93623_ = this.f_95906_ >= 20;
		this.f_169295_.add(this.tcdeuaddons$sleepingBagButton);
	}

	@Unique
	private void tcdeuaddons$setTitleButtonY(int y) {
		// Does nothing when init created fewer than two buttons.
		if (this.f_169295_.size() > 1) {
			this.f_169295_.get(1).f_93621_ = y;
		}
	}
}
