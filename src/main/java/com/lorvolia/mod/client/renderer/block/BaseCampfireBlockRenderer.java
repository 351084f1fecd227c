package com.lorvolia.mod.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Vector3f;
import com.lorvolia.mod.world.level.block.entity.BaseCampfireBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.CampfireBlock;

import org.jetbrains.annotations.NotNull;

/**
 * Draws the items cooking on the base campfire, each lying flat over its own corner: slot 0 at
 * the corner left of the facing, each next slot 90 degrees on, where the campfire's steam rises.
 */
public class BaseCampfireBlockRenderer implements BlockEntityRenderer<BaseCampfireBlockEntity> {

    public BaseCampfireBlockRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(@NotNull BaseCampfireBlockEntity campfire, float partialTicks, @NotNull PoseStack poseStack,
            @NotNull MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Direction facing = campfire.m_58900_().m_61143_(CampfireBlock.f_51230_);
        NonNullList<ItemStack> items = campfire.getCookingItems();
        int seed = (int) campfire.m_58899_().m_121878_();
        for (int slot = 0; slot < items.size(); slot++) {
            ItemStack stack = items.get(slot);
            if (stack.m_41619_()) {
                continue;
            }
            poseStack.m_85836_();
            // Same corner offset (-0.3125, -0.3125) turned by the facing and 90 degrees per slot
            // as BaseCampfireBlockEntity.particleTick uses for the steam.
            poseStack.m_85837_(0.5D, 0.44921875D, 0.5D);
            poseStack.m_85845_(Vector3f.f_122225_.m_122240_(-facing.m_122435_() + slot * 90.0F));
            poseStack.m_85837_(-0.3125D, 0.0D, -0.3125D);
            poseStack.m_85845_(Vector3f.f_122223_.m_122240_(90.0F));
            poseStack.m_85841_(0.375F, 0.375F, 0.375F);
            Minecraft.m_91087_().m_91291_().m_174269_(stack, ItemTransforms.TransformType.FIXED, packedLight,
                    packedOverlay, poseStack, buffer, seed + slot);
            poseStack.m_85849_();
        }
    }
}
