/*
 * Client screen for a LootBagMenu whose height grows with the menu's row count. The constructor
 * sizes the screen from getRows, m_7286_ stacks two slices of a 256x512 texture to fill that
 * height, and m_7027_ draws two labels in black.
 */
package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.world.inventory.LootBagMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class LootBagScreen extends AbstractContainerScreen<LootBagMenu> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/generic_81.png");
    private static final int LABEL_COLOR = 0x000000;

    private final int rows;

    public LootBagScreen(LootBagMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // rows is read once here, so a later change to the menu's row count does not resize the
        // screen. With 3 rows, f_97727_ becomes 114 + 54 = 168 and f_97731_ becomes 168 - 94 = 74.
        this.rows = menu.getRows();
        this.f_97726_ = 176;
        this.f_97727_ = 114 + this.rows * 18;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTick, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);
        // The top slice is rows * 18 + 17 tall, so 71 for 3 rows. The 96-tall slice taken from
        // texture v 179 starts exactly at that height, so the two slices join without a gap.
        int containerHeight = this.rows * 18 + 17;
        m_93133_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, containerHeight, 256, 512);
        m_93133_(poseStack, this.f_97735_, this.f_97736_ + containerHeight, 0, 179, this.f_97726_, 96, 256, 512);
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        // The first label uses the menu's getLiveTitle rather than the constructor's title. The
        // second label uses the f_97731_ offset set in the constructor, so it moves down as rows
        // are added.
        this.f_96547_.m_92889_(poseStack, this.f_97732_.getLiveTitle(this.f_96541_.f_91074_), this.f_97728_, this.f_97729_, LABEL_COLOR);
        this.f_96547_.m_92889_(poseStack, this.f_169604_, this.f_97730_, this.f_97731_, LABEL_COLOR);
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // m_7333_ runs before super's render and m_7025_ runs after it, so whatever m_7025_ draws
        // sits on top of everything super drew.
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        this.m_7025_(poseStack, mouseX, mouseY);
    }
}
