/*
 * Client request with no payload: encode writes nothing and decode reads nothing. The server
 * rate-checks the sender, then runs the friend menu sync for them.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.friend.FriendActions;
import com.lorvolia.mod.network.PacketRateLimiter;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Asks the server to open the friend menu; it answers with the menu's contents.
 */
public record C2SOpenFriendMenuPacket() {

    public static void encode(C2SOpenFriendMenuPacket packet, FriendlyByteBuf buf) {
    }

    public static C2SOpenFriendMenuPacket decode(FriendlyByteBuf buf) {
        return new C2SOpenFriendMenuPacket();
    }

    public static void handle(C2SOpenFriendMenuPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // A refused request is still marked handled and returns without queuing any work, so it is
        // dropped quietly.
        if (!PacketRateLimiter.allow(sender, "open_friend_menu", 10, 10_000)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        // enqueueWork runs the sync on the main server thread instead of the network thread; true
        // is passed through as the sync's second argument.
        ctx.get().enqueueWork(() -> FriendActions.syncFriendMenu(sender, true));
        ctx.get().setPacketHandled(true);
    }
}
