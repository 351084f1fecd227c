package com.lorvolia.mod.client.model.animal;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.lorvolia.mod.world.entity.animal.FlyEntity;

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
 * The fly: a small body with head, legs and two flat wings that beat while it flies and fold
 * flat along the back while it sleeps pinned in place.
 */
public class FlyModel<T extends FlyEntity> extends EntityModel<T> {
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart leftWing;
    private final ModelPart rightWing;
    private final ModelPart legs;

    public FlyModel(ModelPart root) {
        this.body = root.m_171324_("body");
        this.head = this.body.m_171324_("head");
        this.leftWing = this.body.m_171324_("left_wing");
        this.rightWing = this.body.m_171324_("right_wing");
        this.legs = this.body.m_171324_("legs");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        // The body hangs 4 pixels above the ground line (24), so the fly hovers a little.
        PartDefinition body = root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-1.5F, -1.5F, -2.5F, 3.0F, 3.0F, 5.0F),
                PartPose.m_171419_(0.0F, 20.0F, 0.0F));
        body.m_171599_("head", CubeListBuilder.m_171558_()
                .m_171514_(0, 8).m_171481_(-1.5F, -1.5F, -2.0F, 3.0F, 3.0F, 2.0F)
                .m_171514_(10, 8).m_171481_(-2.0F, -1.5F, -1.5F, 1.0F, 1.0F, 1.0F)
                .m_171514_(10, 8).m_171481_(1.0F, -1.5F, -1.5F, 1.0F, 1.0F, 1.0F),
                PartPose.m_171419_(0.0F, -0.5F, -2.5F));
        body.m_171599_("left_wing", CubeListBuilder.m_171558_()
                .m_171514_(16, 0).m_171481_(0.0F, 0.0F, -1.0F, 5.0F, 0.0F, 3.0F),
                PartPose.m_171419_(1.0F, -1.5F, 0.0F));
        body.m_171599_("right_wing", CubeListBuilder.m_171558_()
                .m_171514_(16, 0).m_171480_().m_171481_(-5.0F, 0.0F, -1.0F, 5.0F, 0.0F, 3.0F),
                PartPose.m_171419_(-1.0F, -1.5F, 0.0F));
        body.m_171599_("legs", CubeListBuilder.m_171558_()
                .m_171514_(0, 13).m_171481_(-1.0F, 0.0F, -1.5F, 2.0F, 1.0F, 3.0F),
                PartPose.m_171419_(0.0F, 1.5F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 32, 32);
    }

    @Override
    public void m_6973_(@NotNull T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
            float netHeadYaw, float headPitch) {
        this.head.f_104203_ = (float) Math.toRadians(headPitch);
        this.head.f_104204_ = (float) Math.toRadians(netHeadYaw);
        if (entity.getFlyMode() == FlyEntity.FlyMode.SLEEPING) {
            // Folded: both wings lie back over the body and do not move.
            this.leftWing.f_104205_ = 0.0F;
            this.rightWing.f_104205_ = 0.0F;
            this.leftWing.f_104204_ = -0.6F;
            this.rightWing.f_104204_ = 0.6F;
            this.body.f_104203_ = 0.0F;
            return;
        }
        // Fast beat: a full stroke every three ticks, about 0.5 rad up and down.
        float beat = Mth.m_14089_(ageInTicks * 2.1F) * 0.5F;
        this.leftWing.f_104204_ = 0.0F;
        this.rightWing.f_104204_ = 0.0F;
        this.leftWing.f_104205_ = beat;
        this.rightWing.f_104205_ = -beat;
        // Tilts the body nose-down with its horizontal speed.
        this.body.f_104203_ = Mth.m_14036_(limbSwingAmount, 0.0F, 1.0F) * 0.3F;
    }

    @Override
    public void m_7695_(@NotNull PoseStack poseStack, @NotNull VertexConsumer buffer, int packedLight,
            int packedOverlay, float red, float green, float blue, float alpha) {
        this.body.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Moves the pose stack onto the body with its current pose, so a carried charge follows it.
     */
    public void translateToBack(PoseStack poseStack) {
        this.body.m_104299_(poseStack);
    }
}
