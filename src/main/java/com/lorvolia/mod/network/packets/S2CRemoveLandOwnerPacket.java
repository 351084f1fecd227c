/*
 * Tells the client to drop a land owner by UUID. The id is written with m_130077_ and read back
 * with m_130259_, and handle() removes it from the client level's land manager on the main thread.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.common.util.LogicalSidedProvider;
import net.minecraftforge.network.NetworkEvent;

public record S2CRemoveLandOwnerPacket(UUID landOwnerId) {
    public static void encode(S2CRemoveLandOwnerPacket msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.landOwnerId());
    }

    public static S2CRemoveLandOwnerPacket decode(FriendlyByteBuf buf) {
        return new S2CRemoveLandOwnerPacket(buf.m_130259_());
    }

    public static void handle(S2CRemoveLandOwnerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // If no client level exists for the reception side, the Optional stays empty and nothing
        // is removed.
        ctx.get().enqueueWork(() ->
                LogicalSidedProvider.CLIENTWORLD.get(ctx.get().getDirection().getReceptionSide())
                        .map(LevelExtension::getOrThrow)
                        .map(LevelExtension::getLandManager)
                        .ifPresent(landManager -> landManager.removeLandOwner(msg.landOwnerId))
        );

        ctx.get().setPacketHandled(true);
    }
}
