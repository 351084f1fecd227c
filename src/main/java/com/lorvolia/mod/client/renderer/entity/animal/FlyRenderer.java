/*
 * Renders the fly with FlyModel and a FlyC4RenderLayer, and overrides the body rotation step so an
 * attacking fly is turned by its attack yaw and then pitched, while any other fly keeps the normal
 * rotation.
 */
package com.lorvolia.mod.client.renderer.entity.animal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.client.model.animal.FlyModel;
import com.lorvolia.mod.client.model.geom.AddonModelLayers;
import com.lorvolia.mod.client.renderer.entity.layers.FlyC4RenderLayer;
import com.lorvolia.mod.world.entity.animal.FlyEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the fly with its model and the C4 it may carry (FlyC4RenderLayer). While it attacks a
 * target, it faces the synced attack yaw and pitch instead of its body rotation.
 */
public class FlyRenderer extends MobRenderer<FlyEntity, FlyModel<FlyEntity>> {
    private static final ResourceLocation TEXTURE
            = new ResourceLocation("tcdeuaddons", "textures/entity/animal/fly.png");

    public FlyRenderer(EntityRendererProvider.Context context) {
        super(context, new FlyModel<>(context.m_174023_(AddonModelLayers.FLY)), 0.15F);
        // The C4 layer gets its own part baked from AddonModelLayers.C4_EXPLOSIVE, separate from
        // the fly's model.
        this.m_115326_(new FlyC4RenderLayer(this, context.m_174023_(AddonModelLayers.C4_EXPLOSIVE)));
    }

    @Override
    protected void m_7523_(@NotNull FlyEntity fly, @NotNull PoseStack poseStack, float ageInTicks,
            float rotationYaw, float partialTicks) {
        if (fly.isAttackingTarget()) {
            super.m_7523_(fly, poseStack, ageInTicks, fly.getAttackYaw(), partialTicks);
            // Applied after the yaw, so the tilt is about the already turned x axis; an attack
            // pitch of 30 tilts the body by -30 degrees.
            poseStack.m_85845_(Vector3f.f_122223_.m_122240_(-fly.getAttackPitch()));
            // Returning here keeps the default rotation below from being applied a second time.
            return;
        }
        super.m_7523_(fly, poseStack, ageInTicks, rotationYaw, partialTicks);
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull FlyEntity fly) {
        return TEXTURE;
    }
}
