/*
 * Draws the water pump's panel from one texture sheet. The background copies the panel area, then
 * crops two sprites from the same sheet to show tank level and fill progress, each growing upward
 * from a fixed bottom edge. The menu supplies every value (stored water, capacity, processing
 * flag, scaled progress, seconds left) and also the layout rectangles, so screen and menu use one
 * set of coordinates. The two hover texts exclude each other, and the water bar wins where both
 * areas overlap.
 */
package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.world.inventory.WaterPumpMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Water pump screen: a 176x166 panel with the tank's water bar on the left and filling bubbles
 * over the output. Hovering the bar shows stored/capacity; hovering the bubbles while filling
 * shows the time left.
 */
public class WaterPumpScreen extends AbstractContainerScreen<WaterPumpMenu> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/water_pump.png");
    /**
     * Sprites at the right of the panel on the sheet: the full water bar at (176, 0), the
     * bubbles beside it at (180, 0).
     */
    private static final int WATER_U = 176;
    /**
     * Both sprites start at the top row of the sheet, so their v offset equals the crop offset.
     */
    private static final int WATER_V = 0;
    private static final int BUBBLE_U = 180;
    private static final int BUBBLE_V = 0;

    public WaterPumpScreen(WaterPumpMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = WaterPumpMenu.IMAGE_WIDTH;
        this.f_97727_ = WaterPumpMenu.IMAGE_HEIGHT;
        // Puts the inventory label 94 pixels above the panel's bottom edge: 166 - 94 = 72.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        this.m_7025_(poseStack, mouseX, mouseY);

        // Uses the same rectangle the background fills for the bar.
        if (this.m_6774_(WaterPumpMenu.WATER_BAR_X, WaterPumpMenu.WATER_BAR_Y, WaterPumpMenu.WATER_BAR_WIDTH, WaterPumpMenu.WATER_BAR_HEIGHT, mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.water_pump.water",
                    this.f_97732_.getStoredWater(), this.f_97732_.getCapacity()), mouseX, mouseY);
        } else if (this.f_97732_.isProcessing()
                && this.m_6774_(WaterPumpMenu.BUBBLE_X, WaterPumpMenu.BUBBLE_Y, WaterPumpMenu.BUBBLE_WIDTH, WaterPumpMenu.BUBBLE_HEIGHT, mouseX, mouseY)) {
            // At zero seconds no tooltip appears, even while the pump is processing.
            long remainingSeconds = this.f_97732_.getProcessRemainingSeconds();
            if (remainingSeconds > 0) {
                // The duration text is formatted with GrinderScreen's helper.
                this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.water_pump.processing_time", GrinderScreen.formatDuration(remainingSeconds)), mouseX, mouseY);
            }
        }
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTick, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);
        this.m_93228_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);

        // Both gauges fill from the bottom: only the lowest rows of each sprite are copied.
        int water = this.f_97732_.getWaterScaled(WaterPumpMenu.WATER_BAR_HEIGHT);
        // water is the filled height in pixels out of WATER_BAR_HEIGHT; 0 draws nothing.
        if (water > 0) {
            // If the bar were 50 high with water 20, offset would be 30: the screen y and the
            // sprite v both move down 30, and the bottom 20 rows are copied.
            int offset = WaterPumpMenu.WATER_BAR_HEIGHT - water;
            this.m_93228_(poseStack, this.f_97735_ + WaterPumpMenu.WATER_BAR_X, this.f_97736_ + WaterPumpMenu.WATER_BAR_Y + offset,
                    WATER_U, WATER_V + offset, WaterPumpMenu.WATER_BAR_WIDTH, water);
        }
        if (this.f_97732_.isProcessing()) {
            // Progress is scaled to BUBBLE_HEIGHT and cropped from the bottom in the same way as
            // the water bar.
            int bubbles = this.f_97732_.getProcessProgressScaled(WaterPumpMenu.BUBBLE_HEIGHT);
            if (bubbles > 0) {
                int offset = WaterPumpMenu.BUBBLE_HEIGHT - bubbles;
                this.m_93228_(poseStack, this.f_97735_ + WaterPumpMenu.BUBBLE_X, this.f_97736_ + WaterPumpMenu.BUBBLE_Y + offset,
                        BUBBLE_U, BUBBLE_V + offset, WaterPumpMenu.BUBBLE_WIDTH, bubbles);
            }
        }
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        // Title centred across the panel: (panel width - text width) / 2, so 176-wide text of
        // width 60 starts at 58.
        this.f_96547_.m_92889_(poseStack, this.f_96539_, (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2.0F, this.f_97729_, 0);
        this.f_96547_.m_92889_(poseStack, this.f_169604_, (float)this.f_97730_, (float)this.f_97731_, 0);
    }
}
