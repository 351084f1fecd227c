// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.client.gui;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.gun.Gun;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Crafting Dead's HUD (nothing is drawn). */
public class IngameGui {
    public void renderOverlay(PlayerExtension<AbstractClientPlayer> player, ItemStack heldStack, Gun gun,
            PoseStack poseStack, int width, int height, float partialTicks) {
    }

    public void renderAmmo(PoseStack poseStack, int x, int y, Gun gun) {
    }

    private static void renderProgress(PoseStack poseStack, Font font, int width, int height, Component message,
            Component subMessage, float progress) {
    }
}
