/*
 * Carries the client's camera frame: position, direction, up and left vectors, vertical field of
 * view and aspect ratio. It is fourteen doubles in a fixed order. On the server, a rate check
 * decides whether the view is handed to the raid progress synchronizer on the main thread.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.world.level.raid.RaidProgressSynchronizer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/**
 * The client's camera view, sent every client tick, so raid progress is shown for what the player sees.
 */
public record C2SRaidProgressViewPacket(Vec3 cameraPosition, Vec3 cameraDirection, Vec3 cameraUp, Vec3 cameraLeft,
        double verticalFovDegrees, double aspectRatio) {

    /**
     * Write order must match decode's read order exactly: four vectors, then field of view, then
     * aspect ratio. Each vector takes three doubles, so 4 × 3 + 2 = 14 doubles, or 112 bytes.
     */
    public static void encode(C2SRaidProgressViewPacket packet, FriendlyByteBuf buf) {
        writeVec3(buf, packet.cameraPosition);
        writeVec3(buf, packet.cameraDirection);
        writeVec3(buf, packet.cameraUp);
        writeVec3(buf, packet.cameraLeft);
        buf.writeDouble(packet.verticalFovDegrees);
        buf.writeDouble(packet.aspectRatio);
    }

    public static C2SRaidProgressViewPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so the four readVec3 calls fill
        // position, direction, up and left in the order they were written.
        return new C2SRaidProgressViewPacket(readVec3(buf), readVec3(buf), readVec3(buf), readVec3(buf),
                buf.readDouble(), buf.readDouble());
    }

    /**
     * One report per client tick (20 a second) is allowed, with room for a short burst.
     */
    public static void handle(C2SRaidProgressViewPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        // Over the limit, the report is marked handled and dropped, so the synchronizer keeps the
        // last view it accepted.
        if (!PacketRateLimiter.allow(sender, "raid_progress_view", 40, 1_000)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        // The decoded values are captured by the lambda and applied on the main server thread, not
        // the network thread.
        ctx.get().enqueueWork(() -> RaidProgressSynchronizer.updateView(sender, packet.cameraPosition,
                packet.cameraDirection, packet.cameraUp, packet.cameraLeft, packet.verticalFovDegrees,
                packet.aspectRatio));
        ctx.get().setPacketHandled(true);
    }

    private static void writeVec3(FriendlyByteBuf buf, Vec3 vec) {
        // The three components are written in the order readVec3 later passes them to the Vec3
        // constructor.
        buf.writeDouble(vec.f_82479_);
        buf.writeDouble(vec.f_82480_);
        buf.writeDouble(vec.f_82481_);
    }

    private static Vec3 readVec3(FriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }
}
