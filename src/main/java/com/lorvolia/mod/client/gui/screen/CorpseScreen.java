package com.lorvolia.mod.client.gui.screen;

import com.lorvolia.mod.world.inventory.CorpseMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * A player corpse's items: 5 rows of take-only slots over the player inventory.
 */
public class CorpseScreen extends ChestStyleScreen<CorpseMenu> {
    /**
     * CorpseMenu always builds 5 rows of 9.
     */
    private static final int CORPSE_ROWS = 5;

    public CorpseScreen(CorpseMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, CORPSE_ROWS);
    }
}
