/*
 * Sends a player's accept or decline answer for a base ownership transfer, identified by a token,
 * to the server. Apart from the rate-limit check, the handler checks nothing itself. It queues
 * BaseOwnershipTransferManager.respond with the sender, the token and the flag, and that method
 * matches the token and acts on the answer.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.world.level.extension.BaseOwnershipTransferManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2SBaseOwnershipTransferResponsePacket(UUID token, boolean accepted) {

    /**
     * The token is written before the flag and decode reads them in the same order, so the two
     * methods must change together.
     */
    public static void encode(C2SBaseOwnershipTransferResponsePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.token());
        buffer.writeBoolean(packet.accepted());
    }

    public static C2SBaseOwnershipTransferResponsePacket decode(FriendlyByteBuf buffer) {
        return new C2SBaseOwnershipTransferResponsePacket(buffer.m_130259_(), buffer.readBoolean());
    }

    public static void handle(C2SBaseOwnershipTransferResponsePacket packet,
            Supplier<NetworkEvent.Context> contextSupplier) {
        final ServerPlayer player = contextSupplier.get().getSender();
        if (!PacketRateLimiter.allow(player, "base_transfer_response", 4, 5_000)) {
            contextSupplier.get().setPacketHandled(true);
            return;
        }
        // The response is applied on the main thread rather than on the network thread that
        // delivered the packet.
        contextSupplier.get().enqueueWork(() -> BaseOwnershipTransferManager.respond(player,
                packet.token(), packet.accepted()));
        contextSupplier.get().setPacketHandled(true);
    }
}
