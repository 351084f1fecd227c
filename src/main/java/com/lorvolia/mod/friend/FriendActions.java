/*
 * Handles the server side of friend actions: sending, accepting and denying requests and removing
 * friends, each checked against the stored data that UserDataProvider returns. Each action reads
 * or changes that data through UserDataProvider, messages the players involved, and then calls
 * syncFriendMenu. That call rebuilds three lists (online players, friends, pending requests) at
 * send time and sends them in one S2CSyncFriendMenuPacket. Players whom VanishUtil reports as
 * vanished to the viewer are left out of every list.
 */
package com.lorvolia.mod.friend;

import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CSyncFriendMenuPacket;
import com.lorvolia.mod.util.VanishUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.TextComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public class FriendActions {

    /**
     * Checks run in a fixed order: target online, not self, not already a friend. Only then is the
     * request stored on the target's data, not the sender's.
     */
    public static void sendFriendRequest(ServerPlayer sender, UUID targetUuid) {
        MinecraftServer server = sender.f_8924_;
        ServerPlayer target = server.m_6846_().m_11259_(targetUuid);

        // A null result is reported as the target being offline, so requests can only go to
        // players who are online.
        if (target == null) {
            sender.m_6352_(new TextComponent("§cThat player is not online."), sender.m_142081_());
            return;
        }

        if (sender.m_142081_().equals(targetUuid)) {
            sender.m_6352_(new TextComponent("§cYou cannot add yourself."), sender.m_142081_());
            return;
        }

        UserDataProvider.PlayerData senderData = UserDataProvider.getPlayerData(server, sender.m_142081_());
        // Missing data for the sender counts as having no friends, so the request goes ahead.
        if (senderData != null && senderData.friends.contains(targetUuid)) {
            sender.m_6352_(new TextComponent("§cThis player is already your friend."), sender.m_142081_());
            return;
        }

        // Send request to target
        UserDataProvider.modifyPlayerData(server, targetUuid, data -> {
            // The sender's UUID is added only once, and the messages are sent from inside the
            // update, so a repeat request changes nothing and only tells the sender.
            if (!data.friendRequests.contains(sender.m_142081_())) {
                data.friendRequests.add(sender.m_142081_());
                sender.m_6352_(new TextComponent("§aFriend request sent to §f" + target.m_7755_().getString() + "§a."), sender.m_142081_());
                target.m_6352_(new TextComponent("§f" + sender.m_7755_().getString() + " §ahas sent you a friend request."), target.m_142081_());
            } else {
                sender.m_6352_(new TextComponent("§cYou already sent this player a request."), sender.m_142081_());
            }
        });

        // Update GUI for both
        syncFriendMenu(sender, false);
        syncFriendMenu(target, false);
    }

    /**
     * Accepting consumes the request from the receiver's list and adds each player to the other's
     * friends. Both players' menus are then refreshed, the requester's only if they are online.
     */
    public static void acceptFriendRequest(ServerPlayer receiver, UUID requesterUuid) {
        MinecraftServer server = receiver.f_8924_;
        ServerPlayer requester = server.m_6846_().m_11259_(requesterUuid);
        // The name comes from stored data, so the message still has a name when the requester is
        // offline.
        String requesterName = UserDataProvider.getNameFromUUID(server, requesterUuid);

        // A one-element array lets the lambda report whether the request existed, since it cannot
        // assign a local variable.
        boolean[] found = {false};
        UserDataProvider.modifyPlayerData(server, receiver.m_142081_(), data -> {
            if (data.friendRequests.remove(requesterUuid)) {
                found[0] = true;
                // The contains check stops a UUID being added to friends twice if the two were
                // already friends.
                if (!data.friends.contains(requesterUuid)) {
                    data.friends.add(requesterUuid);
                }
            }
        });

        // Without a pending request nothing has changed yet, and the requester's data is left
        // untouched.
        if (!found[0]) {
            receiver.m_6352_(new TextComponent("§cYou have no request from this player."), receiver.m_142081_());
            return;
        }

        // Add to requester's friends
        UserDataProvider.modifyPlayerData(server, requesterUuid, data -> {
            if (!data.friends.contains(receiver.m_142081_())) {
                data.friends.add(receiver.m_142081_());
            }
            // Also removes any request the receiver had sent the requester. For example, if A and
            // B had each requested the other and B accepts A, neither request remains.
            data.friendRequests.remove(receiver.m_142081_());
        });

        receiver.m_6352_(new TextComponent("§aYou are now friends with §f" + requesterName + "§a."), receiver.m_142081_());
        syncFriendMenu(receiver, false);
        // Beyond the menu packet, the friends list is also pushed separately through
        // UserDataProvider.syncFriendsToClient.
        UserDataProvider.syncFriendsToClient(receiver);

        if (requester != null) {
            requester.m_6352_(new TextComponent("§f" + receiver.m_7755_().getString() + " §ahas accepted your friend request."), requester.m_142081_());
            syncFriendMenu(requester, false);
            UserDataProvider.syncFriendsToClient(requester);
        }
    }

    /**
     * Declining only removes the UUID from the receiver's own requests. The requester's data and
     * menu are not touched and they get no message.
     */
    public static void denyFriendRequest(ServerPlayer receiver, UUID requesterUuid) {
        MinecraftServer server = receiver.f_8924_;
        String requesterName = UserDataProvider.getNameFromUUID(server, requesterUuid);

        boolean[] found = {false};
        UserDataProvider.modifyPlayerData(server, receiver.m_142081_(), data -> {
            if (data.friendRequests.remove(requesterUuid)) {
                found[0] = true;
            }
        });

        if (!found[0]) {
            receiver.m_6352_(new TextComponent("§cYou have no request from this player."), receiver.m_142081_());
            return;
        }

        receiver.m_6352_(new TextComponent("§eFriend request from §f" + requesterName + " §ewas declined."), receiver.m_142081_());
        syncFriendMenu(receiver, false);
    }

    /**
     * Only the sender's list is checked here. removeFriendMutual is relied on to update both
     * players' data.
     */
    public static void removeFriend(ServerPlayer sender, UUID targetUuid) {
        MinecraftServer server = sender.f_8924_;
        if (sender.m_142081_().equals(targetUuid)) {
            sender.m_6352_(new TextComponent("§cYou cannot remove yourself."), sender.m_142081_());
            return;
        }

        UserDataProvider.PlayerData senderData = UserDataProvider.getPlayerData(server, sender.m_142081_());
        // Missing sender data falls through to the "not your friend" message.
        if (senderData != null && senderData.friends.contains(targetUuid)) {
            String targetName = UserDataProvider.getNameFromUUID(server, targetUuid);
            UserDataProvider.removeFriendMutual(server, sender.m_142081_(), targetUuid);
            sender.m_6352_(new TextComponent("§f" + targetName + " §7was removed from your friends list."), sender.m_142081_());
            syncFriendMenu(sender, false);

            // The removed player is looked up only to refresh their menu, and only if they are
            // online.
            ServerPlayer target = server.m_6846_().m_11259_(targetUuid);
            if (target != null) {
                syncFriendMenu(target, false);
            }
        } else {
            sender.m_6352_(new TextComponent("§cThis player is not your friend."), sender.m_142081_());
        }
    }

    /**
     * The lists are computed at the moment of sending, so each call reflects current data.
     * openScreen is passed through unchanged, and every caller in this class passes false.
     */
    public static void syncFriendMenu(ServerPlayer player, boolean openScreen) {
        PacketChannel.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                new S2CSyncFriendMenuPacket(
                        getOnlinePlayers(player),
                        getFriends(player),
                        getRequests(player),
                        openScreen
                )
        );
    }

    private static List<FriendEntry> getOnlinePlayers(ServerPlayer viewer) {
        MinecraftServer server = viewer.f_8924_;
        List<FriendEntry> entries = new ArrayList<>();
        // Every entry is marked online, because only players returned by the online lookup are
        // listed. The viewer is skipped, as are players VanishUtil reports as vanished to that
        // viewer.
        for (ServerPlayer onlinePlayer : server.m_6846_().m_11314_()) {
            if (onlinePlayer.m_142081_().equals(viewer.m_142081_()) || VanishUtil.isVanished(onlinePlayer, viewer)) {
                continue;
            }
            entries.add(new FriendEntry(onlinePlayer.m_142081_(), onlinePlayer.m_7755_().getString(), true));
        }
        return entries;
    }

    /**
     * Offline friends stay in the list with online set to false. A friend who is online but
     * vanished to the viewer is dropped entirely rather than shown as offline.
     */
    private static List<FriendEntry> getFriends(ServerPlayer viewer) {
        MinecraftServer server = viewer.f_8924_;
        UserDataProvider.PlayerData data = UserDataProvider.getPlayerData(server, viewer.m_142081_());
        List<FriendEntry> entries = new ArrayList<>();
        // With no stored data the list is empty, not null.
        if (data == null) {
            return entries;
        }
        for (UUID friendUuid : data.friends) {
            String name = UserDataProvider.getNameFromUUID(server, friendUuid);
            ServerPlayer onlineFriend = server.m_6846_().m_11259_(friendUuid);
            if (onlineFriend != null && VanishUtil.isVanished(onlineFriend, viewer)) {
                continue;
            }
            entries.add(new FriendEntry(friendUuid, name, onlineFriend != null));
        }
        return entries;
    }

    /**
     * Uses the same rule as getFriends, applied to pending incoming requests. The online flag
     * shows whether each requester is online right now.
     */
    private static List<FriendEntry> getRequests(ServerPlayer viewer) {
        MinecraftServer server = viewer.f_8924_;
        UserDataProvider.PlayerData data = UserDataProvider.getPlayerData(server, viewer.m_142081_());
        List<FriendEntry> entries = new ArrayList<>();
        if (data == null) {
            return entries;
        }
        for (UUID requesterUuid : data.friendRequests) {
            String name = UserDataProvider.getNameFromUUID(server, requesterUuid);
            ServerPlayer requester = server.m_6846_().m_11259_(requesterUuid);
            if (requester != null && VanishUtil.isVanished(requester, viewer)) {
                continue;
            }
            entries.add(new FriendEntry(requesterUuid, name, requester != null));
        }
        return entries;
    }
}
