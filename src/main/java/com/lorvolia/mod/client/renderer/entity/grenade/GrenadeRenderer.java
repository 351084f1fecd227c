/*
 * Draws a grenade entity using a model part, per-axis scale and a model centre, all fixed when the
 * renderer is built. Each frame it lifts the model to half the entity's height plus the entity's
 * own model offset, then scales it and applies the two rotations the entity supplies. Last, it
 * shifts the model back by its centre so those rotations pivot about that point. The static
 * factories return providers that bake the model part from the renderer context only when invoked;
 * frag, cylinder and slim are presets of forModel.
 */
package com.lorvolia.mod.client.renderer.entity.grenade;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.client.model.geom.AddonModelLayers;
import com.lorvolia.mod.world.entity.grenade.Grenade;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.NotNull;

public class GrenadeRenderer extends EntityRenderer<Grenade> {

    private final ModelPart model;
    private final float scaleX;
    private final float scaleY;
    private final float scaleZ;
    /**
     * The centre coordinates are in sixteenths of a block and are divided by 16 when drawing.
     */
    private final float modelCenterX;
    private final float modelCenterY;
    private final float modelCenterZ;

    public GrenadeRenderer(EntityRendererProvider.Context context, ModelPart model, float scaleX, float scaleY, float scaleZ,
                           float modelCenterX, float modelCenterY, float modelCenterZ) {
        super(context);
        this.model = model;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.scaleZ = scaleZ;
        this.modelCenterX = modelCenterX;
        this.modelCenterY = modelCenterY;
        this.modelCenterZ = modelCenterZ;
    }

    @Override
    public void m_7392_(Grenade entity, float entityYaw, float partialTick, @NotNull PoseStack poseStack, @NotNull MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // Example: an entity 0.25 tall with a model offset of 0 is raised by 0.125 before scaling,
        // so the model sits around the middle of its bounding box.
        poseStack.m_85837_(0.0, entity.m_20206_() * 0.5 + entity.getModelYOffset(), 0.0);
        poseStack.m_85841_(this.scaleX, this.scaleY, this.scaleZ);
        poseStack.m_85845_(Vector3f.f_122223_.m_122270_(entity.getModelRotation()));
        poseStack.m_85845_(Vector3f.f_122227_.m_122270_(entity.getModelZRotation()));
        // This shift comes after scaling and rotation, so it is in the model's own units. For
        // frag, a centre of 2 gives -0.125 on each axis, which places the model's centre on the
        // rotation pivot.
        poseStack.m_85837_(-this.modelCenterX / 16.0F, -this.modelCenterY / 16.0F, -this.modelCenterZ / 16.0F);

        VertexConsumer vertexConsumer = bufferSource.m_6299_(RenderType.m_110458_(this.m_5478_(entity)));
        this.model.m_104306_(poseStack, vertexConsumer, packedLight, OverlayTexture.f_118083_, 1.0f, 1.0f, 1.0f, 0.15f);
        poseStack.m_85849_();
    }

    @Override
    public @NotNull ResourceLocation m_5478_(Grenade entity) {
        // Example: a type registered as "ns:frag_grenade" resolves to
        // "ns:textures/entity/grenade/frag_grenade.png". Each grenade type therefore needs a
        // texture file named after its registry path.
        var entityTypeLocation = EntityType.m_20613_(entity.m_6095_());
        return new ResourceLocation(
                entityTypeLocation.m_135827_(),
                "textures/entity/grenade/" + entityTypeLocation.m_135815_() + ".png");
    }

    public static EntityRendererProvider<Grenade> frag() {
        return forModel(
                AddonModelLayers.FRAG_GRENADE,
                0.6f, 0.6f, 0.6f,
                2.0f, 2.0f, 2.0f);
    }

    /**
     * The cylinder centre is taller on Y (3.0 against 1.5), so its pivot sits higher in the model
     * than on the X and Z axes.
     */
    public static EntityRendererProvider<Grenade> cylinder() {
        return forModel(
                AddonModelLayers.CYLINDER_GRENADE,
                0.4f, 0.4f, 0.4f,
                1.5f, 3.0f, 1.5f);
    }

    public static EntityRendererProvider<Grenade> slim() {
        return forModel(
                AddonModelLayers.SLIM_GRENADE,
                0.4f, 0.4f, 0.4f,
                1.5f, 1.5f, 1.5f);
    }

    /**
     * The six floats are captured as given. The model layer is baked each time the returned
     * provider is called with a context, not when forModel runs.
     */
    public static EntityRendererProvider<Grenade> forModel(ModelLayerLocation modelLocation,
            float scaleX, float scaleY, float scaleZ,
            float modelCenterX, float modelCenterY, float modelCenterZ) {
        return context -> new GrenadeRenderer(context, context.m_174023_(modelLocation),
                scaleX, scaleY, scaleZ, modelCenterX, modelCenterY, modelCenterZ);
    }
}
