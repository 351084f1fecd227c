package com.lorvolia.mod.client.model.grenade;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Cylinder grenade (gas, pipe bomb, fire, smoke): a 3x6x3 canister with a cap. GrenadeRenderer
 * .cylinder() centres it on (1.5, 3, 1.5), the middle of the canister.
 */
public class CylinderGrenadeModel {

    private CylinderGrenadeModel() {
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(0.0F, 0.0F, 0.0F, 3.0F, 6.0F, 3.0F), PartPose.f_171404_);
        root.m_171599_("cap", CubeListBuilder.m_171558_()
                .m_171514_(0, 9).m_171481_(0.5F, -1.0F, 0.5F, 2.0F, 1.0F, 2.0F), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 16, 16);
    }
}
