// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer.blockentity;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.SkullModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;

/** Renders skulls (nothing is drawn). */
public class SkullBlockRenderer {
    /** renderSkull */
    public static void m_173663_(@Nullable Direction direction, float yRot, float animation, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, SkullModel model, RenderType renderType) {
    }
}
