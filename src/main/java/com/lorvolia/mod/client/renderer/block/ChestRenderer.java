/*
 * Renders the addon's chest block entity from three baked layers, choosing the layer and its
 * matching texture by the chest type in the block state. The render method turns the pose about
 * the block centre to the facing and sets the lid and lock angle from the eased openness. It then
 * draws lid, lock and bottom into one vertex consumer. The block entity entry point passes the
 * default render type and white, while the public overload lets another caller choose both.
 */
package com.lorvolia.mod.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.client.model.geom.AddonModelLayers;
import com.lorvolia.mod.client.settings.BaseBlockEntityRenderSettings;
import com.lorvolia.mod.world.level.block.BaseChestBlock;
import com.lorvolia.mod.world.level.block.entity.BaseChestBlockEntity;

import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the wood chest, single or either half of a double chest, turned to its facing, with the
 * lid opening as the block entity's openness rises. The tinted overload draws the blueprint
 * ghost with a caller's render types and colour.
 */
public class ChestRenderer implements BlockEntityRenderer<BaseChestBlockEntity> {
    private static final ResourceLocation SINGLE_TEXTURE
            = new ResourceLocation("tcdeuaddons", "textures/entity/chest/wood_chest.png");
    private static final ResourceLocation LEFT_TEXTURE
            = new ResourceLocation("tcdeuaddons", "textures/entity/chest/wood_chest_left.png");
    private static final ResourceLocation RIGHT_TEXTURE
            = new ResourceLocation("tcdeuaddons", "textures/entity/chest/wood_chest_right.png");

    /**
     * Built once and shared by every chest this renderer draws. Render rewrites the lid and lock
     * angles before each draw, so no chest's openness carries over to the next.
     */
    private final ChestModel single;
    private final ChestModel doubleLeft;
    private final ChestModel doubleRight;

    public ChestRenderer(BlockEntityRendererProvider.Context context) {
        this.single = new ChestModel(context.m_173582_(AddonModelLayers.CHEST));
        this.doubleLeft = new ChestModel(context.m_173582_(AddonModelLayers.DOUBLE_CHEST_LEFT));
        this.doubleRight = new ChestModel(context.m_173582_(AddonModelLayers.DOUBLE_CHEST_RIGHT));
    }

    /** A 14x14 chest: a 10-pixel base, a 5-pixel lid hinged at the back and a lock on the front. */
    public static LayerDefinition createSingleBodyLayer() {
        // Single chest: body from x 1 to 15, lock from x 7 to 9, centred on the front.
        return createLayer(1.0F, 14.0F, 7.0F, 2.0F);
    }

    /** The left half of a double chest: 15 pixels wide, open on its right side, lock at its edge. */
    public static LayerDefinition createDoubleBodyLeftLayer() {
        // Left half: body from x 1 to 16 and lock from x 15 to 16, so it reaches the block edge on
        // its open side.
        return createLayer(1.0F, 15.0F, 15.0F, 1.0F);
    }

    /** The right half of a double chest: 15 pixels wide from its left edge, lock at its edge. */
    public static LayerDefinition createDoubleBodyRightLayer() {
        // Right half: body from x 0 to 15 and lock from x 0 to 1. Together with the left half's
        // 1-pixel lock, this makes a 2-pixel lock like the single chest's.
        return createLayer(0.0F, 15.0F, 0.0F, 1.0F);
    }

    private static LayerDefinition createLayer(float x, float width, float lockX, float lockWidth) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("bottom", CubeListBuilder.m_171558_()
                .m_171514_(0, 19).m_171481_(x, 0.0F, 1.0F, width, 10.0F, 14.0F), PartPose.f_171404_);
        // The pose places the lid at y 9 to 14 and z 1 to 15, with its pivot at y 9, z 1, the back
        // edge, so turning it about x hinges it there.
        root.m_171599_("lid", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(x, 0.0F, 0.0F, width, 5.0F, 14.0F),
                PartPose.m_171419_(0.0F, 9.0F, 1.0F));
        // The lock box ends up at y 7 to 11 and z 15 to 16 on the front face, pivoting at y 8, z
        // 0.
        root.m_171599_("lock", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(lockX, -1.0F, 15.0F, lockWidth, 4.0F, 1.0F),
                PartPose.m_171419_(0.0F, 8.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6922_(@NotNull BaseChestBlockEntity blockEntity, float partialTicks, @NotNull PoseStack poseStack,
            @NotNull MultiBufferSource buffer, int packedLight, int packedOverlay) {
        this.render(blockEntity, partialTicks, poseStack, buffer, packedLight, packedOverlay,
                RenderType::m_110458_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    public void render(BaseChestBlockEntity blockEntity, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay,
            Function<ResourceLocation, RenderType> renderTypeFactory, float red, float green, float blue, float alpha) {
        BlockState state = blockEntity.m_58900_();
        // States without these properties fall back to a south-facing single chest, so render can
        // still draw them.
        Direction facing = state.m_61138_(BaseChestBlock.FACING) ? state.m_61143_(BaseChestBlock.FACING) : Direction.SOUTH;
        ChestType type = state.m_61138_(BaseChestBlock.TYPE) ? state.m_61143_(BaseChestBlock.TYPE) : ChestType.SINGLE;
        ChestModel model = type == ChestType.LEFT ? this.doubleLeft : type == ChestType.RIGHT ? this.doubleRight : this.single;
        ResourceLocation texture = type == ChestType.LEFT ? LEFT_TEXTURE : type == ChestType.RIGHT ? RIGHT_TEXTURE : SINGLE_TEXTURE;

        poseStack.m_85836_();
        poseStack.m_85837_(0.5D, 0.5D, 0.5D);
        // Turning by minus the facing's y rotation about the centre leaves south (0 degrees) as
        // authored, with the front at +z. North is turned by -180 degrees.
        poseStack.m_85845_(Vector3f.f_122225_.m_122240_(-facing.m_122435_()));
        poseStack.m_85837_(-0.5D, -0.5D, -0.5D);

        // Eases the lid: it opens fast and slows as it reaches fully open.
        float openness = 1.0F - blockEntity.m_6683_(partialTicks);
        // Example: an openness of 0.5 gives 1 - 0.5³ = 0.875, so the lid is already at 0.875 × π/2
        // ≈ 1.37 rad. An openness of 0 keeps it shut, and 1 gives a full quarter turn.
        openness = 1.0F - openness * openness * openness;
        model.lid.f_104203_ = -(openness * ((float) Math.PI / 2.0F));
        model.lock.f_104203_ = model.lid.f_104203_;

        // All three parts go into one consumer, made from the factory applied to the chosen
        // texture, so a caller's render type covers the whole chest.
        VertexConsumer vertexConsumer = buffer.m_6299_(renderTypeFactory.apply(texture));
        model.lid.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        model.lock.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        model.bottom.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        // Popping here undoes the facing turn, so it does not leak into later draws on the same
        // stack.
        poseStack.m_85849_();
    }

    @Override
    public int m_142163_() {
        // Uses the same shared render distance setting as the addon's sign renderer.
        return BaseBlockEntityRenderSettings.getRenderDistance();
    }

    /** The three parts of one chest layer. */
    private static final class ChestModel {
        private final ModelPart bottom;
        private final ModelPart lid;
        private final ModelPart lock;

        private ChestModel(ModelPart root) {
            this.bottom = root.m_171324_("bottom");
            this.lid = root.m_171324_("lid");
            this.lock = root.m_171324_("lock");
        }
    }
}
