package com.lorvolia.mod.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.client.SpectatorClient;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.util.ItemEntityUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * HUD texts of the addon. The item-name overlay shows the name (and count) of the dropped item
 * the player looks at, the one a use-key press picks up; while spectating, the item the watched
 * player looks at.
 */
public final class IngameGUI {

    private IngameGUI() {
    }

    public static void renderItemEntityName(PoseStack poseStack) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null || minecraft.f_91080_ != null) {
            return;
        }
        // Same gate as the look-at pickup itself (MinecraftMixin.startUseItem).
        if (!Configuration.SERVER_CONFIG.allowCustomPickup.get() || !LicenseHandler.allowed()) {
            return;
        }

        ItemStack stack;
        if (SpectatorClient.getSpectatedPlayer() != null) {
            stack = SpectatorClient.getSpectatedTargetedItem();
        } else {
            ItemEntity itemEntity = ItemEntityUtil.getTargetedItemEntity(minecraft.f_91074_, minecraft.m_91297_());
            stack = itemEntity == null ? ItemStack.f_41583_ : itemEntity.m_32055_();
        }
        if (stack.m_41619_()) {
            return;
        }

        MutableComponent text = stack.m_41786_().m_6881_();
        if (stack.m_41613_() > 1) {
            text.m_7220_(new TextComponent(" x" + stack.m_41613_()));
        }
        int screenWidth = minecraft.m_91268_().m_85445_();
        int screenHeight = minecraft.m_91268_().m_85446_();
        // Centred 12 pixels below the crosshair.
        GuiComponent.m_93215_(poseStack, minecraft.f_91062_, text, screenWidth / 2, screenHeight / 2 + 12, 0xFFFFFF);
    }
}
