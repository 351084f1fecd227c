/*
 * Sends one render distance int from server to client, where it is passed to
 * BaseBlockEntityRenderSettings.apply on the main thread. No range check is made here; whatever
 * int arrives is passed on as it is.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.settings.BaseBlockEntityRenderSettings;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record S2CBaseRenderDistancePacket(int renderDistance) {

    public static void encode(S2CBaseRenderDistancePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.renderDistance);
    }

    public static S2CBaseRenderDistancePacket decode(FriendlyByteBuf buf) {
        return new S2CBaseRenderDistancePacket(buf.m_130242_());
    }

    public static void handle(S2CBaseRenderDistancePacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> BaseBlockEntityRenderSettings.apply(packet.renderDistance));
        context.get().setPacketHandled(true);
    }
}
