/*
 * Draws a parachute model over players as a render layer: the constructor bakes the part from
 * AddonModelLayers.PARACHUTE, the static definition describes canopy, flaps and cords, and each
 * frame the part is drawn with a sway while the PARACHUTE effect is active and m_20145_ is false.
 * The part is drawn in the pose the layer receives and is not attached to any model part, so it
 * does not follow arm or body animation.
 */
package com.lorvolia.mod.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.client.model.geom.AddonModelLayers;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the parachute canopy over a player in third person while the player has the PARACHUTE
 * effect. First person draws the same layer from ClientDist.renderParachute.
 */
public class ParachuteLayer<T extends Player, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private static final ResourceLocation TEXTURE
            = new ResourceLocation("tcdeuaddons", "textures/entity/miscellaneous/parachute.png");

    private final ModelPart parachute;

    public ParachuteLayer(RenderLayerParent<T, M> parent, EntityModelSet modelSet) {
        super(parent);
        // The model set must already hold a part for AddonModelLayers.PARACHUTE when the layer is
        // built.
        this.parachute = modelSet.m_171103_(AddonModelLayers.PARACHUTE);
    }

    /**
     * A 32x24 canopy 44 pixels above the shoulders, a flap angled down on each side and four cords
     * running from the canopy corners to the shoulders.
     */
    public static LayerDefinition createParachuteBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The box spans y -2 to 0 about a pivot at y -44, so the canopy's upper face is at -46 and
        // its underside at -44.
        PartDefinition canopy = root.m_171599_("canopy", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-16.0F, -2.0F, -12.0F, 32.0F, 2.0F, 24.0F),
                PartPose.m_171419_(0.0F, -44.0F, 0.0F));
        // 0.6 radians is about 34 degrees; the right flap uses the mirrored box and the negative
        // angle so both sides droop alike.
        canopy.m_171599_("left_flap", CubeListBuilder.m_171558_()
                .m_171514_(0, 26).m_171481_(0.0F, -2.0F, -12.0F, 8.0F, 2.0F, 24.0F),
                PartPose.m_171423_(16.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.6F));
        canopy.m_171599_("right_flap", CubeListBuilder.m_171558_()
                .m_171514_(64, 26).m_171480_().m_171481_(-8.0F, -2.0F, -12.0F, 8.0F, 2.0F, 24.0F),
                PartPose.m_171423_(-16.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.6F));
        // Traced with both 0.22-radian tilts, this cord's free end lands near x 4.4, y -1.1, z
        // -0.2 in root pixels, close to the shoulder line at y 0.
        canopy.m_171599_("left_front_cord", CubeListBuilder.m_171558_()
                .m_171514_(0, 52).m_171481_(-0.25F, 0.0F, -0.25F, 0.5F, 45.0F, 0.5F),
                PartPose.m_171423_(14.0F, 0.0F, -10.0F, 0.22F, 0.0F, 0.22F));
        canopy.m_171599_("left_back_cord", CubeListBuilder.m_171558_()
                .m_171514_(0, 52).m_171481_(-0.25F, 0.0F, -0.25F, 0.5F, 45.0F, 0.5F),
                PartPose.m_171423_(14.0F, 0.0F, 10.0F, -0.22F, 0.0F, 0.22F));
        canopy.m_171599_("right_front_cord", CubeListBuilder.m_171558_()
                .m_171514_(0, 52).m_171481_(-0.25F, 0.0F, -0.25F, 0.5F, 45.0F, 0.5F),
                PartPose.m_171423_(-14.0F, 0.0F, -10.0F, 0.22F, 0.0F, -0.22F));
        canopy.m_171599_("right_back_cord", CubeListBuilder.m_171558_()
                .m_171514_(0, 52).m_171481_(-0.25F, 0.0F, -0.25F, 0.5F, 45.0F, 0.5F),
                PartPose.m_171423_(-14.0F, 0.0F, 10.0F, -0.22F, 0.0F, -0.22F));
        // Texture size must match the PNG: the canopy unwraps to 112 by 26, so rows start at v 0,
        // 26 and 52, and the two flaps fill u 0 to 128.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public void m_6494_(@NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int packedLight,
            @NotNull T player, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
            float netHeadYaw, float headPitch) {
        // Both checks run every frame, so the canopy appears or vanishes in the frame the effect
        // starts or ends.
        if (player.m_20145_() || !player.m_21023_(AddonEffectTypes.PARACHUTE.get())) {
            return;
        }
        // Push and pop keep the sway from leaking into layers drawn after this one; the sway
        // repeats every 2π / 0.08 ≈ 78.5 ticks, about four seconds at 20 ticks a second.
        poseStack.m_85836_();
        // A slow sway of up to 4 degrees about the body's long axis.
        poseStack.m_85845_(Vector3f.f_122227_.m_122240_(Mth.m_14031_(ageInTicks * 0.08F) * 4.0F));
        this.parachute.m_104301_(poseStack, buffer.m_6299_(RenderType.m_110431_(TEXTURE)), packedLight,
                OverlayTexture.f_118083_);
        poseStack.m_85849_();
    }
}
