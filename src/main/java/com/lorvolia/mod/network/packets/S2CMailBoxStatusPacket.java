/*
 * One boolean sent to the client. It is written and read as a single value, then stored in the
 * client's mail box data.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.MailBoxClientData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Tells the client whether its player owns a mail box.
 */
public record S2CMailBoxStatusPacket(boolean hasMailBox) {

    public static void encode(S2CMailBoxStatusPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.hasMailBox);
    }

    public static S2CMailBoxStatusPacket decode(FriendlyByteBuf buf) {
        return new S2CMailBoxStatusPacket(buf.readBoolean());
    }

    public static void handle(S2CMailBoxStatusPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The store happens on the client's main thread through enqueueWork, not on the network
        // thread.
        ctx.get().enqueueWork(() -> MailBoxClientData.setHasMailBox(packet.hasMailBox));
        ctx.get().setPacketHandled(true);
    }
}
