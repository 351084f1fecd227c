/*
 * Sends mod packets through PacketChannel.PLAY and checks the state their handlers leave on the
 * integrated client and server. C2S packets go through sendToServer and S2C packets through
 * toClient, and each test reads the result straight away. The raid-view test reaches the private
 * PLAYER_VIEWS map of RaidProgressSynchronizer by reflection to see whether a submitted camera was
 * kept.
 */
package com.lorvolia.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvolia.mod.client.gui.screen.FriendScreen;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SOpenFriendMenuPacket;
import com.lorvolia.mod.network.packets.C2SRaidProgressViewPacket;
import com.lorvolia.mod.network.packets.S2CMailBoxStatusPacket;
import com.lorvolia.mod.network.packets.S2CSleepingBagSyncPacket;
import com.lorvolia.mod.world.level.raid.RaidProgressSynchronizer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Packets sent through the mod's channel to their handlers. */
class PacketHandlersTest {
    private static final ResourceLocation OVERWORLD = new ResourceLocation("minecraft", "overworld");

    @Test
    void openFriendMenuOpensTheFriendScreen() {
        // get() makes sure the client and server are running before the packet is sent.
        ClientTestSupport.get();
        PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SOpenFriendMenuPacket());
        // The friend-menu packet goes to the server, and its answer must leave a FriendScreen open
        // on the client.
        assertInstanceOf(FriendScreen.class, ClientTestSupport.screen());
    }

    @Test
    void raidProgressViewIsKeptOnlyWhenItIsAPlausibleCamera() throws Exception {
        var player = ClientTestSupport.player();
        Vec3 eyes = player.m_146892_();
        Map<?, ?> views = playerViews();
        // Removes any view already stored for this player, so containsKey shows only the effect of
        // the packets below.
        views.remove(player.m_142081_());
        // The axes of a camera are perpendicular; these two are the same.
        PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SRaidProgressViewPacket(eyes,
                new Vec3(0, 0, 1), new Vec3(0, 0, 1), new Vec3(1, 0, 0), 70.0D, 16.0D / 9.0D));
        assertFalse(views.containsKey(player.m_142081_()));
        // With three mutually perpendicular axes the view is accepted and stored under the
        // player's UUID.
        PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SRaidProgressViewPacket(eyes,
                new Vec3(0, 0, 1), new Vec3(0, 1, 0), new Vec3(1, 0, 0), 70.0D, 16.0D / 9.0D));
        assertTrue(views.containsKey(player.m_142081_()));
    }

    @Test
    void mailBoxStatusSetsTheClientFlag() {
        ClientTestSupport.get();
        // Setting the flag to true and then false checks both directions of the handler.
        ClientTestSupport.toClient(new S2CMailBoxStatusPacket(true));
        assertTrue(MailBoxClientData.hasMailBox());
        ClientTestSupport.toClient(new S2CMailBoxStatusPacket(false));
        assertFalse(MailBoxClientData.hasMailBox());
    }

    @Test
    void sleepingBagSyncFillsTheClientList() {
        ClientTestSupport.get();
        var entry = new S2CSleepingBagSyncPacket.Entry(UUID.randomUUID(), UUID.randomUUID(), "Owner", OVERWORLD,
                new BlockPos(3, 64, 9), 1234L);
        ClientTestSupport.toClient(new S2CSleepingBagSyncPacket(List.of(entry)));
        // The client list must equal the sent list, entry for entry.
        assertEquals(List.of(entry), SleepingBagClientData.getEntries());
        // Entries are also found by their base id through hasEntryForBase.
        assertTrue(SleepingBagClientData.hasEntryForBase(entry.baseId()));
    }

    /**
     * Reads the private static PLAYER_VIEWS map by reflection; the caller keeps using that same
     * map object, so later puts and removes show up in it.
     */
    private static Map<?, ?> playerViews() throws ReflectiveOperationException {
        Field field = RaidProgressSynchronizer.class.getDeclaredField("PLAYER_VIEWS");
        field.setAccessible(true);
        return (Map<?, ?>) field.get(null);
    }
}
