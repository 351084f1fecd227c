/*
 * Server-to-client list of the player's sleeping bags. Each entry carries two UUIDs, an owner
 * name, a dimension, a position and a cooldown long. Encode writes a count and then each entry's
 * six fields. Decode reads them back in the same order into an unmodifiable list, which is handed
 * to the client data on the main thread.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.SleepingBagClientData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;

/**
 * The player's sleeping bags, for the respawn choice on the client.
 */
public record S2CSleepingBagSyncPacket(List<Entry> entries) {

    public static void encode(S2CSleepingBagSyncPacket packet, FriendlyByteBuf buf) {
        // The count leads so decode can loop exactly that many times; an empty list writes only
        // the count.
        buf.m_130130_(packet.entries.size());
        for (Entry entry : packet.entries) {
            // Field order here is the wire format: id, baseId, ownerName, dimension, pos,
            // cooldownUntilMillis. Decode must read them in exactly this order.
            buf.m_130077_(entry.id);
            buf.m_130077_(entry.baseId);
            buf.m_130070_(entry.ownerName);
            buf.m_130085_(entry.dimension);
            buf.m_130064_(entry.pos);
            buf.writeLong(entry.cooldownUntilMillis);
        }
    }

    public static S2CSleepingBagSyncPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            // Constructor arguments are evaluated left to right, so the two UUID reads fill id,
            // then baseId, matching the write order.
            entries.add(new Entry(buf.m_130259_(), buf.m_130259_(), buf.m_130277_(), buf.m_130281_(),
                    buf.m_130135_(), buf.readLong()));
        }
        // Wrapped unmodifiable before it reaches the client data.
        return new S2CSleepingBagSyncPacket(List.copyOf(entries));
    }

    public static void handle(S2CSleepingBagSyncPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The whole decoded list is passed at once, on the main thread.
        ctx.get().enqueueWork(() -> SleepingBagClientData.setEntries(packet.entries));
        ctx.get().setPacketHandled(true);
    }

    /**
     * One sleeping bag as shown in the client's respawn choice.
     */
    public record Entry(UUID id, UUID baseId, String ownerName, ResourceLocation dimension, BlockPos pos,
            long cooldownUntilMillis) {
    }
}
