/*
 * Builds the frag grenade mesh from three boxes on a 16x16 texture, where negative y lies above
 * the body.
 */
package com.lorvolia.mod.client.model.grenade;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * Frag grenade: a 4-pixel body cube with a fuse head and spoon on top. GrenadeRenderer.frag()
 * centres it on (2, 2, 2), the middle of the body.
 */
public class FragGrenadeModel {

    private FragGrenadeModel() {
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("body", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(0.0F, 0.0F, 0.0F, 4.0F, 4.0F, 4.0F), PartPose.f_171404_);
        root.m_171599_("fuse", CubeListBuilder.m_171558_()
                .m_171514_(0, 8).m_171481_(1.5F, -1.0F, 1.5F, 1.0F, 1.0F, 1.0F), PartPose.f_171404_);
        // The spoon runs from x 2.5 to 4.5, reaching half a pixel past the body's side. Its z of
        // 1.75 to 2.25 keeps it on the body's centre line, the same line as the fuse at x and z
        // 1.5 to 2.5.
        root.m_171599_("spoon", CubeListBuilder.m_171558_()
                .m_171514_(4, 8).m_171481_(2.5F, -0.5F, 1.75F, 2.0F, 0.5F, 0.5F), PartPose.f_171404_);
        // The body's box unwraps to 16x8 at (0,0), filling rows 0 to 7. The fuse (4 wide) and the
        // spoon therefore sit side by side from row 8.
        return LayerDefinition.m_171565_(mesh, 16, 16);
    }
}
