/*
 * Renders the perch with PerchModel and adds to the standard body rotation a sine sway driven by
 * ageInTicks, plus a small shift and a roll whenever the perch is out of water.
 */
package com.lorvolia.mod.client.renderer.entity.animal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.client.model.animal.PerchModel;
import com.lorvolia.mod.client.model.geom.AddonModelLayers;
import com.lorvolia.mod.world.entity.animal.PerchEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the perch. The whole body sways as it swims; out of water it lies on its side.
 */
public class PerchRenderer extends MobRenderer<PerchEntity, PerchModel<PerchEntity>> {
    private static final ResourceLocation TEXTURE
            = new ResourceLocation("tcdeuaddons", "textures/entity/animal/perch.png");

    public PerchRenderer(EntityRendererProvider.Context context) {
        super(context, new PerchModel<>(context.m_174023_(AddonModelLayers.PERCH)), 0.3F);
    }

    @Override
    protected void m_7523_(@NotNull PerchEntity perch, @NotNull PoseStack poseStack, float ageInTicks,
            float rotationYaw, float partialTicks) {
        // Runs first, so sway and roll stack on top of the normal body rotation; sin(0.6 * age)
        // peaks near age 2.62 for the full 4.3 degrees and repeats every 2π / 0.6 ≈ 10.5 ticks.
        super.m_7523_(perch, poseStack, ageInTicks, rotationYaw, partialTicks);
        // Up to 4.3 degrees of sway, in step with the tail stroke.
        poseStack.m_85845_(Vector3f.f_122225_.m_122240_(4.3F * Mth.m_14031_(0.6F * ageInTicks)));
        // When m_20069_ is false the shift comes before the 90-degree roll about z, so it is
        // applied in the swayed but not yet rolled frame.
        if (!perch.m_20069_()) {
            poseStack.m_85837_(0.1D, 0.1D, -0.1D);
            poseStack.m_85845_(Vector3f.f_122227_.m_122240_(90.0F));
        }
    }

    @Override
    public @NotNull ResourceLocation m_5478_(@NotNull PerchEntity perch) {
        return TEXTURE;
    }
}
