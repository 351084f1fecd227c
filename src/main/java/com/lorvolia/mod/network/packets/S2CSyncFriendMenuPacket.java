/*
 * Sends a client three friend lists (online players, friends and pending requests), then either
 * opens the friend screen or refreshes one that is already open. writeEntries writes each list as
 * an int count followed by a UUID, a name and an online flag per entry. decode reads the three
 * lists back in the same order and then reads the openScreen flag.
 */
package com.lorvolia.mod.network.packets;

import com.lorvolia.mod.client.gui.screen.FriendScreen;
import com.lorvolia.mod.friend.FriendClientData;
import com.lorvolia.mod.friend.FriendEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record S2CSyncFriendMenuPacket(
        List<FriendEntry> onlinePlayers,
        List<FriendEntry> friends,
        List<FriendEntry> requests,
        boolean openScreen) {

    public static void encode(S2CSyncFriendMenuPacket msg, FriendlyByteBuf buf) {
        writeEntries(buf, msg.onlinePlayers());
        writeEntries(buf, msg.friends());
        writeEntries(buf, msg.requests());
        buf.writeBoolean(msg.openScreen());
    }

    public static S2CSyncFriendMenuPacket decode(FriendlyByteBuf buf) {
        return new S2CSyncFriendMenuPacket(
                readEntries(buf),
                readEntries(buf),
                readEntries(buf),
                buf.readBoolean());
    }

    public static void handle(S2CSyncFriendMenuPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.handle(msg)));
        ctx.get().setPacketHandled(true);
    }

    private static void writeEntries(FriendlyByteBuf buf, List<FriendEntry> entries) {
        buf.writeInt(entries.size());
        for (var entry : entries) {
            buf.m_130077_(entry.uuid());
            buf.m_130070_(entry.name());
            buf.writeBoolean(entry.online());
        }
    }

    private static List<FriendEntry> readEntries(FriendlyByteBuf buf) {
        int count = buf.readInt();
        // A negative count read from the buffer makes this ArrayList constructor throw
        // IllegalArgumentException, which fails the decode.
        var out = new ArrayList<FriendEntry>(count);
        for (int i = 0; i < count; i++) {
            out.add(new FriendEntry(buf.m_130259_(), buf.m_130136_(32767), buf.readBoolean()));
        }
        return out;
    }

    @OnlyIn(Dist.CLIENT)
    private static final class ClientHandler {
        private static void handle(S2CSyncFriendMenuPacket msg) {
            var minecraft = Minecraft.m_91087_();
            // The cache is filled before any screen work, so a newly opened or refreshed
            // FriendScreen reads the new lists. When openScreen is false and no FriendScreen is
            // showing, only the cache changes.
            FriendClientData.set(msg.onlinePlayers(), msg.friends(), msg.requests());

            if (msg.openScreen()) {
                minecraft.m_91152_(new FriendScreen());
            } else if (minecraft.f_91080_ instanceof FriendScreen friendScreen) {
                friendScreen.refresh();
            }
        }
    }
}
