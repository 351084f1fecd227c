/*
 * Sends a sleeping bag UUID from client to server, where SleepingBagData decides whether the
 * sender may respawn there and, if so, a PERFORM_RESPAWN client command is run on the sender's
 * behalf.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.data.SleepingBagData;
import com.lorvolia.mod.network.PacketRateLimiter;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2SSleepingBagRespawnPacket(UUID sleepingBagId) {

    public static void encode(C2SSleepingBagRespawnPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.sleepingBagId());
    }

    public static C2SSleepingBagRespawnPacket decode(FriendlyByteBuf buffer) {
        return new C2SSleepingBagRespawnPacket(buffer.m_130259_());
    }

    public static void handle(C2SSleepingBagRespawnPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        var context = contextSupplier.get();
        // Checked on the network thread, so extra requests are dropped before any world data is
        // touched.
        if (!PacketRateLimiter.allow(context.getSender(), "sleeping_bag_respawn", 3, 1000)) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();

            if (player == null) {
                return;
            }

            var data = SleepingBagData.get(player.f_8924_);

            // Only when requestRespawn accepts the bag is the PERFORM_RESPAWN command handed to
            // the player's f_8906_ through m_6272_.
            if (data.requestRespawn(player, packet.sleepingBagId())) {
                player.f_8906_.m_6272_(
                        new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
            }
        });
        context.setPacketHandled(true);
    }
}
