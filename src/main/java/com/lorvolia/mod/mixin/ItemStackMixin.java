/*
 * Hooks ItemStack in four places. An inventory tick zeroes an addon item's stack and stops the
 * tick when Addons.isEnabled() is false and the level's f_46443_ flag is unset. Building a tooltip
 * can hide the modifier section for the mod's tool and weapon types, each behind its own gate. Any
 * tooltip flag for which m_7050_ is true is swapped for the normal one. The durability bar colour
 * is replaced by one computed from damage unless a config and license check both say otherwise.
 */
package com.lorvolia.mod.mixin;

import com.craftingdead.core.world.item.MeleeWeaponItem;
import com.craftingdead.core.world.item.ModAxeItem;
import com.craftingdead.core.world.item.ModPickaxeItem;
import com.craftingdead.core.world.item.ModShovelItem;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.RuntimeGate;
import com.lorvolia.mod.world.item.AddonItems;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public class ItemStackMixin {

	@Inject(method = "inventoryTick", at = @At(value = "HEAD"), cancellable = true)
	private void removeDisabledModItem(Level level, Entity entity, int slot, boolean selected,
		CallbackInfo ci) {
		if (level.f_46443_ || Addons.isEnabled()) {
			return;
		}

		var stack = (ItemStack) (Object) this;
		if (AddonItems.isModItem(stack)) {
			stack.m_41764_(0);
			// Cancelling stops the rest of the tick from running on a stack that was just zeroed.
			ci.cancel();
		}
	}

	@Inject(method = "getTooltipLines", at = @At("HEAD"))
	private void hideWeaponAttributesBeforeTooltip(Player player, TooltipFlag flag,
		CallbackInfoReturnable<List<Component>> cir) {
		var stack = (ItemStack) (Object) this;
		var item = stack.m_41720_();

		// Because && binds tighter than ||, each type is paired with its own gate, e.g. a
		// ModPickaxeItem hides modifiers only when LicenseHandler.runtime() is true.
		boolean shouldHide =
			item instanceof ModAxeItem && LicenseHandler.allowed() ||
				item instanceof ModPickaxeItem && LicenseHandler.runtime() ||
				item instanceof ModShovelItem && RuntimeGate.pass() ||
				item instanceof MeleeWeaponItem && Addons.isEnabled();

		if (shouldHide) {
			// Runs at HEAD, so the hidden part takes effect for the tooltip being built in this
			// same call.
			stack.m_41654_(ItemStack.TooltipPart.MODIFIERS);
		}
	}

	/**
	 * argsOnly rewrites the flag parameter itself, so the tooltip body receives NORMAL in place of
	 * any flag for which m_7050_ is true; every other flag passes through untouched.
	 */
	@ModifyVariable(method = "getTooltipLines", at = @At("HEAD"), argsOnly = true)
	private TooltipFlag disableAdvancedTooltips(TooltipFlag flag) {
		return flag.m_7050_() ? TooltipFlag.Default.NORMAL : flag;
	}

	@Inject(method = "getBarColor", at = @At("HEAD"), cancellable = true)
	private void customBarColor(CallbackInfoReturnable<Integer> cir) {
		// Vanilla colouring is kept only when custom colours are disallowed and
		// LicenseHandler.allowed() is true; in every other case the colour below is returned.
		if (!Configuration.SERVER_CONFIG.allowCustomBarColor.get() && LicenseHandler.allowed()) {
			return;
		}

		ItemStack itemStack = (ItemStack) (Object) this;
		// Float division, so a zero divisor gives NaN or infinity rather than throwing. Example:
		// damageFraction = 0.5 gives saturation 0.4 and brightness 0.4. damageFraction = 1 gives
		// saturation 0 and brightness 0.2.
		float damageFraction = (float) itemStack.m_41773_() / (float) itemStack.m_41776_();

		// The hue stays fixed while saturation and brightness fall with damage; an undamaged item
		// (fraction 0) gets saturation 0.8 and brightness 0.6.
		float hue = 0.08f;
		float saturation = 0.8f * (1 - damageFraction);
		float brightness = 0.2f + 0.4f * (1 - damageFraction);

		int customColor = Mth.m_14169_(hue, saturation, brightness);

		cir.setReturnValue(customColor);
	}

}
