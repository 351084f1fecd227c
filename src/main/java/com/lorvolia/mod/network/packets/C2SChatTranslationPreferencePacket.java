/*
 * Records whether the sending player wants chat translation. After the rate-limit check, the
 * queued task stores the flag through UserDataProvider.setChatTranslationEnabled, but only while
 * Addons.isEnabled() returns true; otherwise the packet has no effect.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.network.PacketRateLimiter;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record C2SChatTranslationPreferencePacket(boolean enabled) {

    public static void encode(C2SChatTranslationPreferencePacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.enabled);
    }

    public static C2SChatTranslationPreferencePacket decode(FriendlyByteBuf buffer) {
        return new C2SChatTranslationPreferencePacket(buffer.readBoolean());
    }

    public static void handle(C2SChatTranslationPreferencePacket packet,
            Supplier<NetworkEvent.Context> contextSupplier) {
        final ServerPlayer player = contextSupplier.get().getSender();
        if (!PacketRateLimiter.allow(player, "chat_translation_preference", 10, 10_000)) {
            contextSupplier.get().setPacketHandled(true);
            return;
        }
        contextSupplier.get().enqueueWork(() -> {
            // The check runs inside the queued task, so it uses the state at the moment the work
            // runs, not when the packet arrived.
            if (!Addons.isEnabled()) {
                return;
            }
            UserDataProvider.setChatTranslationEnabled(player, packet.enabled);
        });
        contextSupplier.get().setPacketHandled(true);
    }
}
