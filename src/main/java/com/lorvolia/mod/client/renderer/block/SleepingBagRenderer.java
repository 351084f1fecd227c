package com.lorvolia.mod.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.client.settings.BaseBlockEntityRenderSettings;
import com.lorvolia.mod.world.level.block.SleepingBagBlock;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BedRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.entity.BedBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

import org.jetbrains.annotations.NotNull;

/**
 * Renderer of the vanilla bed block entity type, which sleeping bags share: a sleeping bag half is
 * drawn as a flat padded bag (with a pillow at the head end), every other bed by the vanilla bed
 * renderer.
 */
public class SleepingBagRenderer implements BlockEntityRenderer<BedBlockEntity> {
    private static final ResourceLocation TEXTURE
            = new ResourceLocation("tcdeuaddons", "textures/entity/sleeping_bag.png");

    private final BedRenderer bedRenderer;
    private final ModelPart head;
    private final ModelPart foot;

    public SleepingBagRenderer(BlockEntityRendererProvider.Context context) {
        this.bedRenderer = new BedRenderer(context);
        this.head = createHeadLayer().m_171564_();
        this.foot = createFootLayer().m_171564_();
    }

    /** The head half: a 14x3x15 bag closed at its far end (toward the facing), with a pillow there. */
    private static LayerDefinition createHeadLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("bag", CubeListBuilder.m_171558_()
                .m_171514_(0, 0).m_171481_(1.0F, 0.0F, 0.0F, 14.0F, 3.0F, 15.0F), PartPose.f_171404_);
        root.m_171599_("pillow", CubeListBuilder.m_171558_()
                .m_171514_(0, 19).m_171481_(2.0F, 3.0F, 9.0F, 12.0F, 2.0F, 6.0F), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    /** The foot half: the rest of the bag, closed at the near end. */
    private static LayerDefinition createFootLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("bag", CubeListBuilder.m_171558_()
                .m_171514_(0, 27).m_171481_(1.0F, 0.0F, 1.0F, 14.0F, 3.0F, 15.0F), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    @Override
    public void m_6922_(@NotNull BedBlockEntity bed, float partialTicks, @NotNull PoseStack poseStack,
            @NotNull MultiBufferSource buffer, int packedLight, int packedOverlay) {
        BlockState state = bed.m_58900_();
        if (!(state.m_60734_() instanceof SleepingBagBlock)) {
            this.bedRenderer.m_6922_(bed, partialTicks, poseStack, buffer, packedLight, packedOverlay);
            return;
        }
        Direction facing = state.m_61143_(BedBlock.f_54117_);
        ModelPart part = state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD ? this.head : this.foot;
        poseStack.m_85836_();
        // Turns the model's +z (the head end) toward the facing, about the block centre.
        poseStack.m_85837_(0.5D, 0.0D, 0.5D);
        poseStack.m_85845_(Vector3f.f_122225_.m_122240_(-facing.m_122435_()));
        poseStack.m_85837_(-0.5D, 0.0D, -0.5D);
        part.m_104301_(poseStack, buffer.m_6299_(RenderType.m_110446_(TEXTURE)), packedLight, packedOverlay);
        poseStack.m_85849_();
    }

    @Override
    public int m_142163_() {
        return BaseBlockEntityRenderSettings.getRenderDistance();
    }
}
