// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.client.gui.screen.inventory;

import com.craftingdead.core.world.inventory.EquipmentMenu;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.inventory.EffectRenderingInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The player's equipment tab (inventory and equipment slots). */
public class EquipmentScreen extends EffectRenderingInventoryScreen<EquipmentMenu> {
    public EquipmentScreen(EquipmentMenu menu, Inventory inventory, Component title) {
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
