/*
 * Tells the client about a land owner. The LandOwner is written and read with
 * LandOwner.NETWORK_CODEC, and handle() registers it with the land manager of the client level on
 * the main thread.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.world.level.extension.LandOwner;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.common.util.LogicalSidedProvider;
import net.minecraftforge.network.NetworkEvent;

public record S2CRegisterLandOwnerPacket(LandOwner landOwner) {
    public static void encode(S2CRegisterLandOwnerPacket msg, FriendlyByteBuf buf) {
        buf.m_130059_(LandOwner.NETWORK_CODEC, msg.landOwner());
    }

    public static S2CRegisterLandOwnerPacket decode(FriendlyByteBuf buf) {
        return new S2CRegisterLandOwnerPacket(buf.m_130057_(LandOwner.NETWORK_CODEC));
    }

    public static void handle(S2CRegisterLandOwnerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The level is looked up for the packet's reception side. If no client level is present,
        // the Optional stays empty and the owner is dropped without an error.
        ctx.get().enqueueWork(() ->
                LogicalSidedProvider.CLIENTWORLD.get(ctx.get().getDirection().getReceptionSide())
                        .map(LevelExtension::getOrThrow)
                        .map(LevelExtension::getLandManager)
                        .ifPresent(landManager -> landManager.registerLandOwner(msg.landOwner))
        );

        ctx.get().setPacketHandled(true);
    }
}
