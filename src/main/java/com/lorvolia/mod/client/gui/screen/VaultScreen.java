package com.lorvolia.mod.client.gui.screen;

import com.lorvolia.mod.world.inventory.VaultMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * A player vault: a chest-style panel with the menu's 1 to 6 rows.
 */
public class VaultScreen extends ChestStyleScreen<VaultMenu> {
    public VaultScreen(VaultMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, menu.getRows());
    }
}
