/*
 * Relays a gun animation event from a player to every spectator who is watching that player. The
 * handler sends nothing back to the sender. It forwards the event only while the sender has a gun
 * in the main hand.
 */
package com.lorvolia.mod.network.packets;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.gun.GunAnimationEvent;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.PacketRateLimiter;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record C2SGunAnimationPacket(GunAnimationEvent animation) {

    public static void encode(C2SGunAnimationPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.animation);
    }

    public static C2SGunAnimationPacket decode(FriendlyByteBuf buf) {
        return new C2SGunAnimationPacket(buf.m_130066_(GunAnimationEvent.class));
    }

    /**
     * Up to 40 packets a second are allowed, which leaves room for quick bursts of firing and
     * reloading; extra packets are dropped.
     */
    public static void handle(C2SGunAnimationPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // Rate limit: max 40 packets per second
        if (!PacketRateLimiter.allow(player, "gun_animation", 40, 1000)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        ctx.get().enqueueWork(() -> {
            PlayerExtension<ServerPlayer> playerEx = PlayerExtension.get(player);
            if (playerEx != null) {
                // With no gun in the main hand the event is dropped, so spectators never play an
                // animation for an empty hand.
                var mainHandGun = playerEx.mainHandGun();
                if (mainHandGun.isPresent()) {
                    var server = player.m_20194_();
                    // Each online player is checked, and only those who pass m_5833_ and have this
                    // sender as m_8954_ get the relay, tagged with the sender's UUID.
                    for (ServerPlayer p : server.m_6846_().m_11314_()) {
                        if (p.m_5833_() && p.m_8954_() == player) {
                            PacketChannel.PLAY.getSimpleChannel().send(
                                    PacketDistributor.PLAYER.with(() -> p),
                                    new S2CSpectatorGunAnimationPacket(player.m_142081_(), msg.animation));
                        }
                    }
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
