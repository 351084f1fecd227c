package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.ClientFriendCache;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * S2C Packet to sync the friend list from server to client.
 *
 * The client receives this packet and updates its local friend cache.
 *
 * @see com.lorvolia.mod.client.ClientFriendCache
 */
public record S2CSyncFriendPacket(List<UUID> friends) {

    /**
     * Encodes the friend list into the buffer.
     */
    public static void encode(S2CSyncFriendPacket msg, FriendlyByteBuf buf) {
        // A null list is sent as an empty one, so decode always yields a list.
        if (msg.friends == null) {
            buf.writeInt(0);
        } else {
            buf.writeInt(msg.friends.size());
            for (UUID uuid : msg.friends) {
                buf.m_130077_(uuid);
            }
        }
    }

    /**
     * Decodes the friend list from the buffer.
     */
    public static S2CSyncFriendPacket decode(FriendlyByteBuf buf) {
        // A size of zero or less gives an empty list.
        int size = buf.readInt();
        List<UUID> friends = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            friends.add(buf.m_130259_());
        }
        return new S2CSyncFriendPacket(friends);
    }

    /**
     * Handles the packet on the client side.
     * Updates the ClientFriendCache with the received friend list.
     */
    public static void handle(S2CSyncFriendPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork applies the cache update on the main thread.
        ctx.get().enqueueWork(() -> {
            // Update the client-side friend cache
            ClientFriendCache.setFriends(msg.friends);
        });
        ctx.get().setPacketHandled(true);
    }
}
