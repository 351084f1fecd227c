/*
 * Renders chest item stacks by drawing one shared wood chest block entity through the client's
 * block entity renderer. That block entity is created on first use and reused for each later
 * render, whatever block the stack holds.
 */
package com.lorvolia.mod.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.BaseChestBlock;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.NotNull;

public class ChestItemStackRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * Null until the first render; afterwards it holds the single shared chest instance.
     */
    private BlockEntity woodChestEntity;


    public ChestItemStackRenderer() {
        super(Minecraft.m_91087_().m_167982_(), Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(@NotNull ItemStack stack, ItemTransforms.@NotNull TransformType transformType, @NotNull PoseStack poseStack, @NotNull MultiBufferSource buffer, int light, int overlay) {
        Block block = null;
        if (stack.m_41720_() instanceof BlockItem blockItem) {
            block = blockItem.m_40614_();
        }
        BlockEntity chestEntity = this.getChestEntity(block);
        // The transform type is not applied here; only the pose stack received from the caller
        // positions the chest.
        Minecraft.m_91087_().m_167982_().m_112272_(chestEntity, poseStack, buffer, light, overlay);
    }

    private BlockEntity getChestEntity(Block block) {
        // Created once and reused for every item render
        if (this.woodChestEntity == null) {
            // Built at BlockPos.f_121853_ with FACING set to SOUTH, so every item shows this one
            // fixed orientation.
            this.woodChestEntity = AddonBlocks.WOOD_CHEST.get().m_142194_(BlockPos.f_121853_,
                    AddonBlocks.WOOD_CHEST.get().m_49966_().m_61124_(BaseChestBlock.FACING, Direction.SOUTH));
        }
        return this.woodChestEntity;
    }
}
