/*
 * Replaces the client's whole land manager state with one NBT tag from the server, whereas
 * S2CSyncLandChunkPacket updates a single chunk.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.common.util.LogicalSidedProvider;
import net.minecraftforge.network.NetworkEvent;

public record S2CSyncLandManagerPacket(CompoundTag tag) {

    public static void encode(S2CSyncLandManagerPacket msg, FriendlyByteBuf buf) {
        buf.m_130079_(msg.tag());
    }

    public static S2CSyncLandManagerPacket decode(FriendlyByteBuf buf) {
        return new S2CSyncLandManagerPacket(buf.m_130260_());
    }

    public static void handle(S2CSyncLandManagerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The level is looked up inside the queued task on the main thread. With no level present
        // the tag is dropped, and otherwise deserializeNBT receives the whole tag.
        ctx.get().enqueueWork(() -> LogicalSidedProvider.CLIENTWORLD.get(ctx.get().getDirection().getReceptionSide())
                .map(LevelExtension::getOrThrow)
                .map(LevelExtension::getLandManager)
                .ifPresent(landManager -> landManager.deserializeNBT(msg.tag())));
        ctx.get().setPacketHandled(true);
    }
}
