/*
 * Renders the supply drop with SupplyDropModel baked from AddonModelLayers.SUPPLY_DROP: each frame
 * it turns the pose by the entity yaw, flips it into model space, animates the model from the
 * entity's age, draws it with one texture and then hands off to the parent renderer.
 */
package com.lorvolia.mod.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.client.model.entity.SupplyDropModel;
import com.lorvolia.mod.client.model.geom.AddonModelLayers;
import com.lorvolia.mod.world.entity.SupplyDropEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the supply drop crate, with its parachute while it falls.
 */
public class SupplyDropRenderer extends EntityRenderer<SupplyDropEntity> {
    private static final ResourceLocation TEXTURE
            = new ResourceLocation("tcdeuaddons", "textures/entity/miscellaneous/supply_drop.png");

    private final SupplyDropModel model;

    public SupplyDropRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new SupplyDropModel(context.m_174023_(AddonModelLayers.SUPPLY_DROP));
        this.f_114477_ = 0.6F;
    }

    @Override
    public void m_7392_(@NotNull SupplyDropEntity entity, float entityYaw, float partialTicks,
            @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        // With entityYaw 90 this is a 90-degree turn about the vertical axis; yaw 180 leaves the
        // model unturned.
        poseStack.m_85845_(Vector3f.f_122225_.m_122240_(180.0F - entityYaw));
        // Model space has y pointing down with the ground line at 24 pixels (1.5 blocks).
        poseStack.m_85841_(-1.0F, -1.0F, 1.0F);
        // Traced: a model point on the 1.5-block ground line becomes 1.5 - 1.501 = -0.001, and the
        // y flip lifts it to 0.001 above the entity position.
        poseStack.m_85837_(0.0D, -1.501D, 0.0D);
        // The age is f_19797_ plus partialTicks, so motion stays smooth between ticks; the other
        // animation arguments are zero.
        this.model.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTicks, 0.0F, 0.0F);
        // All four colour factors are 1, so the texture keeps its colours and full alpha.
        this.model.m_7695_(poseStack, buffer.m_6299_(RenderType.m_110458_(TEXTURE)), packedLight,
                OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        // Popped before super, so whatever the parent draws uses the unturned, unflipped pose.
        poseStack.m_85849_();
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull SupplyDropEntity entity) {
        return TEXTURE;
    }
}
