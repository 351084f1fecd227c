// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/** A screen over a container menu: keeps the menu, the panel size and position. */
public class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_;
    protected int f_97729_;
    protected int f_97730_;
    protected int f_97731_;
    protected final T f_97732_;
    protected final Component f_169604_;
    @Nullable
    protected Slot f_97734_;
    protected int f_97735_;
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = new TranslatableComponent("container.inventory");
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = this.f_97727_ - 94;
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    /**
     * Between the background and the labels the game also draws the slots and the carried item;
     * here only the widgets render.
     */
    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
        this.m_7286_(poseStack, partialTicks, mouseX, mouseY);
        super.m_6305_(poseStack, mouseX, mouseY, partialTicks);
        this.m_7027_(poseStack, mouseX, mouseY);
    }

    /** renderBg */
    protected void m_7286_(PoseStack poseStack, float partialTicks, int mouseX, int mouseY) {
    }

    /** renderLabels */
    protected void m_7027_(PoseStack poseStack, int mouseX, int mouseY) {
    }

    /** renderTooltip */
    protected void m_7025_(PoseStack poseStack, int mouseX, int mouseY) {
    }

    /** isHovering */
    protected boolean m_6774_(int x, int y, int width, int height, double mouseX, double mouseY) {
        double relX = mouseX - this.f_97735_;
        double relY = mouseY - this.f_97736_;
        return relX >= x - 1 && relX < x + width + 1 && relY >= y - 1 && relY < y + height + 1;
    }

    /** containerTick */
    protected void m_181908_() {
    }

    /**
     * Always runs containerTick; the game's version runs it only while the local player is alive
     * and not removed, and otherwise closes the container.
     */
    @Override
    public void m_96624_() {
        super.m_96624_();
        this.m_181908_();
    }

    /** getMenu */
    public T m_6262_() {
        return this.f_97732_;
    }

    public int getXSize() {
        return this.f_97726_;
    }

    public int getYSize() {
        return this.f_97727_;
    }

    public int getGuiLeft() {
        return this.f_97735_;
    }

    public int getGuiTop() {
        return this.f_97736_;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
