package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.world.inventory.BaseCampfireMenu;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Base campfire screen: a 176x166 panel with a flame that shrinks as the burn progresses, and a
 * remaining-time tooltip over it while lit.
 */
public class BaseCampfireScreen extends AbstractContainerScreen<BaseCampfireMenu> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("tcdeuaddons", "textures/gui/container/base_campfire.png");
    /**
     * The flame sprite sits at the right of the panel on the sheet.
     */
    private static final int FLAME_U = 176;
    private static final int FLAME_V = 0;

    public BaseCampfireScreen(BaseCampfireMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = BaseCampfireMenu.IMAGE_WIDTH;
        this.f_97727_ = BaseCampfireMenu.IMAGE_HEIGHT;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
        this.m_7025_(poseStack, mouseX, mouseY);

        long remainingSeconds = this.f_97732_.getBurnRemainingSeconds();
        if (this.f_97732_.isLit() && remainingSeconds > 0 && this.isHoveringFlame(mouseX, mouseY)) {
            this.m_96602_(poseStack, new TranslatableComponent("tooltip.tcdeuaddons.base_campfire.burn_time", GrinderScreen.formatDuration(remainingSeconds)), mouseX, mouseY);
        }
    }

    @Override
    protected void m_7286_(PoseStack poseStack, float partialTick, int mouseX, int mouseY) {
        RenderSystem.m_157456_(0, TEXTURE);
        this.m_93228_(poseStack, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);

        // Progress counts up to the end of the burn, so the flame left is the rest of the height,
        // drawn from the bottom. Nothing is drawn while unlit.
        if (this.f_97732_.isLit()) {
            int height = BaseCampfireMenu.BURN_PROGRESS_HEIGHT - this.f_97732_.getBurnProgressScaled(BaseCampfireMenu.BURN_PROGRESS_HEIGHT);
            if (height > 0) {
                int offset = BaseCampfireMenu.BURN_PROGRESS_HEIGHT - height;
                this.m_93228_(poseStack, this.f_97735_ + BaseCampfireMenu.BURN_PROGRESS_X, this.f_97736_ + BaseCampfireMenu.BURN_PROGRESS_Y + offset,
                        FLAME_U, FLAME_V + offset, BaseCampfireMenu.BURN_PROGRESS_WIDTH, height);
            }
        }
    }

    @Override
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
        this.f_96547_.m_92889_(poseStack, this.f_96539_, (this.f_97726_ - this.f_96547_.m_92852_(this.f_96539_)) / 2.0F, this.f_97729_, 0);
        this.f_96547_.m_92889_(poseStack, this.f_169604_, (float)this.f_97730_, (float)this.f_97731_, 0);
    }

    private boolean isHoveringFlame(double x, double y) {
        return this.m_6774_(BaseCampfireMenu.BURN_PROGRESS_X, BaseCampfireMenu.BURN_PROGRESS_Y,
                BaseCampfireMenu.BURN_PROGRESS_WIDTH, BaseCampfireMenu.BURN_PROGRESS_HEIGHT, x, y);
    }
}
