package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * A chest-style panel: the menu's rows of slots over the player inventory, drawn like LootBagScreen.
 */
public class ChestStyleScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {
    private static final ResourceLocation TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/generic_81.png");
    private static final int LABEL_COLOR = 0x000000;

    private final int rows;

    public ChestStyleScreen(T menu, Inventory playerInventory, Component title, int rows) {
        super(menu, playerInventory, title);
        this.rows = rows;
        this.f_97726_ = 176;
        // The menu puts the player inventory at 103 + (rows - 4) * 18 = 31 + rows * 18, so its
        // label at height - 94 sits 11 above it.
        this.f_97727_ = 114 + this.rows * 18;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTick, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);
        // Same two pieces as LootBagScreen: the rows from v=0, then the 96-high inventory part
        // from v=179 of the 256x512 sheet.
        int containerHeight = this.rows * 18 + 17;
        m_93133_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, containerHeight, 256, 512);
        m_93133_(poseStack, this.f_97735_, this.f_97736_ + containerHeight, 0, 179, this.f_97726_, 96, 256, 512);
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
    }
}
