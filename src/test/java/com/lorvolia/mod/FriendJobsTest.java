/*
 * Drives the friend system the way a client would. Friend packets are sent through the mod's play
 * channel as a chosen player, and the chat output the server produces for both players is captured
 * and checked. One test walks through a request, its acceptance and a removal, and checks that
 * both players' stored friend lists change together. The other goes through each refusal message
 * and a decline, and checks that the lists and pending requests end up empty.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.friend.FriendTab;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SFriendActionPacket;
import com.lorvolia.mod.network.packets.C2SFriendRequestActionPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

class FriendJobsTest {
    /**
     * Sets SimpleChannel's local player to the sender, so the packet sent to the server is handled
     * as if it came from that player. The local player is reset to null in finally, and everything
     * TestServer.output captured during the send is returned.
     */
    private static String send(ServerPlayer from, Object packet) {
        return TestServer.output(() -> {
            SimpleChannel.setLocalPlayer(() -> from);
            try {
                PacketChannel.PLAY.getSimpleChannel().sendToServer(packet);
            } finally {
                SimpleChannel.setLocalPlayer(null);
            }
        });
    }

    private static List<UUID> friends(ServerPlayer player) {
        // Reads the friends list straight from the stored user data, not from any client view.
        return UserDataProvider.getPlayerData(player.f_8924_, player.m_142081_()).friends;
    }

    @Test
    void aRequestAcceptedMakesBothFriendsAndRemovalUndoesBoth() {
        ServerPlayer anna = TestServer.join("IAnna");
        ServerPlayer ben = TestServer.join("IBen");

        // An ONLINE-tab action on another player's id sends a request, and both the sender's and
        // the target's messages appear in one capture.
        String out = send(anna, new C2SFriendActionPacket(FriendTab.ONLINE, ben.m_142081_()));
        assertTrue(out.contains("[IAnna] §aFriend request sent to §fIBen"), out);
        assertTrue(out.contains("[IBen] §fIAnna §ahas sent you a friend request."), out);

        // Passing true accepts the pending request from the given player.
        out = send(ben, new C2SFriendRequestActionPacket(anna.m_142081_(), true));
        assertTrue(out.contains("[IBen] §aYou are now friends with §fIAnna"), out);
        assertTrue(out.contains("[IAnna] §fIBen §ahas accepted your friend request."), out);
        // Each list holds exactly the other player, so acceptance updates both sides.
        assertEquals(List.of(ben.m_142081_()), friends(anna));
        assertEquals(List.of(anna.m_142081_()), friends(ben));

        // The same action packet on the FRIENDS tab removes the friend, and both lists become
        // empty.
        out = send(anna, new C2SFriendActionPacket(FriendTab.FRIENDS, ben.m_142081_()));
        assertTrue(out.contains("[IAnna] §fIBen §7was removed from your friends list."), out);
        assertTrue(friends(anna).isEmpty() && friends(ben).isEmpty());
        TestServer.run("leave IAnna");
        TestServer.run("leave IBen");
    }

    @Test
    void refusedRequestsLeaveTheListsAlone() {
        ServerPlayer cleo = TestServer.join("ICleo");
        ServerPlayer dan = TestServer.join("IDan");
        UUID offline = UUID.randomUUID();

        // The refusals are checked in order: adding yourself, and a random id that belongs to no
        // online player. Then a second request after the one sent just below, accepting when no
        // request was received, and removing a non-friend.
        assertTrue(send(cleo, new C2SFriendActionPacket(FriendTab.ONLINE, cleo.m_142081_())).contains("[ICleo] §cYou cannot add yourself."));
        assertTrue(send(cleo, new C2SFriendActionPacket(FriendTab.ONLINE, offline)).contains("[ICleo] §cThat player is not online."));
        send(cleo, new C2SFriendActionPacket(FriendTab.ONLINE, dan.m_142081_()));
        assertTrue(send(cleo, new C2SFriendActionPacket(FriendTab.ONLINE, dan.m_142081_())).contains("[ICleo] §cYou already sent this player a request."));
        assertTrue(send(cleo, new C2SFriendRequestActionPacket(dan.m_142081_(), true)).contains("[ICleo] §cYou have no request from this player."));
        assertTrue(send(cleo, new C2SFriendActionPacket(FriendTab.FRIENDS, dan.m_142081_())).contains("[ICleo] §cThis player is not your friend."));

        // Passing false declines, which leaves both friend lists empty and clears the pending
        // request from the receiver's data.
        String out = send(dan, new C2SFriendRequestActionPacket(cleo.m_142081_(), false));
        assertTrue(out.contains("[IDan] §eFriend request from §fICleo §ewas declined."), out);
        assertTrue(friends(cleo).isEmpty() && friends(dan).isEmpty());
        assertTrue(UserDataProvider.getPlayerData(dan.f_8924_, dan.m_142081_()).friendRequests.isEmpty());
        TestServer.run("leave ICleo");
        TestServer.run("leave IDan");
    }
}
