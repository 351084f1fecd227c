/*
 * Delivers one chunk's land data to the client as raw bytes, which the client's land manager
 * parses for the given ChunkPos. encode writes the position before the byte array, and decode
 * reads them in that order.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.world.level.extension.LevelExtension;

import io.netty.buffer.Unpooled;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.common.util.LogicalSidedProvider;
import net.minecraftforge.network.NetworkEvent;

public record S2CSyncLandChunkPacket(ChunkPos chunkPos, byte[] payload) {

    public static void encode(S2CSyncLandChunkPacket msg, FriendlyByteBuf buf) {
        buf.m_178341_(msg.chunkPos());
        buf.m_130087_(msg.payload());
    }

    public static S2CSyncLandChunkPacket decode(FriendlyByteBuf buf) {
        return new S2CSyncLandChunkPacket(buf.m_178383_(), buf.m_130052_());
    }

    public static void handle(S2CSyncLandChunkPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // The bytes are wrapped in a fresh buffer that readChunkFromBuf consumes. If the
            // client level lookup yields nothing, the payload is ignored.
            FriendlyByteBuf payloadBuf = new FriendlyByteBuf(Unpooled.wrappedBuffer(msg.payload()));
            LogicalSidedProvider.CLIENTWORLD.get(ctx.get().getDirection().getReceptionSide())
                    .map(LevelExtension::getOrThrow)
                    .map(LevelExtension::getLandManager)
                    .ifPresent(landManager -> landManager.readChunkFromBuf(msg.chunkPos(), payloadBuf));
        });
        ctx.get().setPacketHandled(true);
    }
}
