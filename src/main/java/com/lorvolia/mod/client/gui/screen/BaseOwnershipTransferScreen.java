/*
 * Shows who offers which base at which x and z, with two side-by-side buttons that both go through
 * answer. The answered flag makes the reply one-shot, and testing mode skips sending entirely
 * while still closing the screen.
 */
package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SBaseOwnershipTransferResponsePacket;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The offer of a base's ownership: Accept and Decline each send
 * C2SBaseOwnershipTransferResponsePacket(token, accepted) once and close the screen. Closing with
 * Esc sends nothing, and the server lets the offer expire. A testing offer only previews the
 * screen: its buttons close it without answering.
 */
@OnlyIn(Dist.CLIENT)
public class BaseOwnershipTransferScreen extends Screen {

    private final UUID token;
    private final String ownerName;
    private final int baseX;
    private final int baseZ;
    private final boolean testing;
    /**
     * Set on the first real answer, so a second call to answer before the screen is gone cannot
     * send another packet.
     */
    private boolean answered;

    public BaseOwnershipTransferScreen(UUID token, String ownerName, int baseX, int baseZ, boolean testing) {
        super(new TranslatableComponent("screen.tcdeuaddons.base_ownership_transfer"));
        this.token = token;
        this.ownerName = ownerName;
        this.baseX = baseX;
        this.baseZ = baseZ;
        this.testing = testing;
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        // The buttons sit 10 below the middle, 100 wide each, 4 px either side of the centre:
        // Accept spans centre −104 to −4 and Decline spans centre +4 to +104.
        int y = this.f_96544_ / 2 + 10;
        this.m_142416_(new Button(centerX - 104, y, 100, 20,
                new TranslatableComponent("screen.tcdeuaddons.base_ownership_transfer.accept").m_130940_(ChatFormatting.GREEN),
                button -> this.answer(true)));
        this.m_142416_(new Button(centerX + 4, y, 100, 20,
                new TranslatableComponent("screen.tcdeuaddons.base_ownership_transfer.decline").m_130940_(ChatFormatting.RED),
                button -> this.answer(false)));
    }

    private void answer(boolean accepted) {
        // When testing, answered stays false and nothing is sent, but the screen still closes
        // below.
        if (!this.answered && !this.testing) {
            this.answered = true;
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SBaseOwnershipTransferResponsePacket(this.token, accepted));
        }
        // Closes on every call, whether or not a packet went out.
        this.m_7379_();
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        int centerX = this.f_96543_ / 2;
        // The text lines sit at −40 (title), −20 (the offer) and −8 (the grey testing note), all
        // above the buttons at +10.
        m_93215_(poseStack, this.f_96547_, this.f_96539_, centerX, this.f_96544_ / 2 - 40, 0xFFFFFF);
        m_93215_(poseStack, this.f_96547_,
                new TranslatableComponent("screen.tcdeuaddons.base_ownership_transfer.offer", this.ownerName, this.baseX, this.baseZ),
                centerX, this.f_96544_ / 2 - 20, 0xFFFFFF);
        if (this.testing) {
            m_93215_(poseStack, this.f_96547_, new TranslatableComponent("screen.tcdeuaddons.base_ownership_transfer.testing"),
                    centerX, this.f_96544_ / 2 - 8, 0xAAAAAA);
        }
        // Called after the texts, so the buttons are drawn over them.
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
