/*
 * Sends a list of base member entries from server to client, where the whole list is given to the
 * open BaseScreen through setBaseMembers. Each entry is written as UUID, name, role, online flag
 * and latency, followed by nested optional skin fields. There is a flag for the skin value and,
 * only when the value is present, a second flag for the signature. decode reads the same fields in
 * the same order, so a change on one side must be made on the other.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.gui.screen.BaseScreen;
import com.lorvolia.mod.network.BaseMemberEntry;
import com.lorvolia.mod.world.level.extension.BaseMemberRole;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server sends current base member list to the client.
 */
public record S2CBaseMembersPacket(List<BaseMemberEntry> entries) {

    public static void encode(S2CBaseMembersPacket msg, FriendlyByteBuf buf) {
        // The count comes first so decode can size its list and know how many entries to read.
        buf.m_130130_(msg.entries().size());
        for (var entry : msg.entries()) {
            buf.m_130077_(entry.playerId());
            buf.m_130072_(entry.playerName(), 64);
            buf.m_130068_(entry.role());
            buf.writeBoolean(entry.online());
            buf.m_130130_(entry.latency());
            // A signature is only written when a skin value exists; a signature without a value is
            // dropped and decodes as null.
            buf.writeBoolean(entry.skinValue() != null);
            if (entry.skinValue() != null) {
                // Skin strings allow up to Short.MAX_VALUE (32767), far above the 64 allowed for
                // names.
                buf.m_130072_(entry.skinValue(), Short.MAX_VALUE);
                buf.writeBoolean(entry.skinSignature() != null);
                if (entry.skinSignature() != null) {
                    buf.m_130072_(entry.skinSignature(), Short.MAX_VALUE);
                }
            }
        }
    }

    public static S2CBaseMembersPacket decode(FriendlyByteBuf buf) {
        var size = buf.m_130242_();
        var entries = new ArrayList<BaseMemberEntry>(size);
        for (int i = 0; i < size; i++) {
            UUID playerId = buf.m_130259_();
            var playerName = buf.m_130136_(64);
            var role = buf.m_130066_(BaseMemberRole.class);
            var online = buf.readBoolean();
            var latency = buf.m_130242_();
            String skinValue = null;
            String skinSignature = null;
            if (buf.readBoolean()) {
                skinValue = buf.m_130136_(Short.MAX_VALUE);
                if (buf.readBoolean()) {
                    skinSignature = buf.m_130136_(Short.MAX_VALUE);
                }
            }
            entries.add(new BaseMemberEntry(playerId, playerName, role, online, latency, skinValue, skinSignature));
        }
        return new S2CBaseMembersPacket(entries);
    }

    public static void handle(S2CBaseMembersPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> ClientHandler.handle(msg)));
        ctx.get().setPacketHandled(true);
    }

    @OnlyIn(Dist.CLIENT)
    private static final class ClientHandler {
        private static void handle(S2CBaseMembersPacket msg) {
            var minecraft = Minecraft.m_91087_();
            // Entries that arrive while another screen is open are discarded, not kept for later.
            if (minecraft.f_91080_ instanceof BaseScreen screen) {
                screen.setBaseMembers(msg.entries());
            }
        }
    }
}
