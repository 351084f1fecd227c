// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Matrix3f;
import net.minecraft.client.renderer.block.model.BakedQuad;
import com.mojang.math.Matrix4f;

/** Receives vertices; in the stand-in every call does nothing. */
public interface VertexConsumer {
    /** vertex */
    default VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    /** color */
    default VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return this;
    }

    /** uv */
    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    /** overlayCoords */
    default VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    default VertexConsumer m_86008_(int overlay) {
        return this;
    }

    /** uv2 (light) */
    default VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    default VertexConsumer m_85969_(int light) {
        return this;
    }

    /** normal */
    default VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    default VertexConsumer m_85977_(Matrix3f normal, float x, float y, float z) {
        return this;
    }

    /** endVertex */
    default void m_5752_() {
    }

    /** defaultColor */
    default void m_142461_(int red, int green, int blue, int alpha) {
    }

    /** unsetDefaultColor */
    default void m_141991_() {
    }

    /** vertex (all attributes) */
    default void m_5954_(float x, float y, float z, float red, float green, float blue, float alpha, float u, float v,
            int overlay, int light, float normalX, float normalY, float normalZ) {
    }

    /** vertex through a matrix */
    default VertexConsumer m_85982_(Matrix4f matrix, float x, float y, float z) {
        return this;
    }

    /** putBulkData (Forge): the quad's vertices with one tint */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float red, float green, float blue, float alpha,
            int light, int overlay, boolean readExistingColor) {
    }

    /** putBulkData (Forge): the quad's vertices with per-vertex brightness and light */
    default void putBulkData(PoseStack.Pose pose, BakedQuad quad, float[] brightness, float red, float green,
            float blue, float alpha, int[] light, int overlay, boolean readExistingColor) {
    }
}
