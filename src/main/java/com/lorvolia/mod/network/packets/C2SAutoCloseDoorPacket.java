/*
 * Carries a client request about an auto-closing base door: either set its state, or ask the
 * server to open its config screen. Encode and decode write and read the position, then the mode
 * byte, in the same order. Handle drops the request when addons are off or the sender goes over 10
 * per second. Otherwise, on the server thread, it checks mode, reach, block and permission before
 * acting.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.data.AutoCloseDoorData;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record C2SAutoCloseDoorPacket(BlockPos position, byte mode) {
    public static void encode(C2SAutoCloseDoorPacket packet, FriendlyByteBuf buf) {
        buf.m_130064_(packet.position());
        buf.writeByte(packet.mode());
    }

    public static C2SAutoCloseDoorPacket decode(FriendlyByteBuf buf) {
        return new C2SAutoCloseDoorPacket(buf.m_130135_(), buf.readByte());
    }

    public static void handle(C2SAutoCloseDoorPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // A null sender also fails here, because allow rejects a null player, so the queued work
        // can use sender without a null check.
        if (!Addons.isEnabled() || !PacketRateLimiter.allow(sender, "auto_close_door", 10, 1000L)) {
            ctx.get().setPacketHandled(true);
            return;
        }

        ctx.get().enqueueWork(() -> {
            // mode -1 asks for the config screen, 0 and 1 set the auto-close state
            if (packet.mode() < -1 || packet.mode() > 1) {
                return;
            }
            // The value from m_20275_ for the centre of the requested block must not exceed 64.0,
            // or the request is ignored.
            if (sender.m_20275_(packet.position().m_123341_() + 0.5D, packet.position().m_123342_() + 0.5D, packet.position().m_123343_() + 0.5D) > 64.0D) {
                return;
            }
            ServerLevel level = sender.m_183503_();
            // The block checks, the stored state and the reply all use the position lowerPos
            // returns, not the raw client value.
            BlockPos requestedPos = AutoCloseDoorData.lowerPos(level, packet.position());
            if (!AutoCloseDoorData.isBaseDoor(level.m_8055_(requestedPos)) || !BaseManager.isTrackedBaseBlock(level, requestedPos)
                    || !BaseManager.canPlayerAccess(level, sender, BasePermission.CONFIGURE_AUTO_CLOSE_DOOR, requestedPos)) {
                return;
            }
            AutoCloseDoorData data = AutoCloseDoorData.get(sender.f_8924_);
            if (packet.mode() >= 0) {
                data.setEnabled(level, requestedPos, packet.mode() == 1);
            } else {
                boolean enabled = data.isEnabled(level, requestedPos);
                // Mode -1 only reads the current state and sends it back to the sender alone in
                // the screen packet.
                PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> sender), new S2COpenAutoCloseDoorScreenPacket(requestedPos, enabled));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
