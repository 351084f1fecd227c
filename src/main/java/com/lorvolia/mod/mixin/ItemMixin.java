/*
 * Adds an extra translated tooltip line to saddle items while addons are enabled.
 */
package com.lorvolia.mod.mixin;

import com.lorvolia.mod.Addons;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SaddleItem;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Item.class)
public class ItemMixin {

    @Inject(method = "appendHoverText", at = @At("TAIL"))
    private void appendHoverText(
            ItemStack stack,
            Level world,
            List<Component> tooltip,
            TooltipFlag flag,
            CallbackInfo ci) {
        // The check uses the stack's item rather than this, and since the hook sits at TAIL, the
        // line goes after any text the base method added.
        if (Addons.isEnabled() && (Item) (Object) stack.m_41720_() instanceof SaddleItem) {
            tooltip.add(new TranslatableComponent("item.tcdeuaddons.protection_low.information"));
        }
    }
}
