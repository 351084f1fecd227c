/*
 * Two global static slots for a joining and a leaving ServerPlayer, both null by default.
 */
package com.lorvolia.mod.network;

import net.minecraft.server.level.ServerPlayer;

public class FieldHolder {
    public static ServerPlayer joiningPlayer = null;
    public static ServerPlayer leavingPlayer = null;
}
