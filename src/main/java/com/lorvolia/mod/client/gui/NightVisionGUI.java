/*
 * Draws one texture stretched over the whole screen whenever the player has night vision, tints it
 * only by an alpha taken from the effect's remaining duration, and sets up render state before the
 * draw and resets part of it afterwards.
 */
package com.lorvolia.mod.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;

/**
 * Full-screen night-vision goggle film over the HUD while the camera player has night vision.
 * It fades out over the effect's last 10 seconds.
 */
public final class NightVisionGUI {
    private static final ResourceLocation NIGHT_VISION
            = new ResourceLocation("tcdeuaddons", "textures/gui/screen/night_vision.png");
    private static final int FADE_TICKS = 200;

    private NightVisionGUI() {
    }

    public static void renderNightVisionOverlay(Player player, PoseStack poseStack, int screenWidth, int screenHeight) {
        MobEffectInstance nightVision = player.m_21124_(MobEffects.f_19611_);
        if (nightVision == null || screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        // Alpha is the remaining duration over 200, capped at 1: 100 left gives 0.5, 400 left
        // gives 1.
        float alpha = Math.min(1.0F, nightVision.m_19557_() / (float) FADE_TICKS);
        // Reached when the remaining duration is zero or less, so no state is changed for an
        // invisible draw.
        if (alpha <= 0.0F) {
            return;
        }

        RenderSystem.m_69465_();
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        try {
            RenderSystem.m_157427_(GameRenderer::m_172817_);
            RenderSystem.m_157456_(0, NIGHT_VISION);
            RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, alpha);
            // The texture size passed equals the drawn size, so the image is stretched once over
            // the screen with no tiling.
            GuiComponent.m_93133_(poseStack, 0, 0, 0.0F, 0.0F, screenWidth, screenHeight, screenWidth, screenHeight);
        } finally {
            // Runs even if the draw throws, so the shader colour goes back to opaque white and
            // later HUD drawing is not faded by this overlay's alpha.
            RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.m_69461_();
            RenderSystem.m_69482_();
        }
    }
}
