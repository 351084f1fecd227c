package com.lorvolia.mod.friend;

import java.util.UUID;

/**
 * Data object for a friend entry in the GUI.
 */
public record FriendEntry(UUID uuid, String name, boolean online) {}
