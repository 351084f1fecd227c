package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.friend.FriendActions;
import com.lorvolia.mod.friend.FriendTab;
import com.lorvolia.mod.network.PacketRateLimiter;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent by the client to perform an action on a player (e.g. adding them as a friend or removing them).
 */
public record C2SFriendActionPacket(FriendTab tab, UUID targetUuid) {

    /**
     * UUIDs and tab are written in the same order decode reads them.
     */
    public static void encode(C2SFriendActionPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.tab);
        buf.m_130077_(msg.targetUuid);
    }

    public static C2SFriendActionPacket decode(FriendlyByteBuf buf) {
        return new C2SFriendActionPacket(buf.m_130066_(FriendTab.class), buf.m_130259_());
    }

    /**
     * The tab selects the action. ONLINE sends a request, FRIENDS removes a friend, and any other
     * tab does nothing. The limit is 10 packets per 10,000 ms per sender.
     */
    public static void handle(C2SFriendActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        if (!PacketRateLimiter.allow(sender, "friend_action", 10, 10_000)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        ctx.get().enqueueWork(() -> {
            // Adding a friend can only be done from the ONLINE tab.
            if (msg.tab == FriendTab.ONLINE) FriendActions.sendFriendRequest(sender, msg.targetUuid);
            // Removing a friend can only be done from the FRIENDS tab.
            if (msg.tab == FriendTab.FRIENDS) FriendActions.removeFriend(sender, msg.targetUuid);
        });
        ctx.get().setPacketHandled(true);
    }
}
