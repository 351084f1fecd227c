// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.network.chat.Component;

/**
 * A screen: keeps its title and widgets; init (when opened through Minecraft.setScreen), render, input and
 * onClose hooks run as in the game, drawing does nothing.
 */
public abstract class Screen extends GuiComponent {
    protected final Component f_96539_;
    protected final List<Object> f_96540_ = new ArrayList<>();
    public final List<Object> f_169369_ = new ArrayList<>();
    @Nullable
    protected Minecraft f_96541_;
    protected ItemRenderer f_96542_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;
    @Nullable
    private Object focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** getTitle */
    public Component m_96636_() {
        return this.f_96539_;
    }

    /** init(Minecraft, width, height): sets the screen up and runs init(). */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96542_ = minecraft.m_91291_();
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.m_169413_();
        this.m_7522_(null);
        // Widgets are cleared before Pre is posted, and init runs whatever Pre's result; in
        // Forge's Screen, clearing and init come after Pre and are skipped when Pre is canceled.
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ScreenEvent.InitScreenEvent.Pre(this, this::m_142416_, this::m_169411_));
        this.m_7856_();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.client.event.ScreenEvent.InitScreenEvent.Post(this, this::m_142416_, this::m_169411_));
    }

    /** init */
    protected void m_7856_() {
    }

    /** render: renders the widgets */
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTicks) {
        for (Object renderable : List.copyOf(this.f_169369_)) {
            if (renderable instanceof AbstractWidget widget) {
                widget.m_6305_(poseStack, mouseX, mouseY, partialTicks);
            }
        }
    }

    /** renderBackground */
    public void m_7333_(PoseStack poseStack) {
    }

    /** renderTooltip */
    public void m_96602_(PoseStack poseStack, Component text, int mouseX, int mouseY) {
    }

    public void m_96597_(PoseStack poseStack, List<Component> lines, int mouseX, int mouseY) {
    }

    /** renderTooltip of an item stack */
    protected void m_6057_(PoseStack poseStack, net.minecraft.world.item.ItemStack stack, int mouseX, int mouseY) {
    }

    /** setInitialFocus */
    protected void m_94718_(Object widget) {
        this.m_7522_(widget);
        if (widget instanceof AbstractWidget abstractWidget) {
            abstractWidget.m_5755_(true);
        }
    }

    /** tick */
    public void m_96624_() {
    }

    /** removed */
    public void m_7861_() {
    }

    /** onClose */
    public void m_7379_() {
        if (this.f_96541_ != null) {
            this.f_96541_.m_91152_(null);
        }
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** addRenderableWidget */
    protected <T> T m_142416_(T widget) {
        this.f_169369_.add(widget);
        this.f_96540_.add(widget);
        return widget;
    }

    /** addRenderableOnly */
    protected <T> T m_169394_(T renderable) {
        this.f_169369_.add(renderable);
        return renderable;
    }

    /** addWidget */
    protected <T> T m_7787_(T widget) {
        this.f_96540_.add(widget);
        return widget;
    }

    /** removeWidget */
    protected void m_169411_(Object widget) {
        this.f_169369_.remove(widget);
        this.f_96540_.remove(widget);
    }

    /** clearWidgets */
    protected void m_169413_() {
        this.f_169369_.clear();
        this.f_96540_.clear();
    }

    /** children */
    public List<Object> m_6702_() {
        return this.f_96540_;
    }

    /** setFocused */
    public void m_7522_(@Nullable Object focused) {
        this.focused = focused;
    }

    /** getFocused */
    @Nullable
    public Object m_7222_() {
        return this.focused;
    }

    /** mouseClicked: the first widget that takes the click gets the focus */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (Object child : List.copyOf(this.f_96540_)) {
            if (child instanceof AbstractWidget widget && widget.m_6375_(mouseX, mouseY, button)) {
                this.m_7522_(widget);
                return true;
            }
        }
        return false;
    }

    /**
     * Goes to the focused widget; the game's screen sends a release to the child under the pointer
     * and ends dragging.
     */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return this.focused instanceof AbstractWidget widget && widget.m_6348_(mouseX, mouseY, button);
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Forwards any drag to the focused widget; the game's screen forwards only left-button
        // drags that began with a click on it.
        return this.focused instanceof AbstractWidget widget && widget.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (Object child : List.copyOf(this.f_96540_)) {
            if (child instanceof AbstractWidget widget && widget.m_5953_(mouseX, mouseY)
                    && widget.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    /** keyPressed: escape (256) closes the screen */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Tab does not move the focus here, unlike the game's Screen, which cycles the focus
        // through its children on Tab.
        if (keyCode == 256 && this.m_6913_()) {
            this.m_7379_();
            return true;
        }
        return this.focused instanceof AbstractWidget widget && widget.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_5534_(char codePoint, int modifiers) {
        return this.focused instanceof AbstractWidget widget && widget.m_5534_(codePoint, modifiers);
    }

    /** hasShiftDown (no key is ever down in the stand-in) */
    public static boolean m_96638_() {
        return false;
    }

    /** hasControlDown */
    public static boolean m_96637_() {
        return false;
    }
}
