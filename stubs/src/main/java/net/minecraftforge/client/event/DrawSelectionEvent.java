// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Posted before the block outline is drawn; cancelling hides it. */
@Cancelable
public class DrawSelectionEvent extends Event {
    private final LevelRenderer context;
    private final Camera camera;
    private final HitResult target;
    private final float partialTicks;
    private final PoseStack poseStack;
    private final MultiBufferSource buffers;

    public DrawSelectionEvent(LevelRenderer context, Camera camera, HitResult target, float partialTicks, PoseStack poseStack,
                              MultiBufferSource buffers) {
        this.context = context;
        this.camera = camera;
        this.target = target;
        this.partialTicks = partialTicks;
        this.poseStack = poseStack;
        this.buffers = buffers;
    }

    public LevelRenderer getContext() {
        return context;
    }

    public Camera getCamera() {
        return camera;
    }

    public HitResult getTarget() {
        return target;
    }

    public float getPartialTicks() {
        return partialTicks;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public MultiBufferSource getMultiBufferSource() {
        return buffers;
    }

    @Cancelable
    public static class HighlightBlock extends DrawSelectionEvent {
        public HighlightBlock(LevelRenderer context, Camera camera, BlockHitResult target, float partialTicks, PoseStack poseStack,
                              MultiBufferSource buffers) {
            super(context, camera, target, partialTicks, poseStack, buffers);
        }

        @Override
        public BlockHitResult getTarget() {
            return (BlockHitResult) super.getTarget();
        }
    }
}
