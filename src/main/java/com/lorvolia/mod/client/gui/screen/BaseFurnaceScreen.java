/*
 * Draws the furnace panel, then a flame and a metal arrow cut from the same sheet and sized from
 * the menu's scaled progress values. On hover it shows the time left, formatted by
 * GrinderScreen.formatDuration. All positions and sizes come from BaseFurnaceMenu constants, so
 * the drawn sprites and the hover areas line up as long as those constants do. At most one of the
 * two tooltips shows at a time, and the flame check comes first.
 */
package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.world.inventory.BaseFurnaceMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Base furnace screen: a 176x166 panel with a burn flame and a metal-smelting arrow, each with a
 * remaining-time tooltip.
 */
public class BaseFurnaceScreen extends AbstractContainerScreen<BaseFurnaceMenu> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/base_furnace.png");
    /**
     * Sprites at the right of the panel on the sheet: the flame at (176, 0), the arrow below it
     * at (176, 14).
     */
    private static final int FLAME_U = 176;
    private static final int FLAME_V = 0;
    private static final int ARROW_U = 176;
    private static final int ARROW_V = 14;

    public BaseFurnaceScreen(BaseFurnaceMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = BaseFurnaceMenu.IMAGE_WIDTH;
        this.f_97727_ = BaseFurnaceMenu.IMAGE_HEIGHT;
        // The inventory label sits 94 above the panel's bottom: with a 166-high panel that is y =
        // 72.
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        // Order matters: the backdrop first, then the panel and slots through super, then the slot
        // tooltip and this screen's own tooltips, so tooltips end up on top.
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        this.m_7025_(poseStack, mouseX, mouseY);

        // The else-if makes the flame win if both areas ever overlap.
        if (this.isHoveringFlame(mouseX, mouseY)) {
            long burnSeconds = this.f_97732_.getBurnRemainingSeconds();
            // An unlit furnace shows no burn tooltip even if seconds remain.
            if (this.f_97732_.isLit() && burnSeconds > 0) {
                this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.base_furnace.burn_time", GrinderScreen.formatDuration(burnSeconds)), mouseX, mouseY);
            }
        } else if (this.isHoveringArrow(mouseX, mouseY)) {
            // Unlike the flame, the arrow tooltip does not check isLit, only that seconds remain.
            long metalSeconds = this.f_97732_.getMetalRemainingSeconds();
            if (metalSeconds > 0) {
                this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.base_furnace.metal_time", GrinderScreen.formatDuration(metalSeconds)), mouseX, mouseY);
            }
        }
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTick, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);
        this.m_93228_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);

        // The flame shrinks from the top as the burn progresses; nothing is drawn while unlit.
        if (this.f_97732_.isLit()) {
            // With a height of 14 and a scaled progress of 4, height is 10 and offset 4: the top 4
            // rows are skipped and the bottom 10 are drawn.
            int height = BaseFurnaceMenu.BURN_PROGRESS_HEIGHT - this.f_97732_.getBurnProgressScaled(BaseFurnaceMenu.BURN_PROGRESS_HEIGHT);
            if (height > 0) {
                int offset = BaseFurnaceMenu.BURN_PROGRESS_HEIGHT - height;
                // Both the screen y and the sheet v move down by the offset, so the sprite's lower
                // part is drawn in place rather than the whole sprite squashed.
                this.m_93228_(poseStack, this.f_97735_ + BaseFurnaceMenu.BURN_PROGRESS_X, this.f_97736_ + BaseFurnaceMenu.BURN_PROGRESS_Y + offset,
                        FLAME_U, FLAME_V + offset, BaseFurnaceMenu.BURN_PROGRESS_WIDTH, height);
            }
        }

        // The metal arrow grows left to right; getMetalProgressScaled shows at least one pixel
        // for any progress.
        int width = this.f_97732_.getMetalProgressScaled(BaseFurnaceMenu.METAL_PROGRESS_WIDTH);
        // A width of zero means no progress, so nothing is drawn.
        if (width > 0) {
            // The sprite is cut to width from its left edge at full height, so the arrow fills
            // from the left.
            this.m_93228_(poseStack, this.f_97735_ + BaseFurnaceMenu.METAL_PROGRESS_X, this.f_97736_ + BaseFurnaceMenu.METAL_PROGRESS_Y,
                    ARROW_U, ARROW_V, width, BaseFurnaceMenu.METAL_PROGRESS_HEIGHT);
        }
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        // The title is centred across the panel: a 176-wide panel and 60 px of text give x = 58.
        this.f_96547_.m_92889_(poseStack, this.f_96539_, (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2.0F, this.f_97729_, 0);
        this.f_96547_.m_92889_(poseStack, this.f_169604_, (float)this.f_97730_, (float)this.f_97731_, 0);
    }

    /**
     * The hover area is the full flame box, not just the drawn part, so the tooltip still shows
     * when little flame is left.
     */
    private boolean isHoveringFlame(double x, double y) {
        return this.m_6774_(BaseFurnaceMenu.BURN_PROGRESS_X, BaseFurnaceMenu.BURN_PROGRESS_Y,
                BaseFurnaceMenu.BURN_PROGRESS_WIDTH, BaseFurnaceMenu.BURN_PROGRESS_HEIGHT, x, y);
    }

    /**
     * Likewise the full arrow box, so a short arrow is still easy to hover.
     */
    private boolean isHoveringArrow(double x, double y) {
        return this.m_6774_(BaseFurnaceMenu.METAL_PROGRESS_X, BaseFurnaceMenu.METAL_PROGRESS_Y,
                BaseFurnaceMenu.METAL_PROGRESS_WIDTH, BaseFurnaceMenu.METAL_PROGRESS_HEIGHT, x, y);
    }
}
