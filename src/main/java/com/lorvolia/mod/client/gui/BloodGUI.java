/*
 * Draws the injury overlay for the local player, or for the spectated player when there is one.
 * Each frame it works out a health fraction and eases the smoothed injury toward 1 - health with
 * the real frame time. It cross-fades two full-screen textures and, when the server config allows
 * dripping, advances the shared BloodDripEffect and renders it into one triangle batch. Static
 * state carries from frame to frame and is reset when the viewed player changes or the overlay is
 * disabled.
 */
package com.lorvolia.mod.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Matrix4f;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.client.SpectatorClient;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ResourceManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

/**
 * Full-screen blood overlay: textured blood films scaled by missing health, switching to a
 * heavier film at high injury, plus procedural drips below the drip health threshold.
 */
public final class BloodGUI {

    private static final float DRIP_HEALTH_THRESHOLD = 0.75f;
    private static final BloodDripEffect DRIPS = new BloodDripEffect();
    /**
     * Compared by reference, so switching to a different player object counts as a new player.
     */
    private static Object viewedPlayer;
    /**
     * Zero means there is no earlier frame, so the next delta is 0.
     */
    private static long lastFrameNanos;

    private static float injury;

    private BloodGUI() {
    }

    public static void renderBlood(PoseStack poseStack, float ticks, int screenWidth, int screenHeight) {
        var minecraft = Minecraft.m_91087_();
        var spectatedPlayer = SpectatorClient.getSpectatedPlayer();
        var player = spectatedPlayer != null ? spectatedPlayer : minecraft.f_91074_;
        // Any gate that fails drops all state, so re-enabling starts without a fade.
        if (player == null
                || !player.m_6084_()
                || player.m_7500_()
                || player.m_5833_()
                || !Addons.isEnabled()
                || !Configuration.SERVER_CONFIG.allowBloodScreen.get()) {
            viewedPlayer = null;
            lastFrameNanos = 0L;
            injury = 0.0f;
            return;
        }

        // A zero-sized screen returns early but keeps the state, unlike the gates above.
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }

        // Math.max(1, ...) guards against a zero or tiny maximum health.
        float health = Mth.m_14036_(
                player.m_21223_() / Math.max(1.0f, player.m_21233_()),
                0.0f,
                1.0f);
        if (viewedPlayer != player) {
            viewedPlayer = player;
            // Seeding from the UUID's low bits gives the same player the same drip sequence, and
            // snapping injury skips the fade-in.
            DRIPS.reset(player.m_142081_().getLeastSignificantBits());
            injury = 1.0f - health;
            lastFrameNanos = 0L;
        }

        long now = System.nanoTime();
        // Delta is 0 on the first frame and while m_91104_ is true, and it is capped at 0.1 s so a
        // long stall does not jump the easing.
        float delta = lastFrameNanos == 0L || minecraft.m_91104_()
                ? 0.0f
                : Mth.m_14036_((now - lastFrameNanos) / 1_000_000_000.0f, 0.0f, 0.1f);
        lastFrameNanos = now;
        // With delta 0.05 the gap closes by 1 - e^-0.15 ≈ 13.9%.
        injury += ((1.0f - health) - injury) * (1.0f - (float) Math.exp(-delta * 3.0f));

        boolean dripping = Configuration.SERVER_CONFIG.allowBloodDripping.get();
        // Drip strength starts at 75% health: health 0.375 gives 0.5 and health 0 gives 1.
        float push = Mth.m_14036_(1.0f - health / DRIP_HEALTH_THRESHOLD, 0.0f, 1.0f);
        DRIPS.advance(delta, dripping ? push : 0.0f);

        RenderSystem.m_69465_();
        RenderSystem.m_69478_();
        RenderSystem.m_69453_();
        // The finally block resets shader colour to opaque white and the shader, and makes two
        // more RenderSystem calls, even if a draw throws.
        try {
            // Smoothstep from injury 0.65 to 0.85; at 0.75 both textures get half weight, so the
            // films cross-fade rather than stack.
            float pooling = Mth.m_14036_((injury - 0.65f) / 0.20f, 0.0f, 1.0f);
            pooling = pooling * pooling * (3.0f - 2.0f * pooling);

            RenderSystem.m_157427_(GameRenderer::m_172817_);
            drawFilm(poseStack, screenWidth, screenHeight, false,
                    injury * (dripping ? 0.42f : 1.0f) * (1.0f - pooling));
            drawFilm(poseStack, screenWidth, screenHeight, true,
                    injury * (dripping ? 0.55f : 1.0f) * pooling);

            if (dripping && DRIPS.isVisible()) {
                RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, 1.0f);
                RenderSystem.m_157427_(GameRenderer::m_172811_);
                var tessellator = Tesselator.m_85913_();
                var buffer = tessellator.m_85915_();
                Matrix4f matrix = poseStack.m_85850_().m_85861_();
                // Triangle mode matches the three-vertex groups that the drip sink emits.
                buffer.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
                DRIPS.draw(
                        screenWidth,
                        screenHeight,
                        (x, y, red, green, blue, alpha) -> buffer.m_85982_(matrix, x, y, 0.0f)
                                .m_85950_(red, green, blue, alpha)
                                .m_5752_());
                tessellator.m_85914_();
            }
        } finally {
            RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, 1.0f);
            RenderSystem.m_157427_(GameRenderer::m_172817_);
            RenderSystem.m_69461_();
            RenderSystem.m_69482_();
        }
    }

    private static void drawFilm(PoseStack poseStack, int width, int height,
                                 boolean pooling, float alpha) {
        if (alpha <= 0.001f) {
            return;
        }
        RenderSystem.m_157456_(0, pooling ? ResourceManager.BLOOD_2 : ResourceManager.BLOOD);
        RenderSystem.m_157429_(1.0f, 1.0f, 1.0f, alpha);
        // The whole texture is stretched over the screen, because the UV size equals the screen
        // size.
        GuiComponent.m_93133_(poseStack, 0, 0, 0.0f, 0.0f, width, height, width, height);
    }
}
