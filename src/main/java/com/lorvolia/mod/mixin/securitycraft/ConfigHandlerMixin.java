/*
 * Hooks SecurityCraft's ConfigHandler only when that class is present, and with remap off because
 * its names are not game names. At the start of onModConfig, the mod's compatibility settings are
 * applied from the event's config.
 */
package com.lorvolia.mod.mixin.securitycraft;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.compat.SecurityCraftCompat;

import net.minecraftforge.fml.event.config.ModConfigEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "net.geforcemods.securitycraft.ConfigHandler", remap = false)
public abstract class ConfigHandlerMixin {
	@Inject(method = "onModConfig", at = @At("HEAD"))
	private static void applyCompatibilitySettings(ModConfigEvent event, CallbackInfo ci) {
		// Only Loading and Reloading events with the addons enabled pass; every other
		// ModConfigEvent is ignored, and because this runs at HEAD the settings are applied before
		// SecurityCraft's own handling.
		if (Addons.isEnabled() && (event instanceof ModConfigEvent.Loading || event instanceof ModConfigEvent.Reloading)) {
			SecurityCraftCompat.applyServerConfig(event.getConfig());
		}
	}
}
