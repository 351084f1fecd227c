// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer.blockentity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** Keeps the block entity renderers by type; rendering draws nothing. */
public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new ConcurrentHashMap<>();

    public <E extends BlockEntity> void register(BlockEntityType<? extends E> type, BlockEntityRenderer<E> renderer) {
        this.renderers.put(type, renderer);
    }

    /** getRenderer */
    @SuppressWarnings("unchecked")
    @Nullable
    public <E extends BlockEntity> BlockEntityRenderer<E> m_112265_(E blockEntity) {
        return (BlockEntityRenderer<E>) this.renderers.get(blockEntity.getType());
    }

    /** renderItem */
    public <E extends BlockEntity> boolean m_112272_(E blockEntity, PoseStack poseStack, MultiBufferSource buffer,
            int packedLight, int packedOverlay) {
        BlockEntityRenderer<E> renderer = this.m_112265_(blockEntity);
        if (renderer == null) {
            return true;
        }
        renderer.m_6922_(blockEntity, 0.0F, poseStack, buffer, packedLight, packedOverlay);
        return false;
    }

    /** render */
    public <E extends BlockEntity> void m_112267_(E blockEntity, float partialTicks, PoseStack poseStack,
            MultiBufferSource buffer) {
        BlockEntityRenderer<E> renderer = this.m_112265_(blockEntity);
        if (renderer != null) {
            // A fixed light value (the one LevelRenderer gives as full bright) and a fixed overlay
            // are passed, and no view-distance check is made, unlike Minecraft, which takes the
            // light from the level.
            renderer.m_6922_(blockEntity, partialTicks, poseStack, buffer, 15728880, 655360);
        }
    }
}
