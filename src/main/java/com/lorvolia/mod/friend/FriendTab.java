/*
 * Names the three lists FriendClientData keeps: online players, friends and requests.
 */
package com.lorvolia.mod.friend;

public enum FriendTab {
    ONLINE,
    FRIENDS,
    REQUESTS
}
