package com.lorvolia.mod.client.gui.screen;

import com.lorvolia.mod.world.inventory.ElectronicLootContainerMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * An electronic loot container: one row of take-only slots over the player inventory.
 */
public class ElectronicLootContainerScreen extends ChestStyleScreen<ElectronicLootContainerMenu> {
    /**
     * ElectronicLootContainerMenu builds a single row of 9.
     */
    private static final int CONTAINER_ROWS = 1;

    public ElectronicLootContainerScreen(ElectronicLootContainerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, CONTAINER_ROWS);
    }
}
