package com.lorvolia.mod.client.model.grenade;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * C4 charge: a flat 6x2x4 brick with a detonator box on top, centred on the origin because
 * C4ExplosiveRenderer and FlyC4RenderLayer turn it about its own middle.
 */
public class C4ExplosiveModel {

    private C4ExplosiveModel() {
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("charge", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(-3.0F, -1.0F, -2.0F, 6.0F, 2.0F, 4.0F), PartPose.f_171404_);
        root.m_171599_("detonator", CubeListBuilder.m_171558_()
                .m_171514_(0, 6).m_171481_(-1.0F, -2.0F, -1.0F, 2.0F, 1.0F, 2.0F), PartPose.f_171404_);
        root.m_171599_("antenna", CubeListBuilder.m_171558_()
                .m_171514_(8, 6).m_171481_(0.25F, -4.0F, -0.25F, 0.5F, 2.0F, 0.5F), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 32, 16);
    }
}
