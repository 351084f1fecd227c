/*
 * Edits a name in one text box and mirrors it into the name field, which survives a re-init and
 * decides whether Done is active. Done, Enter and keypad Enter all go through confirm, which trims
 * the name, refuses a blank one, and sends the packet before closing. Setup calls m_90926_(true)
 * on f_91068_ and the close method calls it with false, so the two calls must stay paired.
 */
package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SChalkItemPacket;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * Name entry for the chalk held in one hand. Done (or Enter) sends C2SChalkItemPacket(hand, name)
 * with the trimmed name and closes; the server filters the name and renames the stack.
 */
@OnlyIn(Dist.CLIENT)
public class ChalkItemScreen extends Screen {

    /**
     * The packet decodes at most 64 characters.
     */
    private static final int MAX_NAME_LENGTH = 64;

    private final InteractionHand hand;
    private EditBox nameBox;
    private Button doneButton;
    /**
     * Starts empty, so Done begins inactive; the responder keeps it equal to the untrimmed text of
     * the box.
     */
    private String name = "";

    public ChalkItemScreen(InteractionHand hand) {
        super(new TranslatableComponent("screen.tcdeuaddons.chalk"));
        this.hand = hand;
    }

    @Override
    protected void m_7856_() {
        // Paired with the false call in m_7861_.
        this.f_96541_.f_91068_.m_90926_(true);
        int centerX = this.f_96543_ / 2;
        int y = this.f_96544_ / 2 - 20;
        this.nameBox = new EditBox(this.f_96547_, centerX - 100, y, 200, 20, new TranslatableComponent("screen.tcdeuaddons.chalk.name"));
        // The box refuses typing past 64 characters, matching what the packet decodes.
        this.nameBox.m_94199_(MAX_NAME_LENGTH);
        // Restored before the responder is attached, so a re-init keeps what was typed.
        this.nameBox.m_94144_(this.name);
        this.nameBox.m_94151_(text -> {
            this.name = text;
            this.updateDoneButton();
        });
        this.m_142416_(this.nameBox);
        this.m_94718_(this.nameBox);

        this.doneButton = this.m_142416_(new Button(centerX - 100, y + 28, 98, 20, new TranslatableComponent("gui.done"), button -> this.confirm()));
        this.m_142416_(new Button(centerX + 2, y + 28, 98, 20, new TranslatableComponent("gui.cancel"), button -> this.m_7379_()));
        // Needed because setting the box's text happened before the responder existed, so this
        // sets Done's first state from a restored name.
        this.updateDoneButton();
    }

    /**
     * A blank name is not sent: the server would drop it anyway.
     */
    private void confirm() {
        // "  Base  " is sent as "Base"; "   " leaves the screen open and sends nothing.
        String trimmed = this.name.trim();
        if (trimmed.isEmpty()) {
            return;
        }
        PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SChalkItemPacket(this.hand, trimmed));
        this.m_7379_();
    }

    private void updateDoneButton() {
        if (this.doneButton != null) {
            // Uses the same trim test as confirm, so an active Done button always sends.
            this.doneButton.f_93623_ = !this.name.trim().isEmpty();
        }
    }

    @Override
    public void m_96624_() {
        super.m_96624_();
        if (this.nameBox != null) {
            // The null check covers ticks that come before setup has built the box.
            this.nameBox.m_94120_();
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter is taken before the box sees it and returns true even for a blank name, where
        // confirm does nothing.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            this.confirm();
            return true;
        }
        // Other keys go to the box first and fall back to the screen's default handling.
        if (this.nameBox != null && this.nameBox.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (this.nameBox != null && this.nameBox.m_5534_(codePoint, modifiers)) {
            return true;
        }
        return super.m_5534_(codePoint, modifiers);
    }

    @Override
    public void m_7861_() {
        if (this.f_96541_ != null) {
            // Undoes the true set in setup before the normal close.
            this.f_96541_.f_91068_.m_90926_(false);
        }
        super.m_7861_();
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        // The title is drawn 40 above the middle, over the box at −20 and the buttons at +8.
        m_93215_(poseStack, this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 40, 0xFFFFFF);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
