/*
 * Holds the three friend-menu lists on the client, and each call to set replaces them together.
 * Online players and friends are filtered again by ClientVanishState on top of the server's
 * filtering, but requests are stored exactly as received. The getters return the stored lists
 * themselves, not copies.
 */
package com.lorvolia.mod.friend;

import com.lorvolia.mod.util.ClientVanishState;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Client-side cache for friend menu data received from server.
 */
public class FriendClientData {
    private static List<FriendEntry> onlinePlayers = new ArrayList<>();
    private static List<FriendEntry> friends = new ArrayList<>();
    private static List<FriendEntry> requests = new ArrayList<>();

    public static void set(List<FriendEntry> onlinePlayers, List<FriendEntry> friends, List<FriendEntry> requests) {
        // Filtering builds a new list, so later changes to the list passed in do not affect the
        // online players or friends kept here.
        FriendClientData.onlinePlayers = onlinePlayers.stream()
                .filter(entry -> !ClientVanishState.isVanished(entry.uuid()))
                .collect(Collectors.toList());
        FriendClientData.friends = friends.stream()
                .filter(entry -> !ClientVanishState.isVanished(entry.uuid()))
                .collect(Collectors.toList());
        // Requests get no vanish filtering, so this field keeps a reference to the list passed in.
        FriendClientData.requests = requests;
    }

    public static List<FriendEntry> getOnlinePlayers() {
        return onlinePlayers;
    }

    public static List<FriendEntry> getFriends() {
        return friends;
    }

    public static List<FriendEntry> getRequests() {
        return requests;
    }
}
