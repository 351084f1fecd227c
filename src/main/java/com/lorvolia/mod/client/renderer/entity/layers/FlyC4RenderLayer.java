/*
 * Adds a C4 model on top of a fly entity's model, but only while the fly is alive, not dying, and
 * reporting an attached C4. It first moves to the fly model's back through translateToBack, then
 * applies a fixed offset and a uniform scale. Last, it draws the C4 with the C4 texture at full
 * colour and alpha.
 */
package com.lorvolia.mod.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.client.model.animal.FlyModel;
import com.lorvolia.mod.world.entity.animal.FlyEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public final class FlyC4RenderLayer extends RenderLayer<FlyEntity, FlyModel<FlyEntity>> {
    private static final ResourceLocation C4_TEXTURE
            = new ResourceLocation("tcdeuaddons", "textures/entity/grenade/c4_explosive.png");
    /**
     * Offsets are in thirty-seconds of a block: 9/32 = 0.28125, -3.6/32 = -0.1125 and 4.4/32 =
     * 0.1375. They are applied before MODEL_SCALE, so they are not shrunk by it.
     */
    private static final double OFFSET_X = 9.0 / 32.0;
    private static final double OFFSET_Y = -3.6 / 32.0;
    private static final double OFFSET_Z = 4.4 / 32.0;
    /**
     * Scaling happens after the offset, so it shrinks only the C4 model around its new origin.
     */
    private static final float MODEL_SCALE = 0.29F;

    private final ModelPart c4Model;

    public FlyC4RenderLayer(RenderLayerParent<FlyEntity, FlyModel<FlyEntity>> parent, ModelPart c4Model) {
        super(parent);
        this.c4Model = c4Model;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, FlyEntity fly,
            float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
            float netHeadYaw, float headPitch) {
        // Drawing stops if the first check fails, if f_20919_ is above zero, or if the fly has no
        // attached C4.
        if (!fly.m_6084_() || fly.f_20919_ > 0 || !fly.hasAttachedC4()) {
            return;
        }
        poseStack.m_85836_();
        // Uses the fly model's back as the reference point, so the C4 follows the fly model's pose
        // instead of the raw entity origin.
        this.m_117386_().translateToBack(poseStack);
        poseStack.m_85837_(OFFSET_X, OFFSET_Y, OFFSET_Z);
        poseStack.m_85841_(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        this.c4Model.m_104306_(poseStack, buffer.m_6299_(RenderType.m_110458_(C4_TEXTURE)), packedLight,
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        poseStack.m_85849_();
    }
}
