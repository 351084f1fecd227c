/*
 * Builds a confirmation panel for one dedicated storage block. The constructor keeps the block
 * position and the material id, m_7856_ lays out two centred buttons, and m_6305_ draws the title,
 * a question naming the material and the material's item icon. The two final fields are the only
 * state. The confirm button's lambda reads the position only when pressed, hands it to the play
 * channel, and then calls m_7379_ just as Cancel does.
 */
package com.lorvolia.mod.client.gui.screen;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SDedicatedStorageResetPacket;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Asks whether to clear a dedicated storage's assigned material. Confirm sends
 * C2SDedicatedStorageResetPacket(position, true) and closes; Cancel only closes.
 */
@OnlyIn(Dist.CLIENT)
public class DedicatedStorageResetScreen extends Screen {

    /**
     * The block the reset packet names; it is sent exactly as it was passed in.
     */
    private final BlockPos position;
    /**
     * Registry id of the assigned material; it may name no registered item, a case that both
     * getMaterialName and the icon draw handle.
     */
    private final ResourceLocation selectedMaterial;

    public DedicatedStorageResetScreen(BlockPos position, ResourceLocation selectedMaterial) {
        super(new TranslatableComponent("screen.tcdeuaddons.dedicated_storage_reset"));
        this.position = position;
        this.selectedMaterial = selectedMaterial;
    }

    @Override
    protected void m_7856_() {
        int centerX = this.f_96543_ / 2;
        int y = this.f_96544_ / 2 + 10;
        // Two 100-wide, 20-high buttons sit 8 pixels apart around centerX: confirm spans
        // centerX-104 to centerX-4 and cancel spans centerX+4 to centerX+104, so with centerX 200
        // they start at x 96 and x 204.
        this.m_142416_(new Button(centerX - 104, y, 100, 20, new TranslatableComponent("screen.tcdeuaddons.dedicated_storage_reset.confirm").m_130940_(ChatFormatting.RED), button -> {
            // The screen closes right after sending, without waiting for any reply from the
            // server.
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SDedicatedStorageResetPacket(this.position, true));
            this.m_7379_();
        }));
        this.m_142416_(new Button(centerX + 4, y, 100, 20, new TranslatableComponent("gui.cancel"), button -> this.m_7379_()));
    }

    /**
     * The item's name, or the raw id when no item is registered under it.
     */
    private Component getMaterialName() {
        Item item = ForgeRegistries.ITEMS.getValue(this.selectedMaterial);
        // containsKey is checked as well as null, so an id the registry does not hold shows as its
        // raw text even if getValue hands back some item for it.
        return item == null || !ForgeRegistries.ITEMS.containsKey(this.selectedMaterial) ? new TextComponent(this.selectedMaterial.toString()) : new TranslatableComponent(item.m_5524_());
    }

    @Override
    public void m_6305_(PoseStack poseStack, int mouseX, int mouseY, float partialTick) {
        this.m_7333_(poseStack);
        int centerX = this.f_96543_ / 2;
        m_93215_(poseStack, this.f_96547_, this.f_96539_, centerX, this.f_96544_ / 2 - 40, 0xFFFFFF);
        // Vertical layout around the middle row: title at -40, this question at -20, the 16-pixel
        // icon from -8 to +8, then the buttons at +10.
        m_93215_(poseStack, this.f_96547_, new TranslatableComponent("screen.tcdeuaddons.dedicated_storage_reset.question", this.getMaterialName()),
                centerX, this.f_96544_ / 2 - 20, 0xFFFFFF);
        // Only a null lookup skips the icon; centerX-8 centres the 16-wide item.
        Item item = ForgeRegistries.ITEMS.getValue(this.selectedMaterial);
        if (item != null) {
            this.f_96542_.m_115218_(new ItemStack(item), centerX - 8, this.f_96544_ / 2 - 8);
        }
        // Called after the background, text and icon, so whatever the superclass draws lands over
        // them.
        super.m_6305_(poseStack, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
