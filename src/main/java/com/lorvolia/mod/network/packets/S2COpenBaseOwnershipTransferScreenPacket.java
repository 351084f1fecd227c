/*
 * Opens the base ownership transfer screen on the client with a token, an owner name, base X and Z
 * coordinates and a testing flag. encode writes the five fields in record order and decode reads
 * them in that same order. Adding a field therefore means changing encode, decode and the
 * constructor call in ClientHandler together.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.gui.screen.BaseOwnershipTransferScreen;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2COpenBaseOwnershipTransferScreenPacket(UUID token, String ownerName, int baseX, int baseZ, boolean testing) {
    public static void encode(S2COpenBaseOwnershipTransferScreenPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.token());
        // The limit of 16 must stay equal to the one decode uses when reading the name back.
        buffer.m_130072_(packet.ownerName(), 16);
        buffer.writeInt(packet.baseX());
        buffer.writeInt(packet.baseZ());
        buffer.writeBoolean(packet.testing());
    }

    public static S2COpenBaseOwnershipTransferScreenPacket decode(FriendlyByteBuf buffer) {
        return new S2COpenBaseOwnershipTransferScreenPacket(
                buffer.m_130259_(),
                buffer.m_130136_(16),
                buffer.readInt(),
                buffer.readInt(),
                buffer.readBoolean()
        );
    }

    public static void handle(S2COpenBaseOwnershipTransferScreenPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The work is queued to the main thread, then run only on the client, so ClientHandler is
        // referenced only there.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientHandler.open(packet)
        ));
        context.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static final class ClientHandler {
        private static void open(S2COpenBaseOwnershipTransferScreenPacket packet) {
            // Every decoded field, including the token, is passed unchanged into the new screen.
            Minecraft.m_91087_().m_91152_(new BaseOwnershipTransferScreen(
                    packet.token(),
                    packet.ownerName(),
                    packet.baseX(),
                    packet.baseZ(),
                    packet.testing()
            ));
        }
    }
}
