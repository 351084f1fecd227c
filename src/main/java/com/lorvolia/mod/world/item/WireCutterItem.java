/*
 * Action item whose tooltip appends the remaining durability, computed as maximum damage minus
 * current damage, after the inherited lines.
 */
package com.lorvolia.mod.world.item;

import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.item.ActionItem;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

public class WireCutterItem extends ActionItem {

    public WireCutterItem(
            Supplier<? extends ItemActionType<?>> itemActionType,
            Item.Properties properties) {
        super(itemActionType, properties);
    }

    @Override
    public void m_7373_(ItemStack pStack, Level pLevel, List<Component> list,
            @NotNull TooltipFlag pIsAdvanced) {
        // Inherited lines are added first, so the durability line ends the tooltip built here.
        super.m_7373_(pStack, pLevel, list, pIsAdvanced);

        // For example, max 250 with 40 damage shows 210.
        var remainingUses = String.valueOf(pStack.m_41776_() - pStack.m_41773_());

        // The label is translated and shown in gray, while the count is a literal TextComponent in
        // red, so the number is displayed as-is and never passes through translation.
        list.add(new TranslatableComponent("melee.durability")
                .m_130940_(ChatFormatting.GRAY)
                .m_130946_(" ")
                .m_7220_(new TextComponent(remainingUses).m_130940_(ChatFormatting.RED))
        );
    }
}
