/*
 * Client input hooks. When custom pickup is allowed, a use-item action first tries to pick up a
 * targeted item entity: it sends C2SPickupItemEntityPacket, applies the pickup locally and then
 * keeps cancelling use until tick() sees f_92095_.m_90857_() return false. Separately, when
 * LicenseHandler.runtime() holds, an attack on a living entity whose m_20280_ distance is above
 * 3.5 squared is refused.
 */
package com.lorvolia.mod.mixin;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SPickupItemEntityPacket;
import com.lorvolia.mod.util.ItemEntityUtil;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

  @Shadow
  private int f_91011_;
  /**
   * Set by a successful pickup. While true, startUseItem stays cancelled even with no item
   * targeted. Only the tick hook clears it.
   */
  @Unique
  private boolean tcdeuaddons$suppressUseUntilRelease;

  /**
   * Runs at the start of every client tick, so a released key clears the flag before any use
   * handling later in that tick.
   */
  @Inject(method = "tick()V", at = @At("HEAD"))
  private void clearPickupUseSuppression(CallbackInfo ci) {
    if (!Minecraft.m_91087_().f_91066_.f_92095_.m_90857_()) {
      this.tcdeuaddons$suppressUseUntilRelease = false;
    }
  }

  @Inject(method = "startUseItem()V",
      at = @At("HEAD"),
      cancellable = true)
  private void startUseItem(CallbackInfo ci) {
    if (Configuration.SERVER_CONFIG.allowCustomPickup.get()
        && LicenseHandler.allowed()) {
      Minecraft minecraft = Minecraft.m_91087_();
      LocalPlayer player = minecraft.f_91074_;
      if (player == null) {
        return;
      }

      float partialTicks = minecraft.m_91297_();

      PlayerExtension<LocalPlayer> playerExtension = PlayerExtension.get(player);
      ItemEntity item = ItemEntityUtil.getTargetedItemEntity(player, partialTicks);

      if (playerExtension != null) {
        if (item != null) {
          // The server is notified first and the pickup is then applied through the player
          // extension. After that, the flag and f_91011_ are set and vanilla use is cancelled.
          PacketChannel.PLAY.
              getSimpleChannel().sendToServer(new C2SPickupItemEntityPacket(item.m_142081_(),
                  true));
          ItemEntityUtil.tryPickupItemEntity(playerExtension, item);
          this.tcdeuaddons$suppressUseUntilRelease = true;
          this.f_91011_ = 2;
          ci.cancel();
        } else if (this.tcdeuaddons$suppressUseUntilRelease) {
          ci.cancel();
        }
      }
    }
  }

  @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
  private void preventFarPunch(CallbackInfoReturnable<Boolean> cir) {
    if (!LicenseHandler.runtime()) {
      return;
    }

    Minecraft minecraft = Minecraft.m_91087_();
    LocalPlayer player = minecraft.f_91074_;
    HitResult hitResult = minecraft.f_91077_;

    if (player == null || hitResult == null) {
      return;
    }

    if (hitResult.m_6662_() != HitResult.Type.ENTITY) {
      return;
    }

    Entity entity = ((EntityHitResult) hitResult).m_82443_();

    if (!(entity instanceof LivingEntity)) {
      return;
    }

    // The result is compared with 3.5 squared, 12.25. Example: 16 exceeds 12.25, so m_6674_ is
    // called with m_7655_() and startAttack returns false. At 9, vanilla proceeds.
    var distance = player.m_20280_(entity);
    var CUSTOM_REACH = 3.5 * 3.5; // quadrado da distância em blocos

    if (distance > CUSTOM_REACH) {
      player.m_6674_(player.m_7655_());
      cir.setReturnValue(false); // cancela o ataque
    }
  }
}
