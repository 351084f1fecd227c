// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;

/** Drawing helpers of every GUI element; drawing does nothing in the stand-in. */
public abstract class GuiComponent {
    private int blitOffset;

    /** fill */
    public static void m_93172_(PoseStack poseStack, int minX, int minY, int maxX, int maxY, int color) {
    }

    /** blit with a texture size */
    public static void m_93133_(PoseStack poseStack, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
    }

    /** blit scaled */
    public static void m_93160_(PoseStack poseStack, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    /** drawCenteredString */
    public static void m_93215_(PoseStack poseStack, Font font, Component text, int x, int y, int color) {
    }

    public static void m_93208_(PoseStack poseStack, Font font, String text, int x, int y, int color) {
    }

    /** drawString */
    public static void m_93236_(PoseStack poseStack, Font font, String text, int x, int y, int color) {
    }

    public static void m_93243_(PoseStack poseStack, Font font, Component text, int x, int y, int color) {
    }

    /** blit from the bound texture */
    public void m_93228_(PoseStack poseStack, int x, int y, int u, int v, int width, int height) {
    }

    /** fillGradient */
    protected void m_93179_(PoseStack poseStack, int minX, int minY, int maxX, int maxY, int colorFrom, int colorTo) {
    }

    public int m_93252_() {
        return this.blitOffset;
    }

    public void m_93250_(int blitOffset) {
        this.blitOffset = blitOffset;
    }
}
