/*
 * Sends a world position to the client, where FlyTargetMarker shows it on the main thread.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.gui.FlyTargetMarker;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public record S2CFlyTargetMarkerPacket(Vec3 position) {
    public static void encode(S2CFlyTargetMarkerPacket packet, FriendlyByteBuf buffer) {
        // The three coordinate fields are written as doubles in the same order decode passes them
        // to the Vec3 constructor, so reordering any of these lines breaks the round trip.
        buffer.writeDouble(packet.position.f_82479_);
        buffer.writeDouble(packet.position.f_82480_);
        buffer.writeDouble(packet.position.f_82481_);
    }

    public static S2CFlyTargetMarkerPacket decode(FriendlyByteBuf buffer) {
        return new S2CFlyTargetMarkerPacket(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
    }

    public static void handle(S2CFlyTargetMarkerPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> FlyTargetMarker.show(packet.position));
        context.setPacketHandled(true);
    }
}
