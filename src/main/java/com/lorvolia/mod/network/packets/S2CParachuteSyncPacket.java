/*
 * Mirrors whether an entity has a parachute by adding or removing the parachute effect on the
 * client's copy of that entity, found by its numeric id.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.world.effect.AddonEffectTypes;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

public record S2CParachuteSyncPacket(int entityId, boolean hasParachute) {
    public static void encode(S2CParachuteSyncPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId());
        buf.writeBoolean(packet.hasParachute());
    }

    public static S2CParachuteSyncPacket decode(FriendlyByteBuf buf) {
        return new S2CParachuteSyncPacket(buf.readInt(), buf.readBoolean());
    }

    public static void handle(S2CParachuteSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            // The assert only fires when assertions are enabled; otherwise a missing level is not
            // checked here.
            assert Minecraft.m_91087_().f_91073_ != null;
            Entity entity = Minecraft.m_91087_().f_91073_.m_6815_(packet.entityId());
            // An id that finds nothing, or finds an entity that is not living, fails this
            // instanceof check and the packet has no effect.
            if (entity instanceof LivingEntity living) {
                if (packet.hasParachute()) {
                    // The effect instance is built from the type alone, so it takes that
                    // constructor's default duration and amplifier.
                    living.m_7292_(new MobEffectInstance(AddonEffectTypes.PARACHUTE.get()));
                } else {
                    living.m_21195_(AddonEffectTypes.PARACHUTE.get());
                }
            }
        });
        context.get().setPacketHandled(true);
    }
}
