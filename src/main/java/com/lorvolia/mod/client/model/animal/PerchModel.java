/*
 * Defines a six-part fish mesh on a 32x32 texture and animates only its tail. Every part hangs
 * directly off the root, so no part inherits another's pose. The constructor keeps the root for
 * drawing and the tail part for posing. The tail's yaw comes from ageInTicks and the water check
 * alone; limb and head inputs are ignored, so the tail moves whether the fish travels or not.
 */
package com.lorvolia.mod.client.model.animal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lorvolia.mod.world.entity.animal.PerchEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.NotNull;

/**
 * The perch: a deep, narrow fish body with a spiny dorsal fin, two side fins and a tail fin that
 * sweeps from side to side, faster when the fish is out of water.
 */
public class PerchModel<T extends PerchEntity> extends EntityModel<T> {
    /**
     * Drawing the root renders all six parts in one call.
     */
    private final ModelPart root;
    /**
     * The only part whose pose changes after the mesh is built.
     */
    private final ModelPart tailFin;

    public PerchModel(ModelPart root) {
        this.root = root;
        this.tailFin = root.m_171324_("tail_fin");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The fish lies along z, its belly on the ground line (24).
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-1.0F, -4.0F, 0.0F, 2.0F, 4.0F, 8.0F),
                PartPose.m_171419_(0.0F, 24.0F, -4.0F));
        // Shares the body's pivot, and its box runs 3 pixels forward of the body's front face,
        // from z -7 to -4.
        root.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 12).m_171481_(-1.0F, -3.0F, -3.0F, 2.0F, 3.0F, 3.0F),
                PartPose.m_171419_(0.0F, 24.0F, -4.0F));
        // A zero-width plane from y 18 to 20, resting on the body's top at y 20 and running from z
        // -3 to 3.
        root.m_171599_("dorsal_fin", CubeListBuilder.m_171558_()
                .m_171514_(20, 0).m_171481_(0.0F, -2.0F, 0.0F, 0.0F, 2.0F, 6.0F),
                PartPose.m_171419_(0.0F, 20.0F, -3.0F));
        // Flat side fins tilted 0.6 rad about z; the right fin uses a mirrored texture and the
        // opposite tilt.
        root.m_171599_("left_fin", CubeListBuilder.m_171558_()
                .m_171514_(10, 12).m_171481_(0.0F, 0.0F, -1.0F, 2.0F, 0.0F, 2.0F),
                PartPose.m_171423_(1.0F, 23.0F, -1.0F, 0.0F, 0.0F, 0.6F));
        root.m_171599_("right_fin", CubeListBuilder.m_171558_()
                .m_171514_(10, 12).m_171480_().m_171481_(-2.0F, 0.0F, -1.0F, 2.0F, 0.0F, 2.0F),
                PartPose.m_171423_(-1.0F, 23.0F, -1.0F, 0.0F, 0.0F, -0.6F));
        // A zero-width plane at the body's rear face (z 4), spanning y 18.5 to 23.5.
        root.m_171599_("tail_fin", CubeListBuilder.m_171558_()
                .m_171514_(20, 8).m_171481_(0.0F, -4.0F, 0.0F, 0.0F, 5.0F, 4.0F),
                PartPose.m_171419_(0.0F, 22.5F, 4.0F));
        return LayerDefinition.m_171565_(mesh, 32, 32);
    }

    @Override
    public void m_6973_(@NotNull T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        // Out of water the tail flops at 1.5 times the swimming stroke.
        float speed = entity.m_20069_() ? 1.0F : 1.5F;
        // The amplitude is speed * 0.45, so 0.45 rad in water and 0.675 rad out of it.
        this.tailFin.f_104204_ = -speed * 0.45F * Mth.m_14031_(0.6F * ageInTicks);
    }

    @Override
    public void m_7695_(@NotNull PoseStack poseStack, @NotNull VertexConsumer buffer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha) {
        // The tail pose set above is applied as part of this single root render.
        this.root.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
