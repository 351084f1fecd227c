// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.world.item.ItemStack;

/** Renders items (nothing is drawn). */
public class ItemRenderer {
    /** renderAndDecorateItem */
    public void m_115203_(ItemStack stack, int x, int y) {
    }

    /** renderGuiItemDecorations */
    public void m_115169_(Font font, ItemStack stack, int x, int y) {
    }

    /** renderGuiItem */
    public void m_115218_(ItemStack stack, int x, int y) {
    }

    /** renderStatic */
    public void m_174269_(ItemStack stack, ItemTransforms.TransformType transformType, int packedLight,
            int packedOverlay, PoseStack poseStack, MultiBufferSource buffer, int seed) {
    }

    /** getFoilBuffer */
    public static VertexConsumer m_115184_(MultiBufferSource buffer, RenderType renderType, boolean isItem,
            boolean foil) {
        return buffer.m_6299_(renderType);
    }
}
