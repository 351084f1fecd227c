/*
 * Spawn egg that forces itself into creative tab f_40753_. When tabs are filled, it inserts itself
 * after the Items.f_42611_ entry and after any SpawnEggItem entries directly behind that entry.
 */
package com.lorvolia.mod.world.item;

import java.util.function.Supplier;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ForgeSpawnEggItem;

import org.jetbrains.annotations.NotNull;

public class SpawnEggItem extends ForgeSpawnEggItem {

    public SpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor,
            int highlightColor, Item.Properties props) {
        super(type, backgroundColor, highlightColor,
                props.m_41491_(CreativeModeTab.f_40753_));
    }

    @Override
    public void m_6787_(@NotNull CreativeModeTab tab,
            @NotNull NonNullList<ItemStack> stacks) {
        // Only tabs f_40753_ and f_40754_ get the egg; super is not called, so other tabs never
        // list it.
        if (tab == CreativeModeTab.f_40753_ || tab == CreativeModeTab.f_40754_) {
            int index = 0;
            // Example: with the marker at index 3, eggs at 4 and 5 and another item at 6, the egg
            // is inserted at 6; if there is no marker, both loops run to the end and the egg is
            // appended.
            while (index < stacks.size()) {
                if (stacks.get(index).m_41720_() == Items.f_42611_) {
                    ++index;
                    break;
                }
                ++index;
            }
            while (index < stacks.size()) {
                if (!(stacks.get(index).m_41720_() instanceof SpawnEggItem)) {
                    break;
                }
                ++index;
            }
            stacks.add(index, new ItemStack(this));
        }
    }
}
