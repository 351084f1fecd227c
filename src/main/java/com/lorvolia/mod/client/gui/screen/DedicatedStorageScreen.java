/*
 * Extends the shared chest-style panel with a cached copy of the menu's assigned material. The
 * copy is read in the constructor and again on every m_181908_ call, drawn as an item at a fixed
 * offset from the panel corner in m_7286_, and given a hover tooltip in m_6305_. An empty stack
 * stands for "no material", and both the draw and the tooltip check for it first.
 */
package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.world.inventory.DedicatedStorageMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * A dedicated storage: 6 chest rows, with the assigned material's icon at the top right once the
 * storage has one (it can be assigned while the screen is open).
 */
public class DedicatedStorageScreen extends ChestStyleScreen<DedicatedStorageMenu> {
    /**
     * DedicatedStorageMenu always builds 6 rows of 9.
     */
    private static final int STORAGE_ROWS = 6;
    /**
     * Offsets from the panel corner (f_97735_, f_97736_): the icon covers 152 to 167 across and 1
     * to 16 down.
     */
    private static final int MATERIAL_ICON_X = 152;
    private static final int MATERIAL_ICON_Y = 1;

    /**
     * Starts empty and is replaced by a new stack on each refresh, so an assignment made while the
     * screen is open shows up on the next refresh.
     */
    private ItemStack assignedMaterial = ItemStack.f_41583_;

    public DedicatedStorageScreen(DedicatedStorageMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title, STORAGE_ROWS);
        this.updateAssignedMaterial();
    }

    private void updateAssignedMaterial() {
        // No material gives the empty stack; otherwise the result is a one-item stack of that
        // item.
        this.assignedMaterial = this.f_97732_.getAssignedMaterialItem().map(ItemStack::new).orElse(ItemStack.f_41583_);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        this.updateAssignedMaterial();
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTick, int mouseX, int mouseY) {
        super.m_7286_(poseStack, partialTick, mouseX, mouseY);
        if (!this.assignedMaterial.m_41619_()) {
            this.f_96542_.m_115218_(this.assignedMaterial, this.f_97735_ + MATERIAL_ICON_X, this.f_97736_ + MATERIAL_ICON_Y);
        }
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        // Hit-tested with the same offsets the icon is drawn at, over a 16x16 area.
        if (!this.assignedMaterial.m_41619_() && this.m_6774_(MATERIAL_ICON_X, MATERIAL_ICON_Y, 16, 16, mouseX, mouseY)) {
            this.m_6057_(poseStack, this.assignedMaterial, mouseX, mouseY);
        }
    }
}
