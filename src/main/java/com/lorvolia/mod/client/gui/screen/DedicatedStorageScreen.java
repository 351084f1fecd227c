package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.world.inventory.DedicatedStorageMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * A dedicated storage: 6 chest rows, with the assigned material's icon at the top right once the
 * storage has one (it can be assigned while the screen is open).
 */
public class DedicatedStorageScreen extends AbstractContainerScreen<DedicatedStorageMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/generic_81.png");
    private static final int LABEL_COLOR = 0x000000;

    /**
     * DedicatedStorageMenu always builds 6 rows of 9.
     */
    private static final int STORAGE_ROWS = 6;
    private static final int MATERIAL_ICON_X = 152;
    private static final int MATERIAL_ICON_Y = 1;

    private final int rows;
    private ItemStack assignedMaterial = ItemStack.f_41583_;

    public DedicatedStorageScreen(DedicatedStorageMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.rows = STORAGE_ROWS;
        this.f_97726_ = 176;
        // The menu puts the player inventory at 103 + (6 - 4) * 18 = 139, so its label at
        // height - 94 sits 11 above it.
        this.f_97727_ = 114 + this.rows * 18;
        this.f_97731_ = this.f_97727_ - 94;
        this.updateAssignedMaterial();
    }

    private void updateAssignedMaterial() {
        this.assignedMaterial = this.f_97732_.getAssignedMaterialItem().map(ItemStack::new).orElse(ItemStack.f_41583_);
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        this.updateAssignedMaterial();
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTick, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);
        // Same two pieces as LootBagScreen: the rows from v=0, then the 96-high inventory part
        // from v=179 of the 256x512 sheet.
        int containerHeight = this.rows * 18 + 17;
        m_93133_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, containerHeight, 256, 512);
        m_93133_(poseStack, this.f_97735_, this.f_97736_ + containerHeight, 0, 179, this.f_97726_, 96, 256, 512);
        if (!this.assignedMaterial.m_41619_()) {
            this.f_96542_.m_115218_(this.assignedMaterial, this.f_97735_ + MATERIAL_ICON_X, this.f_97736_ + MATERIAL_ICON_Y);
        }
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        this.f_96547_.m_92889_(poseStack, this.f_96539_, this.f_97728_, this.f_97729_, LABEL_COLOR);
        this.f_96547_.m_92889_(poseStack, this.f_169604_, this.f_97730_, this.f_97731_, LABEL_COLOR);
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        this.m_7025_(poseStack, mouseX, mouseY);
        if (!this.assignedMaterial.m_41619_() && this.m_6774_(MATERIAL_ICON_X, MATERIAL_ICON_Y, 16, 16, mouseX, mouseY)) {
            this.m_6057_(poseStack, this.assignedMaterial, mouseX, mouseY);
        }
    }
}
