// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

/** The creative inventory; keeps the selected tab index. */
public class CreativeModeInventoryScreen extends EffectRenderingInventoryScreen<InventoryMenu> {
    private static int f_98507_;

    public CreativeModeInventoryScreen(Player player) {
        super(player.f_36095_, player.m_150109_(), new TranslatableComponent("itemGroup.search"));
    }

    public int getSelectedTab() {
        return f_98507_;
    }
}
