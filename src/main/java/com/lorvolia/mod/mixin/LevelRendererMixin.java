/*
 * Adds three things to the level renderer: larger distance limits, spectator-aware coordinates in
 * setupRender, and an extra destroy-overlay pass for block entities whose newest destruction entry
 * carries a base-wipe id. Inside renderLevel, just before the first endBatch() of the buffer
 * source, the injected pass walks the shared f_109409_ map. It keeps entries whose last progress
 * is a base-wipe id with stage 0 to 9 and culls them with the same squared-distance limit that
 * renderLevel uses. It then renders each matching block entity again through a buffer source that
 * sends every render type to one destroy-stage consumer. The tick redirect changes the value that
 * tick() reads for those same base-wipe entries.
 */
package com.lorvolia.mod.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.SheetedDecalTextureGenerator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Matrix4f;
import com.lorvolia.mod.client.SpectatorClient;
import com.lorvolia.mod.client.renderer.RaidDestroyRenderTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.raid.RaidBlockDestructionProgress;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;

import java.util.SortedSet;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.BlockDestructionProgress;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class LevelRendererMixin {

  /**
   * Scales the re-rendered block entity by 0.2 percent about its block centre, so the overlay
   * geometry lies just outside the original surfaces instead of sharing their exact positions.
   */
  @Unique
  private static final float RAID_DESTROY_OVERLAY_SCALE = 1.002F;

  @Shadow
  private int f_109477_;

  @Shadow
  private ClientLevel f_109465_;

  @Final
  @Shadow
  private Long2ObjectMap<SortedSet<BlockDestructionProgress>> f_109409_;

  @Shadow
  @Final
  private Minecraft f_109461_;

  @Shadow
  @Final
  private BlockEntityRenderDispatcher f_172946_;

  @Shadow
  @Final
  private RenderBuffers f_109464_;


  /**
   * Only entries whose m_142980_() is a base-wipe id report the renderer's f_109477_ to tick().
   * Every other entry keeps its own m_139991_() value, so tick() treats non-raid progress as
   * before.
   */
  @Redirect(method = "tick()V",
      at =
      @At(value = "INVOKE",
          target = "Lnet/minecraft/server/level/BlockDestructionProgress;"
              + "getUpdatedRenderTick()I"))
  private int keepBlockDestructionProgress(BlockDestructionProgress progress) {
    return RaidBlockDestructionProgress.isBaseWipeId(progress.m_142980_())
        ? this.f_109477_ : progress.m_139991_();
  }

  /**
   * Replaces the 1024.0 constant (32 squared) in renderLevel with the larger of that value and the
   * squared product of m_193772_() and 16. Example: 12 gives 192, squared 36864, which replaces
   * 1024. A value of 1 gives 16, squared 256, so 1024 is kept.
   */
  @ModifyConstant(method = "renderLevel",
      constant = @Constant(doubleValue = 1024.0D))
  private double renderLevel(double vanillaDistance) {
    double renderDistance = this.f_109461_.f_91066_.m_193772_() * 16.0D;
    return Math.max(vanillaDistance, renderDistance * renderDistance);
  }

  /**
   * Each of the three setupRender redirects uses the spectated player's coordinate when
   * SpectatorClient returns one, and the local player's own coordinate when it returns null. Each
   * redirect calls getSpectatedPlayer separately, so all three must keep the same fallback rule to
   * give one consistent position.
   */
  @Redirect(method = "setupRender",
      at =
      @At(value = "INVOKE",
          target = "Lnet/minecraft/client/player/LocalPlayer;getX()D"))
  private double tcdeuaddons$useSpectatedViewX(LocalPlayer localPlayer) {
    AbstractClientPlayer spectatedPlayer = SpectatorClient.getSpectatedPlayer();
    return spectatedPlayer == null ? localPlayer.m_20185_() : spectatedPlayer.m_20185_();
  }

  @Redirect(method = "setupRender",
      at =
      @At(value = "INVOKE",
          target = "Lnet/minecraft/client/player/LocalPlayer;getY()D"))
  private double tcdeuaddons$useSpectatedViewY(LocalPlayer localPlayer) {
    AbstractClientPlayer spectatedPlayer = SpectatorClient.getSpectatedPlayer();
    return spectatedPlayer == null ? localPlayer.m_20186_() : spectatedPlayer.m_20186_();
  }

  @Redirect(method = "setupRender",
      at =
      @At(value = "INVOKE",
          target = "Lnet/minecraft/client/player/LocalPlayer;getZ()D"))
  private double tcdeuaddons$useSpectatedViewZ(LocalPlayer localPlayer) {
    AbstractClientPlayer spectatedPlayer = SpectatorClient.getSpectatedPlayer();
    return spectatedPlayer == null ? localPlayer.m_20189_() : spectatedPlayer.m_20189_();
  }

  /**
   * Fires only at the first endBatch() call (ordinal 0). The parameter list mirrors renderLevel so
   * that its poseStack, partialTicks and camera can be reused here.
   */
  @Inject(method = "renderLevel",
      at =
      @At(value = "INVOKE",
          target = "Lnet/minecraft/client/renderer/MultiBufferSource$"
              + "BufferSource;endBatch()V",
          ordinal = 0))
  private void renderRaidBlockEntityDestroyOverlays(PoseStack poseStack, float partialTicks,
      long finishNanoTime, boolean renderBlockOutline, Camera camera,
      GameRenderer gameRenderer, LightTexture lightTexture,
      Matrix4f projectionMatrix, CallbackInfo ci) {
    // With no level, or no block carrying destruction progress, there is nothing to draw.
    if (this.f_109465_ == null || this.f_109409_.isEmpty()) {
      return;
    }

    Vec3 cameraPosition = camera.m_90583_();
    double renderDistance = this.f_109461_.f_91066_.m_193772_() * 16.0D;
    // Same cull rule as the renderLevel constant change: at least 1024, or the squared product of
    // m_193772_() and 16 if that is larger.
    double maxDistanceSquared = Math.max(1024.0D, renderDistance * renderDistance);

    for (Long2ObjectMap.Entry<SortedSet<BlockDestructionProgress>> entry
        : this.f_109409_.long2ObjectEntrySet()) {
      // A negative stage means the entry is not base-wipe progress or its stage falls outside 0 to
      // 9.
      int destroyStage = getRaidDestroyStage(entry.getValue());
      if (destroyStage < 0) {
        continue;
      }

      BlockPos pos = BlockPos.m_122022_(entry.getLongKey());
      if (this.distanceToCameraSquared(pos, cameraPosition) > maxDistanceSquared) {
        continue;
      }

      // Only positions that currently hold a block entity get this overlay.
      BlockEntity blockEntity = this.f_109465_.m_7702_(pos);
      if (blockEntity == null) {
        continue;
      }

      this.renderRaidBlockEntityDestroyOverlay(blockEntity, destroyStage, poseStack,
          partialTicks, cameraPosition);
    }
  }

  /**
   * Renders the block entity again with its normal dispatcher, but routes all vertices into the
   * render type that RaidDestroyRenderTypes gives for the stage. BaseCenterBlockEntity instances
   * are skipped. The push at the start and the pop at the end leave poseStack as it was received.
   */
  @Unique
  private void renderRaidBlockEntityDestroyOverlay(BlockEntity blockEntity, int destroyStage,
      PoseStack poseStack, float partialTicks, Vec3 cameraPosition) {
    if (blockEntity instanceof BaseCenterBlockEntity) {
      return;
    }

    BlockPos pos = blockEntity.m_58899_();
    poseStack.m_85836_();
    // Moves to the block's corner relative to the camera, then scales about the block centre:
    // translate by +0.5, scale, translate by -0.5. Scaling before this translation would also
    // scale the camera offset and shift the overlay.
    poseStack.m_85837_(pos.m_123341_() - cameraPosition.m_7096_(),
        pos.m_123342_() - cameraPosition.m_7098_(),
        pos.m_123343_() - cameraPosition.m_7094_());
    poseStack.m_85837_(0.5D, 0.5D, 0.5D);
    poseStack.m_85841_(RAID_DESTROY_OVERLAY_SCALE, RAID_DESTROY_OVERLAY_SCALE,
        RAID_DESTROY_OVERLAY_SCALE);
    poseStack.m_85837_(-0.5D, -0.5D, -0.5D);

    PoseStack.Pose pose = poseStack.m_85850_();
    // The pose and normal matrices are read after the scale, so the decal coordinates match the
    // enlarged geometry.
    VertexConsumer vertexConsumer =
        new SheetedDecalTextureGenerator(
            this.f_109464_.m_110108_().m_6299_(RaidDestroyRenderTypes.get(destroyStage)),
            pose.m_85861_(), pose.m_85864_());
    // Every render type requested by the block entity renderer goes to this single consumer, so
    // its normal textures are not drawn in this pass.
    MultiBufferSource overlayOnlyBufferSource = (RenderType renderType) -> vertexConsumer;
    this.f_172946_.m_112267_(blockEntity, partialTicks, poseStack,
        overlayOnlyBufferSource);
    poseStack.m_85849_();
  }

  /**
   * Measured from the block's minimum corner, not its centre. Left squared so it compares directly
   * with maxDistanceSquared.
   */
  private double distanceToCameraSquared(BlockPos pos, Vec3 cameraPosition) {
    double x = pos.m_123341_() - cameraPosition.m_7096_();
    double y = pos.m_123342_() - cameraPosition.m_7098_();
    double z = pos.m_123343_() - cameraPosition.m_7094_();
    return x * x + y * y + z * z;
  }

  /**
   * Looks only at the last element of the sorted set. Returns -1 for a null or empty set, for a
   * last entry without a base-wipe id, or for a stage outside 0 to 9. Example: stage 10 gives -1,
   * and stage 9 is returned as is.
   */
  private static int getRaidDestroyStage(SortedSet<BlockDestructionProgress> progressSet) {
    if (progressSet == null || progressSet.isEmpty()) {
      return -1;
    }

    BlockDestructionProgress progress = progressSet.last();
    int destroyStage = progress.m_139988_();
    return RaidBlockDestructionProgress.isBaseWipeId(progress.m_142980_())
        && destroyStage >= 0 && destroyStage <= 9 ? destroyStage : -1;
  }
}
