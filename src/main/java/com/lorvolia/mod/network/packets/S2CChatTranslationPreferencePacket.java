/*
 * Sends one flag from the server saying whether chat translation is on, and the client stores it
 * through ClientChatTranslationPreference on the main thread.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.ClientChatTranslationPreference;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record S2CChatTranslationPreferencePacket(boolean enabled) {
    public static void encode(S2CChatTranslationPreferencePacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.enabled);
    }

    public static S2CChatTranslationPreferencePacket decode(FriendlyByteBuf buf) {
        return new S2CChatTranslationPreferencePacket(buf.readBoolean());
    }

    public static void handle(S2CChatTranslationPreferencePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // enqueueWork moves the write off the network thread that decoded the packet; the packet
        // is marked handled at once, before that queued write runs.
        context.enqueueWork(() -> ClientChatTranslationPreference.setEnabled(packet.enabled));
        context.setPacketHandled(true);
    }
}
