/*
 * Server-to-client list of dimension and block position pairs. Encode writes the count, then each
 * pair; decode reads them back in that order into an unmodifiable list. On the client, the list is
 * queued with the corpse deathpoint manager on the main thread, and on a dedicated server nothing
 * runs.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.journeymap.CorpseDeathpointManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Death points whose corpses are gone; the client removes their map waypoints.
 */
public record S2CCorpseDeathpointRemovalPacket(List<Entry> entries) {

    public static void encode(S2CCorpseDeathpointRemovalPacket packet, FriendlyByteBuf buf) {
        // The count goes first so decode knows how many pairs follow; an empty list writes only
        // the count.
        buf.m_130130_(packet.entries.size());
        for (Entry entry : packet.entries) {
            buf.m_130085_(entry.dimension);
            buf.m_130064_(entry.position);
        }
    }

    public static S2CCorpseDeathpointRemovalPacket decode(FriendlyByteBuf buf) {
        // The count read here sizes the list up front; zero gives an empty packet.
        int size = buf.m_130242_();
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(new Entry(buf.m_130281_(), buf.m_130135_()));
        }
        // List.copyOf makes the list unmodifiable, so the queued entries cannot be changed
        // afterwards.
        return new S2CCorpseDeathpointRemovalPacket(List.copyOf(entries));
    }

    public static void handle(S2CCorpseDeathpointRemovalPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor.unsafeRunWhenOn only calls the inner supplier on the client, so the
        // client-only manager class is never touched on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> CorpseDeathpointManager.queue(packet.entries)));
        ctx.get().setPacketHandled(true);
    }

    /**
     * One death point whose waypoint the client should remove: its dimension id and block
     * position.
     */
    public record Entry(ResourceLocation dimension, BlockPos position) {
    }
}
