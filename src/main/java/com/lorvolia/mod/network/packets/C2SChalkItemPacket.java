/*
 * Renames a chalk item held in a given hand to a name the player chose. The server trims the name
 * and ignores it when it is empty, longer than MAX_NAME_LENGTH, or flagged by
 * ProfanityFilterJSON.isBannedWordServer. It then checks that the hand holds a ChalkItem before
 * setting the name on the stack.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.util.ProfanityFilterJSON;
import com.lorvolia.mod.world.item.ChalkItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public record C2SChalkItemPacket(InteractionHand hand, String name) {
    /**
     * Used both as the read limit in decode and as the length cap after trimming.
     */
    private static final int MAX_NAME_LENGTH = 64;

    public static void encode(C2SChalkItemPacket msg, FriendlyByteBuf buf) {
        buf.m_130068_(msg.hand);
        buf.m_130070_(msg.name);
    }

    public static C2SChalkItemPacket decode(FriendlyByteBuf buf) {
        return new C2SChalkItemPacket(buf.m_130066_(InteractionHand.class), buf.m_130136_(MAX_NAME_LENGTH));
    }

    public static void handle(C2SChalkItemPacket msg, Supplier<NetworkEvent.Context> ctx) {
        final ServerPlayer player = ctx.get().getSender();
        if (!PacketRateLimiter.allow(player, "chalk_item", 5, 5_000)) {
            ctx.get().setPacketHandled(true);
            return;
        }
        ctx.get().enqueueWork(() -> {
            final String name = msg.name().trim();
            // Trimming happens first, so "  chalk  " becomes "chalk" (5 characters) and passes,
            // while a name of only spaces becomes empty and is dropped.
            if (name.isEmpty() || name.length() > MAX_NAME_LENGTH || ProfanityFilterJSON.isBannedWordServer(name)) {
                return;
            }
            final ItemStack stack = player.m_21120_(msg.hand);
            // The hand is read on the server, so a rename aimed at a hand that no longer holds
            // chalk is dropped.
            if (!(stack.m_41720_() instanceof ChalkItem)) {
                return;
            }
            stack.m_41714_(new TextComponent(name).m_130938_(style -> style.m_131155_(false)));
        });
        ctx.get().setPacketHandled(true);
    }
}
