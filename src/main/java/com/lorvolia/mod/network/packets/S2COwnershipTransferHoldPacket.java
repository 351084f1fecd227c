/*
 * Delivers the server's accept or reject answer for an ownership transfer hold to the client's
 * BaseScreen. The single boolean makes the round trip through encode and decode, and handle runs
 * the client-only forwarding on the main thread.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.gui.screen.BaseScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2COwnershipTransferHoldPacket(boolean accepted) {
    public static void encode(S2COwnershipTransferHoldPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.accepted());
    }

    public static S2COwnershipTransferHoldPacket decode(FriendlyByteBuf buffer) {
        return new S2COwnershipTransferHoldPacket(buffer.readBoolean());
    }

    public static void handle(S2COwnershipTransferHoldPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientHandler.handle(packet.accepted())
        ));
        context.setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static final class ClientHandler {
        private static void handle(boolean accepted) {
            // The answer is forwarded only when that Minecraft field holds a BaseScreen; if
            // another screen or none is there, the answer is discarded and not retried.
            if (Minecraft.m_91087_().f_91080_ instanceof BaseScreen baseScreen) {
                baseScreen.handleOwnershipTransferHoldResponse(accepted);
            }
        }
    }
}
