/*
 * Keeps one door position and a local on/off flag, from which the setup method builds two stacked
 * 200-wide buttons. The flag is the screen's only changing state: toggle flips it, sends it and
 * relabels the button from it, so the label and the last value sent always agree.
 */
package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SAutoCloseDoorPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * On/off switch for one base door's auto-close. Each press flips the state and sends it at once
 * as C2SAutoCloseDoorPacket mode 1 (on) or 0 (off); the server checks the door and permission
 * again.
 */
@OnlyIn(Dist.CLIENT)
public class AutoCloseDoorScreen extends Screen {

    private final BlockPos position;
    /**
     * Starts from the value the opener passed; only toggle changes it, and no reply from the
     * server is read.
     */
    private boolean enabled;
    /**
     * Assigned when the buttons are built, so toggle relies on setup having run first.
     */
    private Button toggleButton;

    public AutoCloseDoorScreen(BlockPos position, boolean enabled) {
        super(new TranslatableComponent("screen.tcdeuaddons.auto_close_door"));
        this.position = position;
        this.enabled = enabled;
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        // The toggle button sits at y, 10 above the middle, and Done 24 below it: 20 high plus a 4
        // px gap.
        int y = this.f_96544_ / 2 - 10;
        this.toggleButton = this.m_142416_(new Button(centerX - 100, y, 200, 20, this.getToggleLabel(), button -> this.toggle()));
        this.m_142416_(new Button(centerX - 100, y + 24, 200, 20, new TranslatableComponent("gui.done"), button -> this.m_7379_()));
    }

    private void toggle() {
        this.enabled = !this.enabled;
        // Sent on every press, so two quick presses send mode 1 and then mode 0.
        PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SAutoCloseDoorPacket(this.position, (byte) (this.enabled ? 1 : 0)));
        // Relabelled after the flip, so the label shows the state just sent.
        this.toggleButton.m_93666_(this.getToggleLabel());
    }

    private Component getToggleLabel() {
        // The coloured on or off word is passed as the argument of the toggle translation.
        return new TranslatableComponent("screen.tcdeuaddons.auto_close_door.toggle",
                this.enabled
                        ? new TranslatableComponent("options.on").m_130940_(ChatFormatting.GREEN)
                        : new TranslatableComponent("options.off").m_130940_(ChatFormatting.RED));
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        // The title is drawn 40 above the middle, over both buttons.
        m_93215_(poseStack, this.f_96547_, this.f_96539_, this.f_96543_ / 2, this.f_96544_ / 2 - 40, 0xFFFFFF);
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
