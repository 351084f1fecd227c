/*
 * Hides the modifier part of the tooltip for Crafting Dead pickaxes, gated on
 * LicenseHandler.runtime().
 */
package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.world.item.ModPickaxeItem;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ModPickaxeItem.class)
public class ModPickaxeItemMixin {

    /**
     * Скрываем строку с уроном и скоростью удара для кирок мода.
     */
    @Inject(
            method = "appendHoverText",
            at = @At("HEAD")
    )
    private void hideAttributes(
            ItemStack stack,
            Level world,
            List<Component> tooltip,
            @NotNull TooltipFlag flag,
            CallbackInfo ci
    ) {
        // Executed at HEAD of appendHoverText, so the MODIFIERS part is passed to m_41654_ on the
        // stack before the original method adds its lines. If runtime() returns false, the stack
        // is left as it was and the normal tooltip results.
        if (LicenseHandler.runtime()) {
            stack.m_41654_(ItemStack.TooltipPart.MODIFIERS);
        }
    }
}
