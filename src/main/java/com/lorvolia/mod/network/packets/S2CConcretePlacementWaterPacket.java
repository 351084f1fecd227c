/*
 * Tells the client how much water is available for concrete placement, keyed by a base's centre
 * position. encode writes the position and then the long amount, and decode reads them in that
 * order.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.ConcretePlacementClientData;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record S2CConcretePlacementWaterPacket(BlockPos baseCenterPos, long availableWater) {

    public static void encode(S2CConcretePlacementWaterPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.baseCenterPos);
        buffer.m_130103_(packet.availableWater);
    }

    public static S2CConcretePlacementWaterPacket decode(FriendlyByteBuf buffer) {
        return new S2CConcretePlacementWaterPacket(buffer.m_130135_(), buffer.m_130258_());
    }

    public static void handle(S2CConcretePlacementWaterPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // The position and amount go to ConcretePlacementClientData together on the main thread,
        // not on the network thread.
        ctx.get().enqueueWork(() ->
            ConcretePlacementClientData.update(
                packet.baseCenterPos, packet.availableWater));
        ctx.get().setPacketHandled(true);
    }
}
