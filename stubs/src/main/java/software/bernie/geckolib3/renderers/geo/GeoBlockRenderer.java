// Stand-in for GeckoLib (optional mod): a plain replacement with only the members this project calls.
package software.bernie.geckolib3.renderers.geo;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.geo.render.built.GeoModel;
import software.bernie.geckolib3.model.AnimatedGeoModel;

/** Renders an animated block entity from its GeckoLib model (nothing is drawn). */
public abstract class GeoBlockRenderer<T extends BlockEntity & IAnimatable> implements BlockEntityRenderer<T> {
    protected final AnimatedGeoModel<T> modelProvider;

    public GeoBlockRenderer(BlockEntityRendererProvider.Context context, AnimatedGeoModel<T> modelProvider) {
        this.modelProvider = modelProvider;
    }

    @Override
    public void m_6922_(T blockEntity, float partialTicks, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight, int packedOverlay) {
        GeoModel model = this.modelProvider.getModel(this.modelProvider.getModelLocation(blockEntity));
        this.modelProvider.setLivingAnimations(blockEntity, this.getInstanceId(blockEntity));
        RenderType renderType = RenderType.m_110458_(this.getTextureLocation(blockEntity));
        this.render(model, blockEntity, partialTicks, renderType, poseStack, buffer, null, packedLight, packedOverlay,
                1.0F, 1.0F, 1.0F, 1.0F);
    }

    /**
     * The body is empty in this stub, so nothing is drawn, unlike GeckoLib, whose render draws the
     * model's bones with the given render type, light and colour.
     */
    public void render(GeoModel model, T animatable, float partialTick, RenderType type, PoseStack poseStack,
            MultiBufferSource bufferSource, @Nullable VertexConsumer buffer, int packedLight, int packedOverlay,
            float red, float green, float blue, float alpha) {
    }

    public AnimatedGeoModel<T> getGeoModelProvider() {
        return this.modelProvider;
    }

    public int getInstanceId(T animatable) {
        return animatable.m_58899_().hashCode();
    }

    public ResourceLocation getTextureLocation(T animatable) {
        return this.modelProvider.getTextureLocation(animatable);
    }
}
