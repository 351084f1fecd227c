/*
 * Sends a gun animation event for one player from the server and plays it on a client that is
 * spectating that player. encode writes the target UUID and then the GunAnimationEvent, and decode
 * reads them back in that same order. handle queues ClientHandler on the main thread, and
 * ClientHandler finds the spectated player's main-hand gun and adds the matching animation to its
 * controller.
 */
package com.lorvolia.mod.network.packets;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.gun.Gun;
import com.craftingdead.core.world.item.gun.GunAnimationEvent;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CSpectatorGunAnimationPacket(UUID targetUuid, GunAnimationEvent animation) {

  public static void encode(S2CSpectatorGunAnimationPacket packet, FriendlyByteBuf buf) {
    buf.m_130077_(packet.targetUuid);
    buf.m_130068_(packet.animation);
  }

  public static S2CSpectatorGunAnimationPacket decode(FriendlyByteBuf buf) {
    return new S2CSpectatorGunAnimationPacket(buf.m_130259_(),
        buf.m_130066_(GunAnimationEvent.class));
  }

  public static void handle(
      S2CSpectatorGunAnimationPacket packet,
      Supplier<NetworkEvent.Context> context) {
    var ctx = context.get();
    // Going through DistExecutor keeps the @OnlyIn(Dist.CLIENT) ClientHandler from being loaded on
    // a dedicated server.
    ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
        () -> () -> ClientHandler.handle(packet)));
    ctx.setPacketHandled(true);
  }

  @OnlyIn(Dist.CLIENT)
  private static final class ClientHandler {

    private static void handle(S2CSpectatorGunAnimationPacket packet) {
      var minecraft = Minecraft.m_91087_();
      // Returns quietly unless a local player exists and passes m_5833_, and the m_91288_ entity
      // is the very player named by targetUuid, so an event for anyone else is dropped.
      if (minecraft.f_91074_ == null || !minecraft.f_91074_.m_5833_()
          || !(minecraft.m_91288_() instanceof AbstractClientPlayer target)
          || !target.m_142081_().equals(packet.targetUuid())) {
        return;
      }

      var playerExtension = PlayerExtension.get(target);
      // A missing extension or an empty main-hand gun both leave gun null, and the handler ends.
      var gun = playerExtension == null ? (Gun) null
          : playerExtension.mainHandGun().orElse(null);
      if (gun == null) {
        return;
      }

      var animation = gun.getClient().getAnimation(packet.animation());
      // getAnimation may give null for an event this gun has no animation for, and then nothing is
      // queued.
      if (animation != null) {
        gun.getClient().getAnimationController().addAnimation(animation);
      }
    }
  }
}
