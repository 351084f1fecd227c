/*
 * When Addons is enabled, strips the modifier part from melee weapon tooltips.
 */
package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.world.item.MeleeWeaponItem;
import com.lorvolia.mod.Addons;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MeleeWeaponItem.class, remap = false)
public class MeleeWeaponItemMixin {

    /**
     * Скрываем строку с уроном и скоростью удара для оружия ближнего боя.
     */
    @Inject(
            method = "appendHoverText",
            at = @At("HEAD"),
            remap = true
    )
    private void hideAttributes(ItemStack stack, Level world, List<Component> tooltip, TooltipFlag flag, CallbackInfo ci) {
        // Injected at HEAD, so MODIFIERS is passed to m_41654_ on the stack before the rest of
        // appendHoverText runs. remap = true on the injection overrides the class-level remap =
        // false, so the vanilla method name is remapped.
        if (Addons.isEnabled()) {
            stack.m_41654_(ItemStack.TooltipPart.MODIFIERS);
        }
    }
}
