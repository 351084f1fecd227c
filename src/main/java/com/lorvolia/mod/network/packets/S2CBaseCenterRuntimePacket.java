/*
 * Sends a block position and a CompoundTag of runtime data from server to client, where the tag is
 * handed to the BaseCenterBlockEntity at that position through applyRuntimeSync. Nothing happens
 * if the client has no level or the block entity there is of another type.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

public record S2CBaseCenterRuntimePacket(BlockPos pos, CompoundTag data) {

    public static void encode(S2CBaseCenterRuntimePacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.pos);
        buf.m_130079_(packet.data);
    }

    public static S2CBaseCenterRuntimePacket decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        CompoundTag data = buf.m_130260_();
        // A null tag from the buffer becomes an empty CompoundTag, so this packet never hands null
        // to applyRuntimeSync.
        return new S2CBaseCenterRuntimePacket(pos, data == null ? new CompoundTag() : data);
    }

    public static void handle(S2CBaseCenterRuntimePacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            if (level == null) {
                return;
            }

            BlockEntity blockEntity = level.m_7702_(packet.pos);
            if (blockEntity instanceof BaseCenterBlockEntity baseCenter) {
                baseCenter.applyRuntimeSync(packet.data);
            }
        });
        context.get().setPacketHandled(true);
    }
}
