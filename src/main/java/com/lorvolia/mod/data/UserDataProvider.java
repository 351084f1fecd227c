/*
 * Keeps per-player records (name, address, login times, play time, kill and death counts,
 * settings, friends, Discord link and in-memory permission flags) in an in-memory cache backed by
 * one pretty-printed JSON file per player under the world's addons/userdata folder. Reads go
 * through getPlayerData, which loads a file once and then serves the cached object. Changes mutate
 * that cached object and then call writePlayerData, which does no I/O and only stamps the player
 * with a new dirty version. Disk writes happen later on one background thread: flushDirty or
 * writePlayerDataAndWait copies the cached record and queues it, and the task clears the dirty
 * mark only if no newer change arrived meanwhile. A two-way Discord ID index is updated on every
 * load and write, and loadDiscordLinkIndex rebuilds it from all files.
 */
package com.lorvolia.mod.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CSyncFriendPacket;
import com.lorvolia.mod.util.TimeUtil;

import java.io.IOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.network.PacketDistributor;

public class UserDataProvider {

    /**
     * Used for both reading and writing; play-time goes through PlayTimeTicksAdapter via its field
     * annotation rather than through this builder.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Login timestamps are stored as plain text in the host's default time zone, so the same
     * instant reads differently on hosts set to different zones.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneId.systemDefault());
    /**
     * Per-player checkpoint in epoch milliseconds from which the next play-time update counts;
     * updatePlayTime moves it forward each time it adds time.
     */
    private static final Map<UUID, Long> sessionStartMap = new HashMap<>();
    /**
     * The live record per player; once an entry exists, getPlayerData returns it and never
     * re-reads the file, so edits made to a file while it is cached are not seen.
     */
    private static final Map<UUID, PlayerData> playerDataCache = new HashMap<>();
    /**
     * These two maps are inverses of each other; only indexDiscordLink and the two clear methods
     * change them, and they are always cleared together.
     */
    private static final Map<String, UUID> discordIdToPlayerId = new HashMap<>();
    private static final Map<UUID, String> playerIdToDiscordId = new HashMap<>();
    /**
     * Player to version of the newest unsaved change; the entry stays until a write of exactly
     * that version succeeds.
     */
    private static final Map<UUID, Long> dirtyVersions = new ConcurrentHashMap<>();
    /**
     * At most one queued or running write per player; each task removes its own entry when it
     * ends, whether it succeeded or failed.
     */
    private static final Map<UUID, Future<?>> pendingWrites = new ConcurrentHashMap<>();
    /**
     * Global counter, so every change gets a larger number than any before it, which lets a
     * finished write tell whether the snapshot it saved is still the newest.
     */
    private static final AtomicLong nextDirtyVersion = new AtomicLong();
    // Single daemon thread that writes player data snapshots to disk.
    private static final ExecutorService WRITE_EXECUTOR = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "addons-userdata-writer");
        // As a daemon, the thread does not keep the JVM alive, so queued writes are only
        // guaranteed to finish if something waits for them, as flushAndWait does.
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Updates the client-side friends list for a fully active server player.
     */
    public static void syncFriendsToClient(ServerPlayer player) {
        PlayerData data = getPlayerData(player.m_20194_(), player.m_142081_());
        // Without a stored record nothing is sent.
        if (data != null) {
            // Guarantees the packet carries a list even if friends was never initialised.
            List<UUID> friendsToSend = (data.friends != null) ? data.friends : new ArrayList<>();
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CSyncFriendPacket(friendsToSend));
        }
    }

    /**
     * Applies an update to the stored data of an online or offline player and queues it for saving.
     */
    public static void modifyPlayerData(MinecraftServer server, UUID uuid, Consumer<PlayerData> action) {
        if (server == null) return;
        try {
            PlayerData data = getPlayerData(server, uuid);
            // Players with no record in cache or on disk are skipped silently, and the action
            // never runs.
            if (data == null) return;

            // Runs before the action so lambdas such as data.friends.remove cannot hit a null
            // list.
            data.ensureListsNotNull();
            action.accept(data);

            // Only marks the record dirty; the file is written later by a flush.
            writePlayerData(server, uuid, data);
        } catch (IOException e) {
            System.err.println("Failed to modify player data for " + uuid + ": " + e.getMessage());
        }
    }

    /**
     * Reads and parses player data from the selected singleplayer or server world.
     */
    public static PlayerData getPlayerData(MinecraftServer server, UUID uuid) {
        if (server == null || uuid == null) return null;
        PlayerData cached = playerDataCache.get(uuid);
        if (cached != null) {
            // Cached objects are repaired again here in case a caller set a list back to null.
            cached.ensureListsNotNull();
            return cached;
        }

        Path file = getUserdataFolder(server).resolve(uuid + ".json");
        // A missing file returns null without caching anything, so later calls check the disk
        // again.
        if (!Files.exists(file)) return null;

        try (Reader reader = Files.newBufferedReader(file)) {
            PlayerData data = GSON.fromJson(reader, PlayerData.class);
            if (data != null) {
                data.ensureListsNotNull();
                playerDataCache.put(uuid, data);
                // Indexing on load lets getUUIDFromDiscordId find the link of any player whose
                // record has been read once.
                indexDiscordLink(uuid, data.discordId);
            }
            return data;
        } catch (IOException e) {
            // Only I/O errors become null; a parse exception from a malformed file propagates to
            // the caller.
            return null;
        }
    }

    /** Getter for the player name based on UUID. Checks online players first, then stored data. */
    public static String getNameFromUUID(MinecraftServer server, UUID uuid) {
        if (uuid == null) return "Unknown";
        ServerPlayer onlinePlayer = server.m_6846_().m_11259_(uuid);
        if (onlinePlayer != null) return onlinePlayer.m_7755_().getString();
        PlayerData data = getPlayerData(server, uuid);
        // The fallback shows the first eight characters of the UUID, e.g.
        // 123e4567-e89b-12d3-a456-426614174000 gives "Unknown (123e4567)". A record without a name
        // yields null here.
        return data != null ? data.name : "Unknown (" + uuid.toString().substring(0, 8) + ")";
    }

    /** Getter for the UUID based on player name. Checks online players first, then stored data files. */
    public static UUID getUUIDFromName(MinecraftServer server, String name) {
        // Online players are checked first; the file scan only runs when no online player matches.
        ServerPlayer onlinePlayer = server.m_6846_().m_11255_(name);
        if (onlinePlayer != null) return onlinePlayer.m_142081_();
        try {
            Path dir = getUserdataFolder(server);
            if (Files.exists(dir)) {
                try (var files = Files.list(dir)) {
                    // Every call parses every file from disk instead of using the cache, so the
                    // cost grows with the number of players, and a name changed only in memory is
                    // not matched until it is written.
                    for (Path file : files.toList()) {
                        if (file.toString().endsWith(".json")) {
                            try (Reader reader = Files.newBufferedReader(file)) {
                                PlayerData data = GSON.fromJson(reader, PlayerData.class);
                                // The comparison ignores case, and the first match wins;
                                // Files.list does not define an order, so duplicate names resolve
                                // to whichever file is listed first.
                                if (data != null && name.equalsIgnoreCase(data.name)) {
                                    // Returns the uuid field stored inside the file, not the file
                                    // name.
                                    return UUID.fromString(data.uuid);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            System.err.println("Error searching UUID: " + e.getMessage());
        }
        return null;
    }

    /** Getter for the Discord ID tied to the UUID in the stored player data. */
    public static String getDiscordId(MinecraftServer server, UUID uuid) {
        PlayerData data = getPlayerData(server, uuid);
        return data == null ? null : data.discordId;
    }

    public static boolean isAccountLinked(ServerPlayer player) {
        if (player == null) {
            return false;
        }

        String discordId = getDiscordId(player.m_20194_(), player.m_142081_());
        // A blank ID counts as not linked, matching how indexDiscordLink treats blank IDs.
        return discordId != null && !discordId.isBlank();
    }

    public static UUID getUUIDFromDiscordId(MinecraftServer server, String discordId) {
        if (server == null || discordId == null || discordId.isBlank()) return null;
        // Answered only from the index, never from disk: a player whose file has not been read
        // since the last rebuild or clear is not found. The server is only null-checked.
        return discordIdToPlayerId.get(discordId);
    }

    public static void loadDiscordLinkIndex(MinecraftServer server) {
        // Clearing first means a failing directory listing leaves an empty index rather than a
        // stale one.
        discordIdToPlayerId.clear();
        playerIdToDiscordId.clear();
        if (server == null) return;

        Path directory = getUserdataFolder(server);
        if (!Files.exists(directory)) return;

        try (var files = Files.list(directory)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".json")).toList()) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    PlayerData data = GSON.fromJson(reader, PlayerData.class);
                    if (data != null) {
                        // Keyed by the uuid field inside the file; a malformed value throws
                        // IllegalArgumentException, which the catch below handles by skipping only
                        // that file.
                        indexDiscordLink(UUID.fromString(data.uuid), data.discordId);
                    }
                } catch (IOException | JsonParseException | IllegalArgumentException e) {
                    System.err.println("Error indexing Discord ID from " + file.getFileName() + ": " + e.getMessage());
                }
            }
        } catch (IOException e) {
            System.err.println("Error loading Discord link index: " + e.getMessage());
        }
    }

    public static void clearDiscordLinkIndex() {
        discordIdToPlayerId.clear();
        playerIdToDiscordId.clear();
    }

    /**
     * Links a Discord ID to the player, simple status return.
     */
    public static DiscordLinkResult linkDiscordAccount(ServerPlayer player, String discordId) {
        // Invalid arguments are reported as DATA_NOT_FOUND; there is no separate result for them.
        if (player == null || discordId == null || discordId.isBlank()) return DiscordLinkResult.DATA_NOT_FOUND;

        MinecraftServer server = player.m_20194_();
        PlayerData data = getPlayerData(server, player.m_142081_());
        
        if (data == null) return DiscordLinkResult.DATA_NOT_FOUND;
        // The same ID is checked before the generic non-blank test, so relinking an identical ID
        // reports ALREADY_LINKED instead of PLAYER_ALREADY_LINKED.
        if (discordId.equals(data.discordId)) return DiscordLinkResult.ALREADY_LINKED;
        if (data.discordId != null && !data.discordId.isBlank()) return DiscordLinkResult.PLAYER_ALREADY_LINKED;

        // Rejects an ID the index already assigns to a different player; the index is the only
        // source for this check.
        UUID linkedPlayer = getUUIDFromDiscordId(server, discordId);
        if (linkedPlayer != null && !linkedPlayer.equals(player.m_142081_())) {
            return DiscordLinkResult.DISCORD_ALREADY_LINKED;
        }

        // The change is made on the cached object itself, so other readers see it at once; if the
        // save is not confirmed, the old value is restored and saved again, and the result of that
        // second save is ignored.
        String previousDiscordId = data.discordId;
        data.discordId = discordId;
        // Success is reported only after the record has actually reached disk.
        if (writePlayerDataAndWait(server, player.m_142081_(), data)) {
            return DiscordLinkResult.SUCCESS;
        }

        data.discordId = previousDiscordId;
        writePlayerDataAndWait(server, player.m_142081_(), data);
        System.err.println("Failed to persist Discord account link for " + player.m_142081_());
        return DiscordLinkResult.SAVE_FAILED;
    }

    /**
     * Removes the active Discord link from the account owning the supplied ID.
     */
    public static DiscordUnlinkResult unlinkDiscordAccount(MinecraftServer server, String discordId) {
        if (server == null || discordId == null || discordId.isBlank()) return DiscordUnlinkResult.NOT_LINKED;

        UUID linkedPlayer = getUUIDFromDiscordId(server, discordId);
        if (linkedPlayer == null) return DiscordUnlinkResult.NOT_LINKED;

        // The index can point to a player whose stored record no longer holds this ID, so the
        // record is checked before anything is changed.
        PlayerData data = getPlayerData(server, linkedPlayer);
        if (data == null) return DiscordUnlinkResult.DATA_NOT_FOUND;
        if (!discordId.equals(data.discordId)) return DiscordUnlinkResult.NOT_LINKED;

        String previousDiscordId = data.discordId;
        // Setting null also removes the link from both index maps through writePlayerData.
        data.discordId = null;
        if (writePlayerDataAndWait(server, linkedPlayer, data)) {
            return DiscordUnlinkResult.SUCCESS;
        }

        // Restores the cached link after a failed save; the result of the restoring save is
        // ignored.
        data.discordId = previousDiscordId;
        writePlayerDataAndWait(server, linkedPlayer, data);
        System.err.println("Failed to persist Discord account unlink for " + linkedPlayer);
        return DiscordUnlinkResult.SAVE_FAILED;
    }

    /**
     * Removes a friend relationship from both users.
     */
    public static void removeFriendMutual(MinecraftServer server, UUID userA, UUID userB) {
        // Each side is changed independently; a missing record on one side does not stop the
        // update on the other.
        modifyPlayerData(server, userA, data -> data.friends.remove(userB));
        modifyPlayerData(server, userB, data -> data.friends.remove(userA));

        // Sync UI for both if they are online
        ServerPlayer friend1 = server.m_6846_().m_11259_(userA);
        ServerPlayer friend2 = server.m_6846_().m_11259_(userB);
        if (friend1 != null) syncFriendsToClient(friend1);
        if (friend2 != null) syncFriendsToClient(friend2);
    }

    /**
     * Starts tracking the playtime of a player.
     * The session start is set to the current time.
     */
    public static void startTracking(ServerPlayer player) {
        // Overwrites any earlier start, so time since the previous checkpoint that was not yet
        // added through updatePlayTime is lost.
        sessionStartMap.put(player.m_142081_(), System.currentTimeMillis());
    }

    /**
     * Stops a player playtime tracking.
     */
    public static void stopTracking(ServerPlayer player) {
        // Removing without calling updatePlayTime first discards the time since the last
        // checkpoint.
        sessionStartMap.remove(player.m_142081_());
    }

    /**
     * Updates the play time of the player and queues it for saving.
     */
    public static void updatePlayTime(ServerPlayer player) {
        UUID uuid = player.m_142081_();
        try {
            PlayerData data = getPlayerData(player.m_20194_(), uuid);
            if (data == null) return;

            data.ensureListsNotNull();
            long rightNow = System.currentTimeMillis();
            // With no recorded start, the elapsed time is zero and nothing is added.
            long sessionStart = sessionStartMap.getOrDefault(uuid, rightNow);
            // For example, with 20 ticks per second, 90,000 ms elapsed adds 1,800 ticks; integer
            // division drops any partial tick.
            long sessionDurationTicks = ((rightNow - sessionStart) * TimeUtil.TICKS_PER_SECOND) / 1000; // 1 tick = 50ms
            data.playTime += sessionDurationTicks;
            // Moving the checkpoint to now means the next call counts only time after this one, so
            // the same span is never added twice.
            sessionStartMap.put(uuid, rightNow);

            writePlayerData(player.m_20194_(), uuid, data);
        } catch (IOException e) {
            System.err.println("Failed to update play time: " + e.getMessage());
        }
    }

    public static long getCurrentPlayTimeTicks(ServerPlayer player) {
        PlayerData data = getPlayerData(player.m_20194_(), player.m_142081_());
        if (data == null) {
            // A player without a record reports the largest possible value, so any comparison
            // against a finite threshold sees it as exceeded.
            return Long.MAX_VALUE;
        }

        // Stored total plus the current, not yet added session, computed without changing
        // anything; Math.max keeps a backwards clock step from subtracting time.
        long sessionMillis = Math.max(0,
                System.currentTimeMillis() - sessionStartMap.getOrDefault(player.m_142081_(), System.currentTimeMillis()));
        return data.playTime + (sessionMillis * TimeUtil.TICKS_PER_SECOND) / 1000;
    }

    public static boolean hasNewPlayerProtection(ServerPlayer player) {
        PlayerData data = getPlayerData(player.m_20194_(), player.m_142081_());
        return data != null && data.newPlayerProtection;
    }

    public static void completeNewPlayerProtection(ServerPlayer player) {
        modifyPlayerData(player.m_20194_(), player.m_142081_(), data -> data.newPlayerProtection = false);
    }

    /**
     * Records the player's name, IP address and login time and queues the data for saving.
     */
    public static void savePlayerData(ServerPlayer player, boolean updateLastLogin) {
        UUID uuid = player.m_142081_();
        String name = player.m_7755_().getString();
        String ipAddress = extractIpAddress(player);
        // Formatted once, so a new record gets identical first and last login strings.
        String date = DATE.format(Instant.now());

        Path dir = getUserdataFolder(player);
        Path file = dir.resolve(uuid + ".json");

        try {
            Files.createDirectories(dir);
            PlayerData data;
            if (Files.exists(file)) {
                // The cached object is preferred over the file, so in-memory changes not yet
                // written are not overwritten by older disk contents.
                data = playerDataCache.get(uuid);
                if (data == null) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        data = GSON.fromJson(reader, PlayerData.class);
                    }
                }
                // A file that parses to nothing, such as an empty one, is replaced by a fresh
                // record with zero counters.
                if (data == null) {
                    data = new PlayerData(uuid.toString(), name, ipAddress, date, date, 0, 0, 0, 0, 0);
                }
                // Name and address are refreshed on every call, lastLogin only when requested, and
                // firstLogin of an existing record is never touched.
                data.name = name;
                if (updateLastLogin) {
                    data.lastLogin = date;
                }
                data.ipAddress = ipAddress;
            } else {
                // With no file, a fresh record is built whose first and last login are both now.
                data = new PlayerData(uuid.toString(), name, ipAddress, date, date, 0, 0, 0, 0, 0);
            }

            data.ensureListsNotNull();
            // Persist via the normal save path so the asynchronous writer receives and clears this update.
            playerDataCache.put(uuid, data);
            writePlayerData(player.m_20194_(), uuid, data);
        } catch (IOException e) {
            System.err.println("Failed to save player user data: " + e.getMessage());
        }
    }

    private static String extractIpAddress(ServerPlayer player) {
        // Only an InetSocketAddress yields an address string; any other address type gives
        // "unknown".
        if (player.f_8906_.f_9742_.m_129523_() instanceof InetSocketAddress socket) {
            return socket.getAddress().getHostAddress();
        }
        return "unknown";
    }

    public static boolean hasUserData(ServerPlayer player) {
        // Checks the disk only, so a record still waiting for the background writer reports false.
        return Files.exists(getUserdataFolder(player).resolve(player.m_142081_() + ".json"));
    }

    public static boolean hasAutomaticVanish(ServerPlayer player) {
        if (player == null) {
            return false;
        }

        PlayerData data = getPlayerData(player.m_20194_(), player.m_142081_());
        return data != null && data.vanish;
    }

    public static boolean isChatTranslationEnabled(ServerPlayer player) {
        if (player == null) {
            return true;
        }
        PlayerData data = getPlayerData(player.m_20194_(), player.m_142081_());
        // Defaults to enabled for a null player, a missing record, or an unset field.
        return data == null || data.chatTranslation == null || data.chatTranslation;
    }

    public static void setChatTranslationEnabled(ServerPlayer player, boolean enabled) {
        if (player == null) {
            return;
        }
        modifyPlayerData(player.m_20194_(), player.m_142081_(), data -> data.chatTranslation = enabled);
    }

    private static Path getUserdataFolder(MinecraftServer server) {
        // Callers that read files check the server for null first, so the null path is not
        // resolved there.
        if (server == null) return null;
        Path worldRoot = server.m_129843_(LevelResource.f_78182_);
        // Files end up at <world>/addons/userdata/<uuid>.json; the world path comes from the
        // LevelResource lookup.
        return worldRoot.resolve("addons").resolve("userdata");
    }

    private static Path getUserdataFolder(ServerPlayer player) {
        return getUserdataFolder(player.m_20194_());
    }

    // ========== Statistics ==========
    public static void incrementPlayerKills(ServerPlayer p) {
        updateStat(p, StatType.PLAYER_KILLS);
    }

    public static void incrementZombieKills(ServerPlayer p) {
        updateStat(p, StatType.ZOMBIE_KILLS);
    }

    public static void incrementAnimalKills(ServerPlayer p) {
        updateStat(p, StatType.ANIMAL_KILLS);
    }

    public static void incrementDeaths(ServerPlayer p) {
        updateStat(p, StatType.DEATHS);
    }

    public static boolean isKillFeedEnabled(ServerPlayer player) {
        if (player == null) {
            return true;
        }
        PlayerData data = getPlayerData(player.m_20194_(), player.m_142081_());
        // Same defaulting as chat translation: enabled unless a record explicitly stores false.
        return data == null || data.killFeedEnabled == null || data.killFeedEnabled;
    }

    public static void setKillFeedEnabled(ServerPlayer player, boolean enabled) {
        if (player == null) {
            return;
        }
        modifyPlayerData(player.m_20194_(), player.m_142081_(), data -> data.killFeedEnabled = enabled);
    }

    private enum StatType {
        PLAYER_KILLS, ZOMBIE_KILLS, ANIMAL_KILLS, DEATHS
    }

    /**
     * Increments one counter on the cached record and marks it dirty; a player without a record is
     * not counted.
     */
    private static void updateStat(ServerPlayer player, StatType type) {
        UUID uuid = player.m_142081_();
        try {
            PlayerData data = getPlayerData(player.m_20194_(), uuid);
            if (data == null)
                return;

            data.ensureListsNotNull();
            switch (type) {
                case PLAYER_KILLS -> data.playerKills++;
                case ZOMBIE_KILLS -> data.zombieKills++;
                case ANIMAL_KILLS -> data.animalKills++;
                case DEATHS -> data.deaths++;
            }

            writePlayerData(player.m_20194_(), uuid, data);
        } catch (IOException e) {
            System.err.println("Failed to update stat " + type + ": " + e.getMessage());
        }
    }

    public static void flushDirty(MinecraftServer server) {
        // Returns at once when nothing is unsaved; otherwise it only queues writes and does not
        // wait for them.
        if (server == null || dirtyVersions.isEmpty()) return;
        Path directory = getUserdataFolder(server);
        // Iterates a copy because the writer thread removes entries concurrently; each write is
        // queued with the version seen at this moment.
        for (Map.Entry<UUID, Long> dirtyEntry : List.copyOf(dirtyVersions.entrySet())) {
            queueDirtyWrite(directory, dirtyEntry.getKey(), dirtyEntry.getValue());
        }
    }

    public static void flushAndWait(MinecraftServer server) {
        // At most three rounds: a change made while writes were running, or a write that failed,
        // stays dirty and is retried in the next round. After three rounds it returns even if
        // something is still unsaved.
        for (int round = 0; round < 3 && (!dirtyVersions.isEmpty() || !pendingWrites.isEmpty()); round++) {
            flushDirty(server);
            // Wait for the submitted writes; dirty entries left over are picked up in the next round.
            for (Future<?> write : List.copyOf(pendingWrites.values())) {
                try {
                    write.get();
                } catch (Exception e) {
                    // A failed or interrupted wait is only logged, and waiting continues with the
                    // remaining writes.
                    System.err.println("Failed waiting for player data save: " + e.getMessage());
                }
            }
        }
    }

    /**
     * Returns true only when this player has no unsaved change and no write in flight after at
     * most three rounds.
     */
    private static boolean writePlayerDataAndWait(MinecraftServer server, UUID uuid, PlayerData data) {
        try {
            writePlayerData(server, uuid, data);
        } catch (IOException e) {
            System.err.println("Failed to queue player data save for " + uuid + ": " + e.getMessage());
            return false;
        }

        Path directory = getUserdataFolder(server);
        // Example: an older write is already running, so round one queues nothing and waits for
        // it; that write clears only its own older version, so round two queues the newest version
        // and waits; round three retries once more if that write failed.
        for (int round = 0; round < 3 && (dirtyVersions.containsKey(uuid) || pendingWrites.containsKey(uuid)); round++) {
            Long version = dirtyVersions.get(uuid);
            if (version != null) {
                queueDirtyWrite(directory, uuid, version);
            }

            Future<?> pendingWrite = pendingWrites.get(uuid);
            if (pendingWrite != null) {
                try {
                    pendingWrite.get();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the caller can still see the interruption.
                    Thread.currentThread().interrupt();
                    return false;
                } catch (Exception e) {
                    System.err.println("Failed waiting for player data save for " + uuid + ": " + e.getMessage());
                    return false;
                }
            }
        }

        return !dirtyVersions.containsKey(uuid) && !pendingWrites.containsKey(uuid);
    }

    private static void queueDirtyWrite(Path directory, UUID uuid, long version) {
        // One write per player at a time; a change that arrives while one is in flight stays dirty
        // and is picked up by a later flush.
        if (pendingWrites.containsKey(uuid)) {
            return;
        }

        PlayerData data = playerDataCache.get(uuid);
        if (data == null) {
            // Without a cached record there is nothing to write; the dirty mark is dropped only if
            // its version has not changed meanwhile.
            dirtyVersions.remove(uuid, version);
            return;
        }

        // Copied on the calling thread so the writer serializes a fixed state while the live
        // object keeps changing.
        PlayerData snapshot = data.copy();
        FutureTask<Void> task = new FutureTask<>(() -> {
            try {
                writeSnapshot(directory, uuid, snapshot);
                // Clears the mark only if it still holds this version: if version 5 is being
                // written while a change raises it to 6, version 6 stays dirty for the next flush.
                dirtyVersions.remove(uuid, version);
            } catch (IOException e) {
                // The dirty mark remains on failure, so later flushes retry the save.
                System.err.println("Failed to asynchronously save player data for " + uuid + ": " + e.getMessage());
            } finally {
                // Runs even after a failure so the next write for this player can be queued.
                pendingWrites.remove(uuid);
            }
            return null;
        });
        // Registered before execution so the task's own removal always happens after this put; the
        // reverse order could leave a finished task registered and block every later write for the
        // player.
        pendingWrites.put(uuid, task);
        WRITE_EXECUTOR.execute(task);
    }

    // ========== Offline Capabilities/Permissions (Per-User) ==========

    public static void setPermission(ServerPlayer player, String type, boolean value) {
        setPermission(player.m_20194_(), player.m_142081_(), type, value);
    }

    /**
     * Sets an offline permission for a player. Works for disconnected players.
     */
    public static void setPermission(MinecraftServer server, UUID uuid, String type, boolean value) {
        if (server == null)
            return;
        try {
            PlayerData data = getPlayerData(server, uuid);
            if (data == null)
                return;

            data.ensureListsNotNull();
            // An unknown type matches no case and changes nothing, but the record is still marked
            // dirty.
            switch (type) {
                case "vanish" -> data.vanishAllowed = value;
                case "drink" -> data.hydrateAllowed = value;
                case "vault" -> data.vaultAllowed = value;
                case "antidote" -> data.antidoteAllowed = value;
                case "supplydrop" -> data.supplyDropAllowed = value;
                case "baseowner" -> data.baseOwnerAllowed = value;
                case "viewOtherVaults" -> data.otherVaultsAllowed = value;
            }

            writePlayerData(server, uuid, data);
        } catch (Exception e) {
            System.err.println("Failed to set offline permission: " + e.getMessage());
        }
    }

    /**
     * Checks a specific permission from the UUID.
     */
    public static boolean hasPermission(ServerPlayer player, String type) {
        UUID uuid = player.m_142081_();
        try {
            PlayerData data = getPlayerData(player.m_20194_(), uuid);
            if (data == null)
                return false;

            // Unknown types and any exception during lookup both report false.
            return switch (type) {
                case "vanish" -> data.vanishAllowed;
                case "drink" -> data.hydrateAllowed;
                case "vault" -> data.vaultAllowed;
                case "antidote" -> data.antidoteAllowed;
                case "supplydrop" -> data.supplyDropAllowed;
                case "baseowner" -> data.baseOwnerAllowed;
                case "viewOtherVaults" -> data.otherVaultsAllowed;
                default -> false;
            };
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does no I/O despite its name: it updates the cache and the Discord index and stamps a new
     * dirty version; the actual save happens in queueDirtyWrite.
     */
    private static void writePlayerData(MinecraftServer server, UUID uuid, PlayerData data) throws IOException {
        // Keep memory current immediately while disk writes happen away from the tick thread.
        playerDataCache.put(uuid, data);
        indexDiscordLink(uuid, data.discordId);
        dirtyVersions.put(uuid, nextDirtyVersion.incrementAndGet());
    }

    private static void indexDiscordLink(UUID playerId, String discordId) {
        // Blank and missing IDs are both treated as no link.
        String normalizedDiscordId = discordId == null || discordId.isBlank() ? null : discordId;
        // Nothing changes when the player already maps to the same ID, including both being
        // unlinked.
        if (Objects.equals(playerIdToDiscordId.get(playerId), normalizedDiscordId)) {
            return;
        }

        String previousDiscordId = playerIdToDiscordId.remove(playerId);
        if (previousDiscordId != null) {
            // Two-argument remove drops the reverse entry only if it still points to this player,
            // so another player's claim on the old ID is left alone.
            discordIdToPlayerId.remove(previousDiscordId, playerId);
        }
        if (normalizedDiscordId == null) {
            return;
        }

        // If the ID belonged to someone else, e.g. ID X on player A is now indexed for player B,
        // A's entry is removed, so the index shows A as unlinked even if A's file still holds X.
        UUID previousPlayerId = discordIdToPlayerId.put(normalizedDiscordId, playerId);
        if (previousPlayerId != null && !previousPlayerId.equals(playerId)) {
            playerIdToDiscordId.remove(previousPlayerId, normalizedDiscordId);
        }
        playerIdToDiscordId.put(playerId, normalizedDiscordId);
    }

    private static void writeSnapshot(Path directory, UUID uuid, PlayerData snapshot) throws IOException {
        Files.createDirectories(directory);
        Path file = directory.resolve(uuid + ".json");
        Path temporaryFile = directory.resolve(uuid + ".json.tmp");
        // The full content goes to a .tmp file first, so the real file is only replaced once the
        // write is complete.
        Files.writeString(temporaryFile, GSON.toJson(snapshot), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
        try {
            // An atomic replace lets readers see either the old or the new complete file;
            // filesystems without atomic moves fall back to a plain replace without that
            // guarantee.
            Files.move(temporaryFile, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(temporaryFile, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ========== Internal Data Class ==========
    public static class PlayerData {
        /**
         * Stored as text; getUUIDFromName and loadDiscordLinkIndex parse it with UUID.fromString.
         */
        public String uuid;
        public String name;
        /**
         * Hyphenated JSON keys differ from the Java field names, so renaming a field does not
         * change the file format, but changing the annotation does.
         */
        @SerializedName("ip-address")
        public String ipAddress;
        @SerializedName("first-login")
        public String firstLogin;
        @SerializedName("last-login")
        public String lastLogin;
        @SerializedName("discord-id")
        public String discordId;
        /**
         * On disk this is "HH:MM:SS" text produced by PlayTimeTicksAdapter, while the value in
         * memory is ticks.
         */
        @SerializedName("play-time")
        @JsonAdapter(PlayTimeTicksAdapter.class)
        public long playTime; // ticks

        public long playerKills;
        public long zombieKills;
        public long animalKills;
        public long deaths;
        /**
         * A Boolean rather than a boolean, so a file without the key yields null, which
         * ensureListsNotNull and isKillFeedEnabled treat as enabled.
         */
        public Boolean killFeedEnabled;
        /**
         * Without a no-argument constructor, Gson builds instances without running field
         * initializers, so a key missing from the file leaves this false and the lists null rather
         * than the defaults shown.
         */
        public boolean newPlayerProtection = true;

        public boolean vanish = false;
        /**
         * A null value from a file without the key is read as enabled by isChatTranslationEnabled.
         */
        public Boolean chatTranslation = true;
        public List<UUID> friends = new ArrayList<>();
        public List<UUID> friendRequests = new ArrayList<>();

        // Offline Capabilities/Permissions (kept in memory only, not written to the data file)
        public transient boolean vanishAllowed = false;
        public transient boolean hydrateAllowed = false;
        public transient boolean vaultAllowed = false;
        public transient boolean antidoteAllowed = false;
        public transient boolean supplyDropAllowed = false;
        public transient boolean baseOwnerAllowed = false;
        public transient boolean otherVaultsAllowed = false;

        /**
         * Enables the kill feed, but leaves the Discord ID unlinked and the other settings and
         * permission flags at their defaults.
         */
        public PlayerData(String uuid, String name, String ipAddress, String firstLogin, String lastLogin, long playTime,
                long pk, long zk, long ak, long dt) {
            this.uuid = uuid;
            this.name = name;
            this.ipAddress = ipAddress;
            this.firstLogin = firstLogin;
            this.lastLogin = lastLogin;
            this.playTime = playTime;
            this.playerKills = pk;
            this.zombieKills = zk;
            this.animalKills = ak;
            this.deaths = dt;
            this.killFeedEnabled = true;
            ensureListsNotNull();
        }

        /**
         * Called after every load and before every change, because records read from files may
         * lack these values.
         */
        public void ensureListsNotNull() {
            if (this.friends == null)
                this.friends = new ArrayList<>();
            if (this.friendRequests == null)
                this.friendRequests = new ArrayList<>();
            if (this.killFeedEnabled == null)
                this.killFeedEnabled = true;
        }

        /**
         * Both lists are copied so later changes to the live lists cannot alter a snapshot the
         * writer is serializing; killFeedEnabled is set by the constructor and then overwritten
         * with the real value.
         */
        private PlayerData copy() {
            PlayerData copy = new PlayerData(uuid, name, ipAddress, firstLogin, lastLogin, playTime, playerKills,
                    zombieKills, animalKills, deaths);
            copy.discordId = discordId;
            copy.friends = new ArrayList<>(friends);
            copy.friendRequests = new ArrayList<>(friendRequests);
            copy.newPlayerProtection = newPlayerProtection;
            copy.vanish = vanish;
            copy.chatTranslation = chatTranslation;
            copy.vanishAllowed = vanishAllowed;
            copy.hydrateAllowed = hydrateAllowed;
            copy.vaultAllowed = vaultAllowed;
            copy.antidoteAllowed = antidoteAllowed;
            copy.supplyDropAllowed = supplyDropAllowed;
            copy.baseOwnerAllowed = baseOwnerAllowed;
            copy.otherVaultsAllowed = otherVaultsAllowed;
            copy.killFeedEnabled = killFeedEnabled;
            return copy;
        }
    }

    /**
     * Stores ticks as "HH:MM:SS" text and reads back JSON numbers, null, or several text forms.
     */
    public static final class PlayTimeTicksAdapter extends TypeAdapter<Long> {
        @Override
        public void write(JsonWriter out, Long ticks) throws IOException {
            // A null value is written as zero time.
            out.value(formatPlayTime(ticks == null ? 0 : ticks));
        }

        @Override
        public Long read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NUMBER) {
                // A raw JSON number is taken as ticks, with negative values clamped to zero.
                return Math.max(0, in.nextLong());
            }
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return 0L;
            }
            return parsePlayTime(in.nextString());
        }

        private static String formatPlayTime(long ticks) {
            // Example with 20 ticks per second: 74,500 ticks give 3,725 seconds, so "01:02:05";
            // ticks under a whole second are lost, and hours can grow past two digits.
            long totalSeconds = Math.max(0, ticks) / TimeUtil.TICKS_PER_SECOND;
            long hours = totalSeconds / 3600;
            long minutes = (totalSeconds % 3600) / 60;
            long seconds = totalSeconds % 60;
            return String.format(Locale.ROOT, "%02d:%02d:%02d", hours, minutes, seconds);
        }

        private static long parsePlayTime(String value) {
            if (value == null || value.isBlank()) {
                return 0L;
            }

            // Lower-casing and turning "min" into "m" make "30MIN", "30min" and "30m" equivalent.
            String normalized = value.trim().toLowerCase(Locale.ROOT).replace("min", "m");
            if (normalized.chars().allMatch(Character::isDigit)) {
                // A digits-only string is taken as ticks, not seconds.
                return Long.parseLong(normalized);
            }

            // Example: "01:02:05" gives (3600 + 120 + 5) * 20 = 74,500 ticks, using a fixed 20
            // here. Non-numeric parts throw NumberFormatException rather than JsonParseException,
            // and overflow throws ArithmeticException.
            if (normalized.indexOf(':') >= 0) {
                String[] parts = normalized.split(":", -1);
                if (parts.length != 3) {
                    throw new JsonParseException("Invalid play-time value: " + value);
                }
                long hours = Long.parseLong(parts[0]);
                long minutes = Long.parseLong(parts[1]);
                long seconds = Long.parseLong(parts[2]);
                if (hours < 0 || minutes < 0 || minutes > 59 || seconds < 0 || seconds > 59) {
                    throw new JsonParseException("Invalid play-time value: " + value);
                }
                return Math.multiplyExact(Math.addExact(Math.addExact(Math.multiplyExact(hours, 3600), Math.multiplyExact(minutes, 60)), seconds), 20);
            }

            // Dash-separated amounts with a unit letter, e.g. "1h-30min-5s" becomes "1h-30m-5s",
            // which is 3600 + 1800 + 5 = 5,405 seconds and 108,100 ticks; each part needs at least
            // one digit and a unit.
            long totalSeconds = 0L;
            for (String part : normalized.split("-")) {
                if (part.length() < 2) {
                    throw new JsonParseException("Invalid play-time value: " + value);
                }
                char unit = part.charAt(part.length() - 1);
                long amount = Long.parseLong(part.substring(0, part.length() - 1));
                totalSeconds = Math.addExact(totalSeconds, switch (unit) {
                    case 'h' -> Math.multiplyExact(amount, 3600);
                    case 'm' -> Math.multiplyExact(amount, 60);
                    case 's' -> amount;
                    default -> throw new JsonParseException("Invalid play-time value: " + value);
                });
            }
            return Math.multiplyExact(Math.max(0, totalSeconds), 20);
        }
    }
}
