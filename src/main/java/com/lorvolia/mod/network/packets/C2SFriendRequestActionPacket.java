/*
 * Receives the sender's answer to a pending friend request and hands it to FriendActions on the
 * server thread. A true accept flag accepts the request, and false denies it.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.friend.FriendActions;
import com.lorvolia.mod.network.PacketRateLimiter;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the client to accept or deny a pending friend request.
 */
public record C2SFriendRequestActionPacket(UUID targetUuid, boolean accept) {

    public static void encode(C2SFriendRequestActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.targetUuid);
        buf.writeBoolean(msg.accept);
    }

    public static C2SFriendRequestActionPacket decode(FriendlyByteBuf buf) {
        return new C2SFriendRequestActionPacket(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(C2SFriendRequestActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // At most 10 of these are taken per 10 seconds for each sender; extra ones are marked
        // handled and dropped.
        if (!PacketRateLimiter.allow(sender, "friend_request_action", 10, 10_000)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        ctx.get().enqueueWork(() -> {
            // The UUID names the player whose request is being answered; any checking of that
            // request is left to FriendActions.
            if (msg.accept) FriendActions.acceptFriendRequest(sender, msg.targetUuid);
            else FriendActions.denyFriendRequest(sender, msg.targetUuid);
        });
        ctx.get().setPacketHandled(true);
    }
}
