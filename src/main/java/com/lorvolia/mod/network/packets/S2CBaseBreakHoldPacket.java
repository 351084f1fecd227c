/*
 * Carries one accepted flag from server to client, where a client-only handler passes it to the
 * open BaseScreen's handleBreakBaseHoldResponse. If another screen is open, or none, the response
 * is dropped.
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

/**
 * Server response telling the open base screen whether the break hold was accepted.
 */
public record S2CBaseBreakHoldPacket(boolean accepted) {

    public static void encode(S2CBaseBreakHoldPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.accepted());
    }

    public static S2CBaseBreakHoldPacket decode(FriendlyByteBuf buf) {
        return new S2CBaseBreakHoldPacket(buf.readBoolean());
    }

    public static void handle(S2CBaseBreakHoldPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the inner supplier only on the client, so the @OnlyIn ClientHandler
        // and its client-side references are never run on a dedicated server.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientHandler.handle(msg.accepted())));
        ctx.get().setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static final class ClientHandler {

        private static void handle(boolean accepted) {
            if (Minecraft.m_91087_().f_91080_ instanceof BaseScreen screen) {
                screen.handleBreakBaseHoldResponse(accepted);
            }
        }
    }
}
