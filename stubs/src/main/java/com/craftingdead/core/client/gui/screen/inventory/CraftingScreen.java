// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.client.gui.screen.inventory;

import com.craftingdead.core.world.inventory.CraftingMenu;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The player's crafting tab (the 2x2 grid). */
public class CraftingScreen extends EffectRenderingInventoryScreen<CraftingMenu> {
    public CraftingScreen(CraftingMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
        this.renderPlayerEntity(mouseX, mouseY);
        this.renderInteractiveTooltips(poseStack, mouseX, mouseY);
    }

    protected void renderPlayerEntity(int mouseX, int mouseY) {
    }

    protected void renderInteractiveTooltips(PoseStack poseStack, int mouseX, int mouseY) {
    }
}
