/*
 * Draws the C4 explosive entity from a model part baked for its own layer. While the entity is
 * moving, the model tumbles about two axes. Once it stops, it is turned by the direction returned
 * from getHitDirection. A C4 entity that reports it is attached to a fly is not drawn here;
 * FlyC4RenderLayer draws a C4 on flies that report one attached. The texture path is built from
 * the entity type's registry location.
 */
package com.lorvolia.mod.client.renderer.entity.grenade;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.client.model.geom.AddonModelLayers;
import com.lorvolia.mod.world.entity.grenade.C4ExplosiveEntity;
import com.lorvolia.mod.world.entity.grenade.Grenade;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.NotNull;

public class C4ExplosiveRenderer extends EntityRenderer<Grenade> {

    private final ModelPart model;

    public C4ExplosiveRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = context.m_174023_(AddonModelLayers.C4_EXPLOSIVE);
    }

    @Override
    public void m_7392_(Grenade entity, float entityYaw, float partialTicks, @NotNull PoseStack poseStack, @NotNull MultiBufferSource renderTypeBuffer, int packedLight) {
        // Only C4ExplosiveEntity instances can be skipped; any other Grenade passed to this
        // renderer is always drawn.
        if (entity instanceof C4ExplosiveEntity c4 && c4.isAttachedToFly()) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85841_(0.4f, 0.4f, 0.4f);

        if (!entity.hasStoppedMoving()) {
            // The angle grows by 15 per tick and is smoothed with partialTicks. For example, at
            // tick 10 with partialTicks 0.5 it is (10 + 0.5) * 15 = 157.5, and that same angle is
            // applied about both axes.
            float rotation = (entity.f_19797_ + partialTicks) * 15;
            poseStack.m_85845_(Vector3f.f_122223_.m_122240_(rotation));
            poseStack.m_85845_(Vector3f.f_122227_.m_122240_(rotation));
        } else {
            // A stopped entity no longer spins and keeps a fixed orientation taken from the hit
            // direction.
            poseStack.m_85845_(entity.getHitDirection().m_122406_());
        }
        var vertexConsumer = renderTypeBuffer.m_6299_(RenderType.m_110458_(this.m_5478_(entity)));
        this.model.m_104306_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 0.15f);
        poseStack.m_85849_();
    }

    @Override
    public @NotNull ResourceLocation m_5478_(Grenade entity) {
        // The namespace of the type's location is kept and its path becomes the file name. For
        // example, a type at "ns:c4_explosive" maps to
        // "ns:textures/entity/grenade/c4_explosive.png".
        var entityTypeLocation = EntityType.m_20613_(entity.m_6095_());
        return new ResourceLocation(
                entityTypeLocation.m_135827_(),
                "textures/entity/grenade/" + entityTypeLocation.m_135815_() + ".png");
    }
}
