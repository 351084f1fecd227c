/*
 * Keeps each player's language code in lower case, keyed by UUID, for the chat translation code.
 * update stores a code, code reads one and fills it from the player on first use, and remove drops
 * it. A null or blank code becomes "en_us". While the addon is disabled, update stores nothing and
 * code skips the map.
 */
package com.lorvolia.mod.translator;

import com.lorvolia.mod.Addons;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

public final class PlayerLanguageManager {

    private static final Map<UUID, String> PLAYER_LANGUAGES = new ConcurrentHashMap<>();

    public static void update(ServerPlayer player, String languageCode) {
        if (!Addons.isEnabled()) return;
        PLAYER_LANGUAGES.put(player.m_142081_(), normalize(languageCode));
    }

    public static void update(ServerPlayer player) {
        update(player, player.getLanguage());
    }

    public static void remove(UUID playerId) {
        PLAYER_LANGUAGES.remove(playerId);
    }

    public static String code(ServerPlayer player) {
        // Reads the player's setting directly, so nothing is cached while the addon is off.
        if (!Addons.isEnabled()) return normalize(player.getLanguage());
        return PLAYER_LANGUAGES.computeIfAbsent(
                player.m_142081_(),
                ignored -> normalize(player.getLanguage()));
    }

    private static String normalize(String languageCode) {
        return languageCode == null || languageCode.isBlank()
                ? "en_us"
                : languageCode.toLowerCase(Locale.ROOT);
    }
}
