/*
 * Syncs the profanity filter's banned word list, together with an enabled flag and a level, to the
 * client. encode writes the words, the flag and the level in that order, and decode reads them
 * back in the same order. handle stores the words and then passes the flag and level to
 * LicenseHandler.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.util.ProfanityFilterJSON;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CProfanityFilterSyncPacket(List<String> words, boolean enabled, int level) {

    public static void encode(S2CProfanityFilterSyncPacket msg, FriendlyByteBuf buf) {
        // Each word goes through the element writer given here, and decode must use its paired
        // element reader so the list comes back intact.
        buf.m_178352_(msg.words, FriendlyByteBuf::m_130070_);
        buf.writeBoolean(msg.enabled);
        buf.writeInt(msg.level);
    }

    public static S2CProfanityFilterSyncPacket decode(FriendlyByteBuf buf) {
        List<String> words = buf.m_178366_(FriendlyByteBuf::m_130277_);
        boolean enabled = buf.readBoolean();
        int level = buf.readInt();
        return new S2CProfanityFilterSyncPacket(words, enabled, level);
    }

    public static void handle(S2CProfanityFilterSyncPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Both updates run in one queued task with the words stored first, and only the second
        // update is limited to the client by DistExecutor.
        ctx.get().enqueueWork(() -> {
            ProfanityFilterJSON.setClientBannedWords(msg.words);
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> LicenseHandler.setClientState(msg.enabled, msg.level));
        });

        ctx.get().setPacketHandled(true);
    }
}
