package com.lorvolia.mod.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.world.level.block.DedicatedStorageBlock;
import com.lorvolia.mod.world.level.block.entity.DedicatedStorageBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the material a dedicated storage is assigned to as an item on its front face, lit by the
 * light in front of the block. An unassigned storage shows nothing.
 */
public class DedicatedStorageRenderer implements BlockEntityRenderer<DedicatedStorageBlockEntity> {

    public DedicatedStorageRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(@NotNull DedicatedStorageBlockEntity storage, float partialTicks, @NotNull PoseStack poseStack,
            @NotNull MultiBufferSource buffer, int packedLight, int packedOverlay) {
        storage.getSelectedMaterialItem().ifPresent(item -> {
            Direction facing = storage.m_58900_().m_61143_(DedicatedStorageBlock.FACING);
            Level level = storage.m_58904_();
            int light = level == null ? packedLight
                    : LevelRenderer.m_109541_(level, storage.m_58899_().m_142300_(facing));
            poseStack.m_85836_();
            poseStack.m_85837_(0.5D, 0.5D, 0.5D);
            poseStack.m_85845_(Vector3f.f_122225_.m_122240_(-facing.m_122435_()));
            // Just in front of the face, so the item does not clip into the block.
            poseStack.m_85837_(0.0D, 0.0D, 0.505D);
            poseStack.m_85845_(Vector3f.f_122225_.m_122240_(180.0F));
            poseStack.m_85841_(0.5F, 0.5F, 0.5F);
            Minecraft.m_91087_().m_91291_().m_174269_(new ItemStack(item), ItemTransforms.TransformType.FIXED,
                    light, packedOverlay, poseStack, buffer, (int) storage.m_58899_().m_121878_());
            poseStack.m_85849_();
        });
    }
}
