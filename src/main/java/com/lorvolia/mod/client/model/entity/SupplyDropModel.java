/*
 * Builds and draws the supply drop's entity mesh: a crate part and a parachute part that carries
 * four cords as children. The baked root given to the constructor must hold the parts named in
 * createBodyLayer. Before each draw, the animation setup shows or hides the parachute from the
 * entity. Rendering then draws the crate and the parachute in turn, and the cords follow their
 * parent.
 */
package com.lorvolia.mod.client.model.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lorvolia.mod.world.entity.SupplyDropEntity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

import org.jetbrains.annotations.NotNull;

/**
 * A one-block crate under a parachute canopy on four cords. The parachute shows only while the
 * drop is still falling (not yet active).
 */
public class SupplyDropModel extends EntityModel<SupplyDropEntity> {
    private final ModelPart crate;
    /**
     * Its visibility is set again from each entity in m_6973_, so one entity's state is not
     * carried into the next draw.
     */
    private final ModelPart parachute;

    public SupplyDropModel(ModelPart root) {
        this.crate = root.m_171324_("crate");
        this.parachute = root.m_171324_("parachute");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("crate", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-8.0F, -16.0F, -8.0F, 16.0F, 16.0F, 16.0F),
                PartPose.m_171419_(0.0F, 24.0F, 0.0F));
        // The canopy hangs 40 pixels above the crate top; each cord runs from a crate corner up
        // to the canopy.
        PartDefinition parachute = root.m_171599_("parachute", CubeListBuilder.m_171558_()
                .m_171514_(0, 32).m_171481_(-16.0F, -4.0F, -16.0F, 32.0F, 4.0F, 32.0F),
                PartPose.m_171419_(0.0F, -32.0F, 0.0F));
        // Each cord starts at the canopy's underside at (±14, ±14) and is 41 pixels long. The 0.15
        // rad tilts, signed per corner, move its lower end about 41 × sin 0.15 ≈ 6 pixels along
        // each horizontal axis, roughly the gap from 14 to the crate's corners at 8.
        parachute.m_171599_("cord_north_west", CubeListBuilder.m_171558_()
                .m_171514_(0, 70).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 41.0F, 1.0F),
                PartPose.m_171423_(-14.0F, 0.0F, -14.0F, 0.15F, 0.0F, -0.15F));
        parachute.m_171599_("cord_north_east", CubeListBuilder.m_171558_()
                .m_171514_(0, 70).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 41.0F, 1.0F),
                PartPose.m_171423_(14.0F, 0.0F, -14.0F, 0.15F, 0.0F, 0.15F));
        parachute.m_171599_("cord_south_west", CubeListBuilder.m_171558_()
                .m_171514_(0, 70).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 41.0F, 1.0F),
                PartPose.m_171423_(-14.0F, 0.0F, 14.0F, -0.15F, 0.0F, -0.15F));
        parachute.m_171599_("cord_south_east", CubeListBuilder.m_171558_()
                .m_171514_(0, 70).m_171481_(-0.5F, 0.0F, -0.5F, 1.0F, 41.0F, 1.0F),
                PartPose.m_171423_(14.0F, 0.0F, 14.0F, -0.15F, 0.0F, 0.15F));
        // The 128x128 sheet fits every box without overlap: the crate's 16-pixel box unwraps to
        // 64x32 at (0,0), the canopy's 32x4x32 box to 128x36 over rows 32 to 67, and the cords
        // start at row 70.
        return LayerDefinition.m_171565_(mesh, 128, 128);
    }

    @Override
    public void m_6973_(@NotNull SupplyDropEntity entity, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        // Because the cords are children of the parachute, hiding it hides them as well.
        this.parachute.f_104207_ = !entity.isDropActive();
    }

    @Override
    public void m_7695_(@NotNull PoseStack poseStack, @NotNull VertexConsumer buffer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha) {
        this.crate.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        this.parachute.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
