/*
 * Hides the modifier part of the tooltip for Crafting Dead shovels, gated on RuntimeGate.pass().
 */
package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.world.item.ModShovelItem;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.RuntimeGate;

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

@Mixin(ModShovelItem.class)
public class ModShovelItemMixin {

    /**
     * Скрываем строку с уроном и скоростью удара для лопат мода.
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
        // Because the injection is at HEAD, m_41654_ receives MODIFIERS before appendHoverText
        // builds its own lines. When pass() returns false, the stack is not touched and the
        // tooltip keeps its usual content.
        if (RuntimeGate.pass()) {
            stack.m_41654_(ItemStack.TooltipPart.MODIFIERS);
        }
    }
}
