// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

/** GL state: every call does nothing (the shader colour and textures are kept, for reading back). */
public final class RenderSystem {
    private static final PoseStack MODEL_VIEW_STACK = new PoseStack();
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];

    private RenderSystem() {
    }

    /** setShader */
    public static void m_157427_(Supplier<ShaderInstance> shader) {
    }

    /** setShaderColor */
    public static void m_157429_(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    /** getShaderColor */
    public static float[] m_157197_() {
        return SHADER_COLOR.clone();
    }

    /** setShaderTexture */
    public static void m_157456_(int slot, ResourceLocation texture) {
        if (slot >= 0 && slot < SHADER_TEXTURES.length) {
            SHADER_TEXTURES[slot] = texture;
        }
    }

    public static ResourceLocation getShaderTexture(int slot) {
        return SHADER_TEXTURES[slot];
    }

    /** getShaderFogEnd: no fog */
    public static float m_157199_() {
        return Float.POSITIVE_INFINITY;
    }

    /** getModelViewStack */
    public static PoseStack m_157191_() {
        return MODEL_VIEW_STACK;
    }

    /** applyModelViewMatrix */
    public static void m_157182_() {
    }

    /** enableBlend */
    public static void m_69478_() {
    }

    /** disableBlend */
    public static void m_69461_() {
    }

    /** defaultBlendFunc */
    public static void m_69453_() {
    }

    /** disableDepthTest */
    public static void m_69465_() {
    }

    /** enableDepthTest */
    public static void m_69482_() {
    }

    /** disableCull */
    public static void m_69464_() {
    }

    /** enableCull */
    public static void m_69481_() {
    }

    /** enablePolygonOffset */
    public static void m_69486_() {
    }

    /** disablePolygonOffset */
    public static void m_69469_() {
    }

    /** polygonOffset */
    public static void m_69863_(float factor, float units) {
    }

    /** depthMask */
    public static void m_69458_(boolean flag) {
    }
}
