// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.world.level.block.state.BlockState;

/** Renders blocks (nothing is drawn); models carry no geometry. */
public class BlockRenderDispatcher {
    /** getBlockModel */
    public BakedModel m_110910_(BlockState state) {
        return new BakedModel();
    }

    /** renderSingleBlock */
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource buffer, int packedLight,
            int packedOverlay) {
    }
}
