/*
 * Opens the dedicated storage reset screen on the client for a block position and a selected
 * material id. The position is written before the material and decode reads them in that order.
 * handle queues the work to the main thread and runs it only on the client, where ClientHandler
 * builds the screen from both fields.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.gui.screen.DedicatedStorageResetScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2COpenDedicatedStorageResetScreenPacket(BlockPos position, ResourceLocation selectedMaterial) {
    public static void encode(S2COpenDedicatedStorageResetScreenPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130064_(packet.position());
        buffer.m_130085_(packet.selectedMaterial());
    }

    public static S2COpenDedicatedStorageResetScreenPacket decode(FriendlyByteBuf buffer) {
        return new S2COpenDedicatedStorageResetScreenPacket(buffer.m_130135_(), buffer.m_130281_());
    }

    public static void handle(S2COpenDedicatedStorageResetScreenPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The double lambda holds off any reference to ClientHandler until the client side check
        // has passed.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientHandler.open(packet)
        ));
        context.setPacketHandled(true);
    }

    /**
     * Client-only, so the screen class is never pulled in on the server side.
     */
    @OnlyIn(Dist.CLIENT)
    private static final class ClientHandler {
        private static void open(S2COpenDedicatedStorageResetScreenPacket packet) {
            Minecraft.m_91087_().m_91152_(new DedicatedStorageResetScreen(packet.position(), packet.selectedMaterial()));
        }
    }
}
