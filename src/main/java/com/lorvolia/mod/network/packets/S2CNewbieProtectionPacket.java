/*
 * Syncs the remaining newbie protection time to the local player: a positive tick count applies
 * the effect for that many ticks, and any other count takes the removal branch.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.world.effect.AddonEffectTypes;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.network.NetworkEvent;

public record S2CNewbieProtectionPacket(int remainingTicks) {
    public static void encode(S2CNewbieProtectionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.remainingTicks);
    }

    public static S2CNewbieProtectionPacket decode(FriendlyByteBuf buffer) {
        return new S2CNewbieProtectionPacket(buffer.m_130242_());
    }

    public static void handle(S2CNewbieProtectionPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            LocalPlayer localPlayer = Minecraft.m_91087_().f_91074_;
            // With no local player there is nothing to update, so the packet is dropped rather
            // than kept for later.
            if (localPlayer == null) {
                return;
            }

            MobEffect effect = AddonEffectTypes.NEWBIE_PROTECTION.get();
            if (packet.remainingTicks > 0) {
                // Duration is the remaining tick count at amplifier 0, with the ambient, particle
                // and icon flags all false; for example, 1200 yields an instance lasting 1200
                // ticks.
                localPlayer.m_147215_(new MobEffectInstance(effect, packet.remainingTicks, 0, false, false, false), null);
            } else {
                // Zero or negative counts land here, and only the effect type is passed.
                localPlayer.m_21195_(effect);
            }
        });
        context.setPacketHandled(true);
    }
}
