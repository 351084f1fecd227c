/*
 * Opens the auto-close door screen on the client for a block position, seeded with whether
 * auto-close is currently on. encode and decode move the position and the flag in the same order,
 * and handle moves to the main thread before the client-only ClientHandler builds the screen.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.gui.screen.AutoCloseDoorScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2COpenAutoCloseDoorScreenPacket(BlockPos position, boolean enabled) {
    public static void encode(S2COpenAutoCloseDoorScreenPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.position());
        buffer.writeBoolean(packet.enabled());
    }

    public static S2COpenAutoCloseDoorScreenPacket decode(FriendlyByteBuf buffer) {
        return new S2COpenAutoCloseDoorScreenPacket(buffer.m_130135_(), buffer.readBoolean());
    }

    public static void handle(S2COpenAutoCloseDoorScreenPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // DistExecutor with the nested supplier runs the open call only on the client side, so the
        // handler class is not referenced on any other side.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientHandler.open(packet)
        ));
        context.setPacketHandled(true);
    }

    /**
     * Marked client-only so the Minecraft and screen references stay out of server-side loading.
     */
    @OnlyIn(Dist.CLIENT)
    private static final class ClientHandler {
        private static void open(S2COpenAutoCloseDoorScreenPacket packet) {
            Minecraft.m_91087_().m_91152_(new AutoCloseDoorScreen(packet.position(), packet.enabled()));
        }
    }
}
