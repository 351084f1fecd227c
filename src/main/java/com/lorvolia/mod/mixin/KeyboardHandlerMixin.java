/*
 * Two client keyboard hooks. The debug-key hook swallows H and switches the f_92125_ option off if
 * it is on. The key-press hook checks bindings in order: while spectating with no f_91080_ screen,
 * pressing the f_92092_ binding sends an equipment-view request for the spectated player in place
 * of normal handling. The f_92090_, f_92093_ and f_92103_ bindings are blocked under parachute,
 * config, Addons and safe-zone conditions.
 */
package com.lorvolia.mod.mixin;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.blaze3d.platform.InputConstants;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.client.SpectatorClient;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SOpenInvSeeViewPacket;
import com.lorvolia.mod.util.BiomeUtil;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import net.minecraft.client.KeyboardHandler;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(KeyboardHandler.class)
public class KeyboardHandlerMixin {

	@Inject(method = "handleDebugKeys", at = @At("HEAD"), cancellable = true)
	private void disableAdvancedTooltipShortcut(final int key, final CallbackInfoReturnable<Boolean> cir) {
		// Only H is intercepted; every other debug key keeps its vanilla handling.
		if (key != GLFW.GLFW_KEY_H) {
			return;
		}

		final Options options = Minecraft.m_91087_().f_91066_;
		// The option can only be cleared here, never set, and m_92169_ runs only when the value
		// actually changed.
		if (options.f_92125_) {
			options.f_92125_ = false;
			options.m_92169_();
		}
		// Setting a return value cancels the call, so vanilla's own H handling never runs and the
		// key counts as handled.
		cir.setReturnValue(true);
	}

	@Inject(method = "keyPress", at = @At("HEAD"), cancellable = true)
	private void handleKeyPress(long windowPointer, int key, int scanCode, int action, int modifiers,
		CallbackInfo ci) {

		// Press and repeat actions both continue; only the spectator branch below requires a fresh
		// press, so held keys can still be blocked.
		if (action == GLFW.GLFW_RELEASE) {
			return;
		}

		var minecraft = Minecraft.m_91087_();
		if (minecraft.f_91074_ == null) {
			return;
		}

		// Bindings are compared on the translated key alone, so modifier keys do not affect a
		// match.
		var keyName = InputConstants.m_84827_(key, scanCode);
		var spectatedPlayer = SpectatorClient.getSpectatedPlayer();

		if (action == GLFW.GLFW_PRESS && minecraft.f_91080_ == null && spectatedPlayer != null &&
			keyName.equals(minecraft.f_91066_.f_92092_.getKey())) {
			PacketChannel.PLAY.getSimpleChannel()
				.sendToServer(new C2SOpenInvSeeViewPacket(spectatedPlayer.m_142081_(),
					C2SOpenInvSeeViewPacket.View.EQUIPMENT));
			ci.cancel();
			return;
		}

		var playerExtension = PlayerExtension.get(minecraft.f_91074_);
		if (playerExtension == null) {
			return;
		}

		final var player = playerExtension.entity();

		// A key shared by several bindings is tested branch by branch, and only the first branch
		// whose full condition holds cancels, e.g. the jump-style first check falls through when
		// no parachute effect is active.
		if (keyName.equals(minecraft.f_91066_.f_92090_.getKey())
			&& playerExtension.entity().m_21023_(AddonEffectTypes.PARACHUTE.get())) {
			ci.cancel();
		} else if (keyName.equals(minecraft.f_91066_.f_92093_.getKey())
			&& !Configuration.SERVER_CONFIG.allowOffhandSwap.get() && Addons.isEnabled()) {
			ci.cancel();
		} else if (keyName.equals(minecraft.f_91066_.f_92103_.getKey())
			&& !Configuration.SERVER_CONFIG.allowTogglePerspective.get() && Addons.isEnabled()
			&& !BiomeUtil.isPlayerInSafeZone(player)) {
			ci.cancel();
		}
	}

}
