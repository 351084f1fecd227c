/*
 * Carries a list of base waypoint entries from server to client and hands the whole list to the
 * waypoint plugin. encode writes an entry count and then each entry's six fields, and decode reads
 * them back in that same order, so the two loops must always change together. Handling first moves
 * to the main thread and then runs only on the client side.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.journeymap.BaseWaypointPlugin;
import com.lorvolia.mod.world.level.extension.BaseMemberRole;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CBaseWaypointsPacket(List<Entry> entries) {
    public static void encode(S2CBaseWaypointsPacket packet, FriendlyByteBuf buf) {
        // The count goes first so decode can size its list and know how many entries follow; an
        // empty list writes only this count of zero.
        buf.m_130130_(packet.entries.size());
        for (Entry entry : packet.entries) {
            buf.m_130077_(entry.baseId);
            buf.m_130085_(entry.dimension);
            buf.m_130064_(entry.position);
            // The limit of 64 here must stay equal to the one decode passes when it reads the name
            // back.
            buf.m_130072_(entry.ownerName, 64);
            buf.m_130068_(entry.role);
            buf.writeInt(entry.color);
        }
    }

    public static S2CBaseWaypointsPacket decode(FriendlyByteBuf buf) {
        int size = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(new Entry(
                    buf.m_130259_(),
                    buf.m_130281_(),
                    buf.m_130135_(),
                    buf.m_130136_(64),
                    buf.m_130066_(BaseMemberRole.class),
                    buf.readInt()
            ));
        }
        // List.copyOf gives the record an unmodifiable list, so any later attempt to add to or
        // change the decoded entries throws instead of silently altering the packet.
        return new S2CBaseWaypointsPacket(List.copyOf(entries));
    }

    public static void handle(S2CBaseWaypointsPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The nested supplier keeps BaseWaypointPlugin from being referenced unless the code is
        // running on the client.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> BaseWaypointPlugin.accept(packet.entries)
        ));
        context.setPacketHandled(true);
    }

    public record Entry(
            UUID baseId,
            ResourceLocation dimension,
            BlockPos position,
            String ownerName,
            BaseMemberRole role,
            int color
    ) {
    }
}
