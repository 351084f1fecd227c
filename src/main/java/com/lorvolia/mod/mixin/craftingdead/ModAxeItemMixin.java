/*
 * Hides the modifier part of the tooltip for Crafting Dead axes, gated on LicenseHandler.allowed()
 * rather than Addons.isEnabled().
 */
package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.world.item.ModAxeItem;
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

@Mixin(ModAxeItem.class)
public class ModAxeItemMixin {

    /**
     * Скрываем строку с уроном и скоростью удара для топоров мода.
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
        // Runs at the head of appendHoverText, so the stack is updated through m_41654_ with
        // MODIFIERS before the original tooltip lines are added. When allowed() returns false,
        // nothing changes and the tooltip is built as usual.
        if (LicenseHandler.allowed()) {
            stack.m_41654_(ItemStack.TooltipPart.MODIFIERS);
        }
    }
}
