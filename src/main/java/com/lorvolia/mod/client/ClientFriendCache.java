/*
 * Client-side static list of friend UUIDs. setFriends replaces its contents by clearing and
 * refilling it, and getFriends hands out the list itself, so holders see later updates.
 */
package com.lorvolia.mod.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class ClientFriendCache {
    private static final List<UUID> friends = Collections.synchronizedList(new ArrayList<>());

    public static void setFriends(List<UUID> newFriends) {
        friends.clear();
        friends.addAll(newFriends);
    }

    public static List<UUID> getFriends() {
        return friends;
    }
}
