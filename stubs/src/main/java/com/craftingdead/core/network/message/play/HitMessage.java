// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.network.message.play;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: the receiver hit an entity (shows a hit marker on the client). */
public record HitMessage(int entityId, Vec3 offset, Vec3 hitPos, boolean dead, boolean gunHit, boolean headshot,
        boolean showMarker) {

    public static void encode(HitMessage message, FriendlyByteBuf out) {
        out.m_130130_(message.entityId);
        writeVec3(out, message.offset);
        writeVec3(out, message.hitPos);
        out.writeBoolean(message.dead);
        out.writeBoolean(message.gunHit);
        out.writeBoolean(message.headshot);
        out.writeBoolean(message.showMarker);
    }

    public static HitMessage decode(FriendlyByteBuf in) {
        return new HitMessage(in.m_130242_(), readVec3(in), readVec3(in), in.readBoolean(), in.readBoolean(),
                in.readBoolean(), in.readBoolean());
    }

    /** The client would draw a hit marker: nothing is drawn in the stand-in. */
    public static void handle(HitMessage message, Supplier<NetworkEvent.Context> context) {
        context.get().setPacketHandled(true);
    }

    private static void writeVec3(FriendlyByteBuf out, Vec3 vec) {
        out.writeDouble(vec.m_7096_());
        out.writeDouble(vec.m_7098_());
        out.writeDouble(vec.m_7094_());
    }

    private static Vec3 readVec3(FriendlyByteBuf in) {
        return new Vec3(in.readDouble(), in.readDouble(), in.readDouble());
    }
}
