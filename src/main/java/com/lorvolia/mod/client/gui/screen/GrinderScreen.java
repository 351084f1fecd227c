/*
 * Draws the grinder container: the background texture, a progress arrow whose width comes from
 * GrinderMenu, the title and inventory labels, and a tooltip with the time left while the cursor
 * is over the arrow. Progress values are read from the menu on every frame, and the screen keeps
 * no state of its own.
 */
package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.world.inventory.GrinderMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class GrinderScreen extends AbstractContainerScreen<GrinderMenu> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/grinder.png");

    public GrinderScreen(GrinderMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // The GUI is 176×166; these sizes also set the background blit and the centred title.
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        // Slot tooltips are drawn before the processing-time tooltip.
        this.m_7025_(poseStack, mouseX, mouseY);

        // Hiển thị thông tin thời gian khi hover chuột vào mũi tên
        long remainingSeconds = this.f_97732_.getRemainingSeconds();
        // The hover area is 18×18 at (143, 36) from the GUI's top-left, two pixels right of where
        // the arrow is drawn.
        if (remainingSeconds > 0 && this.isHoveringProgress(mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.grinder.processing_time", formatDuration(remainingSeconds)), mouseX, mouseY);
        }
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTick, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);
        this.m_93228_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);

        // Vẽ thanh tiến trình (Mũi tên)
        // Tọa độ texture 176, 14 là nơi chứa hình mũi tên indicator của chúng ta
        int width = this.f_97732_.getProgressWidth();
        if (width > 0) {
            // The arrow sprite sits at u 176, v 14 and is 15 px tall; only its first width pixels
            // are drawn, so it grows from left to right.
            this.m_93228_(poseStack, this.f_97735_ + 141, this.f_97736_ + 36, 176, 14, width, 15);
        }
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        // Title x is (176 - text width) / 2 in GUI-local coordinates.
        this.f_96547_.m_92889_(poseStack, this.f_96539_, (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2.0F, this.f_97729_, 0);
        this.f_96547_.m_92889_(poseStack, this.f_169604_, (float)this.f_97730_, (float)this.f_97731_, 0);
    }

    private boolean isHoveringProgress(double x, double y) {
        return this.m_6774_(143, 36, 18, 18, x, y);
    }

    /**
     * For example, 3725 gives "1h 02m 05s", 125 gives "2m 05s", 45 gives "45s" and 0 gives "0s"; a
     * zero hour or minute part is dropped only at the front.
     */
    static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) return String.format("%dh %02dm %02ds", h, m, s);
        if (m > 0) return String.format("%dm %02ds", m, s);
        return String.format("%ds", s);
    }
}
