/*
 * Filters mouse presses before MouseHandler handles them. Presses with no player, with f_91080_
 * set, or with no PlayerExtension pass through. Otherwise the press goes first to AddonKeyMappings
 * and is then checked against the bindings f_92090_, f_92093_ and f_92103_, each cancelled under
 * its own condition: an active PARACHUTE effect, allowOffhandSwap off while Addons is enabled, or
 * allowTogglePerspective off for a licensed client outside a safe zone.
 */
package com.lorvolia.mod.mixin;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.blaze3d.platform.InputConstants;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.client.AddonKeyMappings;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.util.BiomeUtil;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MouseHandler.class)
public class MouseHandlerMixin {

  private static final double BINOCULAR_TARGET_RANGE = 256.0D;

  @Inject(method = "onPress", at = @At("HEAD"), cancellable = true)
  private void cancelMousePress(long windowPointer, int button, int action, int mods,
      CallbackInfo ci) {
    // Action 0 is a GLFW button release, so releases always reach vanilla unfiltered.
    if (action == 0) {
      return;
    }

    Minecraft minecraft = Minecraft.m_91087_();
    if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
      return;
    }

    PlayerExtension<LocalPlayer> playerExtension = PlayerExtension.get(minecraft.f_91074_);
    if (playerExtension == null) {
      return;
    }

    LocalPlayer player = playerExtension.entity();
    InputConstants.Key pressedMouse = InputConstants.Type.MOUSE.m_84895_(button);

    // Addon key mappings get the first chance at the press. If one consumes it, none of the
    // binding checks below run.
    if (AddonKeyMappings.handleAction(minecraft, pressedMouse)) {
      ci.cancel();
      return;
    }

    if (pressedMouse.equals(minecraft.f_91066_.f_92090_.getKey())
        && playerExtension.entity().m_21023_(AddonEffectTypes.PARACHUTE.get())) {
      ci.cancel();
      return;
    }

    if (pressedMouse.equals(minecraft.f_91066_.f_92093_.getKey())
        && !Configuration.SERVER_CONFIG.allowOffhandSwap.get() && Addons.isEnabled()) {
      ci.cancel();
      return;
    }

    // Needs LicenseHandler.allowed() as well. A player inside a safe zone keeps this binding even
    // when the setting disallows it.
    if (pressedMouse.equals(minecraft.f_91066_.f_92103_.getKey())
        && !Configuration.SERVER_CONFIG.allowTogglePerspective.get()
        && LicenseHandler.allowed() &&
        !BiomeUtil.isPlayerInSafeZone(player)) {
      ci.cancel();
    }
  }
}
