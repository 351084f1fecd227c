// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.client.gui.screen.inventory;

import com.craftingdead.core.world.inventory.GenericMenu;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The screen of a storage menu (vest, backpack...), with a button back to the equipment tab. */
public class GenericContainerScreen extends AbstractContainerScreen<GenericMenu> {
    private Button.OnPress returnButtonAction = button -> {
    };

    public GenericContainerScreen(GenericMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97727_ = 114 + menu.getRows() * 18;
        this.f_97731_ = this.f_97727_ - 94;
    }

    public Button.OnPress getReturnButtonAction() {
        return this.returnButtonAction;
    }
}
