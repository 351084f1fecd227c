package com.lorvolia.mod.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * The client's copy of which players are vanished, filled by S2CSyncVanishedClientPacket and
 * cleared on disconnect. Client side only.
 */
public final class ClientVanishState {
    private static final Set<UUID> VANISHED = ConcurrentHashMap.newKeySet();

    private ClientVanishState() {
    }

    /** Whether the local player is vanished; false without a local player. */
    public static boolean isSelfVanished() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && VANISHED.contains(player.m_142081_());
    }

    public static boolean isVanished(UUID playerId) {
        return playerId != null && VANISHED.contains(playerId);
    }

    public static void setVanished(UUID playerId, boolean vanished) {
        if (vanished) {
            VANISHED.add(playerId);
        } else {
            VANISHED.remove(playerId);
        }
    }

    public static void reset() {
        VANISHED.clear();
    }
}
