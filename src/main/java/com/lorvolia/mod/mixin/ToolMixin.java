/*
 * Stops the CraftingDead fire axe, hatchet, chainsaw and shovel from running the AxeItem and
 * ShovelItem useOn logic when tool interaction is disabled in the server config or
 * RuntimeGate.pass() fails.
 */
package com.lorvolia.mod.mixin;

import com.craftingdead.core.world.item.ModItems;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.RuntimeGate;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.context.UseOnContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin({AxeItem.class, ShovelItem.class})
public abstract class ToolMixin {
    @Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
    private void useOn(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        if (!Configuration.SERVER_CONFIG.disableToolInteraction.get() && RuntimeGate.pass()) {
            return;
        }

        ItemStack stack = context.m_43722_();
        // Items are compared by identity with the registered instances, so any other axe or shovel
        // keeps the original behaviour.
        if (stack.m_41720_() == ModItems.FIRE_AXE.get() || stack.m_41720_() == ModItems.HATCHET.get() || stack.m_41720_() == ModItems.CHAINSAW.get() || stack.m_41720_() == ModItems.SHOVEL.get()) {
            // Returning PASS cancels useOn, so the use falls through to other handlers.
            cir.setReturnValue(InteractionResult.PASS);
        }
    }
}
