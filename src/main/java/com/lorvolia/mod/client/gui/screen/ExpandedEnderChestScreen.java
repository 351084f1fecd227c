package com.lorvolia.mod.client.gui.screen;

import com.lorvolia.mod.world.inventory.ExpandedEnderChestMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The expanded ender chest: a chest-style panel with the menu's 3 to 6 rows.
 */
public class ExpandedEnderChestScreen extends ChestStyleScreen<ExpandedEnderChestMenu> {
    public ExpandedEnderChestScreen(ExpandedEnderChestMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, menu.getRows());
    }
}
