/*
 * Keeps ServerPlayer entities for offline players, loaded from the server's player data storage
 * and cached by UUID so inventory menus can edit them. load returns null when the player is
 * online, has no saved data or fails to load. save writes a cached entity back only while its
 * player is still offline. invalidate drops the cache entry and closes InvSeeMenu views of that
 * player. A second map links a viewer to the offline target of its storage view, so
 * saveStorageViewer can save that target once.
 */
package com.lorvolia.mod.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.mixin.PlayerListAccessor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.PlayerDataStorage;

public final class OfflineInvSeeManager {

  private static final Map<UUID, ServerPlayer> OFFLINE_PLAYERS = new HashMap<>();
  private static final Map<UUID, UUID> OFFLINE_STORAGE_VIEWERS = new HashMap<>();

  public static ServerPlayer load(MinecraftServer server, GameProfile profile) {
    // Online players are never loaded from storage.
    if (server.m_6846_().m_11259_(profile.getId()) != null) {
      return null;
    }

    // The cached instance is returned, so every viewer edits the same entity.
    ServerPlayer cached = OFFLINE_PLAYERS.get(profile.getId());
    if (cached != null) {
      return cached;
    }

    PlayerDataStorage storage = storage(server);
    String uuid = profile.getId().toString();
    // Loads only when m_78432_ lists this UUID string, compared ignoring case.
    if (Arrays.stream(storage.m_78432_()).noneMatch(uuid::equalsIgnoreCase)) {
      return null;
    }

    ServerPlayer offline = new ServerPlayer(server, server.m_129783_(), profile);
    // A null load result leaves nothing cached.
    if (storage.m_78435_(offline) == null) {
      return null;
    }

    // Fails here, before caching, if the entity has no extension.
    PlayerExtension.getOrThrow(offline);
    OFFLINE_PLAYERS.put(profile.getId(), offline);
    return offline;
  }

  public static ServerPlayer get(UUID playerId) {
    return OFFLINE_PLAYERS.get(playerId);
  }

  public static void save(MinecraftServer server, UUID playerId) {
    ServerPlayer offline = OFFLINE_PLAYERS.get(playerId);
    // Skipped once the player is online again, so the cached copy is not written over that
    // player's data.
    if (offline != null && server.m_6846_().m_11259_(playerId) == null) {
      storage(server).m_78433_(offline);
    }
  }

  public static void invalidate(MinecraftServer server, UUID playerId) {
    ServerPlayer offline = OFFLINE_PLAYERS.remove(playerId);
    if (offline == null) {
      return;
    }

    for (ServerPlayer viewer : server.m_6846_().m_11314_()) {
      if (viewer.f_36096_ instanceof InvSeeMenu menu && menu.getTargetUuid().equals(playerId)) {
        // Each online viewer with an InvSeeMenu open on this UUID has it closed.
        viewer.m_6915_();
      }
    }
  }

  public static void trackStorageViewer(UUID viewerId, UUID targetId) {
    // Only targets currently cached as offline are tracked.
    if (OFFLINE_PLAYERS.containsKey(targetId)) {
      OFFLINE_STORAGE_VIEWERS.put(viewerId, targetId);
    }
  }

  public static void saveStorageViewer(MinecraftServer server, UUID viewerId) {
    // The entry is removed first, so each tracked view saves at most once.
    UUID targetId = OFFLINE_STORAGE_VIEWERS.remove(viewerId);
    if (targetId != null) {
      save(server, targetId);
    }
  }

  private static PlayerDataStorage storage(MinecraftServer server) {
    return ((PlayerListAccessor) server.m_6846_()).getPlayerDataStorage();
  }
}
