/*
 * Keeps a record of sleeping bags placed inside bases, saves it as SavedData, and drives
 * respawning at a chosen bag. Each Entry is held in entries by id and indexed per dimension by the
 * packed positions of both halves; addEntry, removeEntry and unindexEntry keep the two maps in
 * step. A respawn runs in order: requestRespawn stores a PendingRespawn holding the player's
 * previous spawn values and points the spawn at the bag, preparePendingRespawn attaches the
 * resolved target, getPendingRespawnPosition supplies the exact position, and
 * completePendingRespawn restores the old spawn and starts the bag's cooldown. Most changing paths
 * call m_77762_ and then push each affected owner's usable bags to the client with sync.
 */
package com.lorvolia.mod.data;

import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CSleepingBagSyncPacket;
import com.lorvolia.mod.permission.Permissions;
import com.lorvolia.mod.util.RealTimeUtil;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LandManager;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.permission.PermissionAPI;

import org.jetbrains.annotations.Nullable;

public class SleepingBagData extends SavedData {
    private static final String DATA_NAME = "sleeping_bags";
    /**
     * A pending respawn whose expiry (request time plus 10000 ms) has passed is cancelled by
     * preparePendingRespawn instead of being used.
     */
    private static final long PENDING_RESPAWN_TIMEOUT_MILLIS = 10_000L;
    /**
     * Lifts the respawn point onto the bag's top surface: a foot block at y 64 gives y 64.5625.
     */
    private static final double SLEEPING_BAG_SURFACE_Y_OFFSET = 9.0D / 16.0D;
    private static final String ENTRIES_TAG = "Entries";
    /**
     * Caps how many distinct entries load keeps; list items after that count is reached are not
     * read.
     */
    private static final int MAX_SAVED_ENTRIES = 16384;

    /**
     * Source of truth, keyed by entry id; every other structure is derived from it.
     */
    private final Map<UUID, Entry> entries = new HashMap<>();
    /**
     * Index from dimension id to packed block position to entry id, holding both the foot and the
     * head of every entry so that either half is found by isSleepingBagAt and removeAt.
     */
    private final Map<ResourceLocation, Long2ObjectMap<UUID>> entriesByPosition = new HashMap<>();
    /**
     * Respawns in progress, keyed by player UUID; held only in memory, since m_7176_ writes
     * entries alone.
     */
    private final Map<UUID, PendingRespawn> pendingRespawns = new HashMap<>();

    /**
     * One instance lives in the storage of the level fetched with Level.f_46428_, so all
     * dimensions share it; a missing level throws rather than returning null.
     */
    public static SleepingBagData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is missing");
        }

        return overworld.m_8895_().m_164861_(SleepingBagData::load, SleepingBagData::new, DATA_NAME);
    }

    /**
     * Rebuilds both maps through addEntry so the position index matches the entries; items that
     * Entry.load rejects are skipped without error, and a repeated id replaces the earlier one
     * without raising the count.
     */
    public static SleepingBagData load(CompoundTag tag) {
        SleepingBagData data = new SleepingBagData();
        ListTag entriesTag = tag.m_128437_(ENTRIES_TAG, 10);

        for (int i = 0; i < entriesTag.size() && data.entries.size() < MAX_SAVED_ENTRIES; i++) {
            Entry.load(entriesTag.m_128728_(i)).ifPresent(data::addEntry);
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entriesTag = new ListTag();
        // Sorting by id keeps the written list in the same order between saves, whatever the
        // HashMap iteration order is.
        entries.values().stream()
                .sorted(Comparator.comparing(entry -> entry.id))
                .forEach(entry -> entriesTag.add(entry.save()));
        tag.m_128365_(ENTRIES_TAG, entriesTag);
        return tag;
    }

    /**
     * Pruning first means bags that are broken, outside their base's build region or in a vanished
     * base no longer count toward the limit. The limit check comes before the per-base check, so a
     * player at the limit gets maximum_reached even when they also have a bag in this base. The
     * count includes bags hidden from the player because the base denies permission.
     */
    public Optional<Component> getPlacementFailure(ServerPlayer player, LegacyBase base) {
        pruneInvalid(player.f_8924_);

        if (getSleepingBagCount(player.m_142081_()) >= RaidSettings.getMaximumSleepingBagsPerPlayer()) {
            return Optional.of(new TranslatableComponent("message.tcdeuaddons.sleeping_bag.maximum_reached")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        }

        if (hasSleepingBag(player.m_142081_(), base.getId())) {
            return Optional.of(new TranslatableComponent("message.tcdeuaddons.sleeping_bag.already_placed")
                    .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
        }

        return Optional.empty();
    }

    public boolean canPlace(ServerPlayer player, LegacyBase base) {
        return getPlacementFailure(player, base).isEmpty();
    }

    /**
     * Returns false without any change when a limit applies; canPlace prunes again, so pruning
     * runs twice on this path. The new entry starts with all cooldown fields at 0, so it can be
     * used at once, and its dimension is taken from the player's current level.
     */
    public boolean registerSleepingBag(ServerPlayer player, LegacyBase base, BlockPos footPos, BlockPos headPos) {
        pruneInvalid(player.f_8924_);
        if (!canPlace(player, base)) {
            return false;
        }

        Entry entry = new Entry(
                UUID.randomUUID(),
                player.m_142081_(),
                base.getId(),
                player.f_19853_.m_46472_().m_135782_(),
                footPos.m_7949_(),
                headPos.m_7949_(),
                0L,
                0L,
                0L
        );
        addEntry(entry);
        m_77762_();
        sync(player);
        return true;
    }

    /**
     * Constant-time lookup through the index; true for either half of a bag.
     */
    public boolean isSleepingBagAt(ResourceKey<Level> dimension, BlockPos pos) {
        Long2ObjectMap<UUID> dimensionEntries = entriesByPosition.get(dimension.m_135782_());
        return dimensionEntries != null && dimensionEntries.containsKey(pos.m_121878_());
    }

    /**
     * Either half finds the entry through the index, and the whole entry with both positions is
     * removed. When no bag is indexed at the position, nothing is marked or synced.
     */
    public void removeAt(MinecraftServer server, ResourceKey<Level> dimension, BlockPos pos) {
        Long2ObjectMap<UUID> dimensionEntries = entriesByPosition.get(dimension.m_135782_());
        if (dimensionEntries == null) {
            return;
        }

        UUID entryId = dimensionEntries.get(pos.m_121878_());
        if (entryId == null) {
            return;
        }

        Entry removed = removeEntry(entryId);
        if (removed == null) {
            return;
        }

        m_77762_();
        sync(server, removed.ownerId);
    }

    /**
     * Loops over a copy because removeEntry changes entries during the loop. Owners are gathered
     * in a set, so an owner with several bags in the base is synced once.
     */
    public void removeBase(MinecraftServer server, UUID baseId) {
        Set<UUID> removedOwners = new HashSet<>();
        for (Entry entry : List.copyOf(entries.values())) {
            if (!entry.baseId.equals(baseId)) {
                continue;
            }

            removedOwners.add(entry.ownerId);
            removeEntry(entry.id);
        }

        if (removedOwners.isEmpty()) {
            return;
        }

        m_77762_();
        removedOwners.forEach(ownerId -> sync(server, ownerId));
    }

    /**
     * Lists only bags the player owns and may still use: a bag whose base no longer grants
     * PLACE_SLEEPING_BAG stays stored but is left out. Sorting by packed foot position gives the
     * client a stable order.
     */
    public List<Entry> getEntriesFor(ServerPlayer player) {
        pruneInvalid(player.f_8924_);
        return entries.values().stream()
                .filter(entry -> entry.ownerId.equals(player.m_142081_()))
                .filter(entry -> canUseRespawnEntry(player.f_8924_, entry))
                .sorted(Comparator.comparing(entry -> entry.footPos.m_121878_()))
                .toList();
    }

    /**
     * Rejected when m_6084_, m_5833_ or the server's m_7035_ is true. Any earlier pending respawn
     * is cancelled before the current spawn values are captured; without that, the earlier bag
     * would be saved as the previous spawn and restored later. When no target is found the player
     * is re-synced, since the bag may just have been pruned, deleted or be cooling down.
     */
    public boolean requestRespawn(ServerPlayer player, UUID sleepingBagId) {
        if (player.m_6084_() || player.m_5833_() || player.f_8924_.m_7035_()) {
            return false;
        }

        cancelPendingRespawn(player);
        pruneInvalid(player.f_8924_);
        long now = System.currentTimeMillis();
        RespawnTarget target = getRespawnTarget(player, sleepingBagId, now).orElse(null);
        if (target == null) {
            sync(player);
            return false;
        }

        // The player's current spawn values are captured so they can be put back after the
        // respawn; target stays null until preparePendingRespawn fills it.
        pendingRespawns.put(
                player.m_142081_(),
                new PendingRespawn(
                        sleepingBagId,
                        now + PENDING_RESPAWN_TIMEOUT_MILLIS,
                        player.m_8963_(),
                        player.m_8961_(),
                        player.m_8962_(),
                        player.m_8964_(),
                        null
                )
        );

        // Points the spawn at the bag foot through m_9158_, the same call restorePreviousSpawn
        // uses to write the saved values back.
        player.m_9158_(target.level().m_46472_(), target.entry().footPos, target.yRot(), true, false);
        return true;
    }

    /**
     * Re-validates the request at respawn time. It is cancelled, restoring the old spawn, when
     * keepEverything is true, when the expiry has passed, when the bag is no longer a valid
     * target, or when the player's spawn dimension or position no longer equals the bag's.
     * Example: a request at 1000 ms expires at 11000; a call at 11001 cancels.
     */
    public void preparePendingRespawn(ServerPlayer player, boolean keepEverything) {
        PendingRespawn pending = pendingRespawns.get(player.m_142081_());
        if (pending == null) {
            return;
        }

        long now = System.currentTimeMillis();
        RespawnTarget target = keepEverything || pending.expiresAtMillis() < now
                ? null
                : getRespawnTarget(player, pending.sleepingBagId(), now).orElse(null);
        if (target == null || target.level().m_46472_() != player.m_8963_()
                || !target.entry().footPos.equals(player.m_8961_())) {
            cancelPendingRespawn(player);
            return;
        }

        // Records can't be changed, so the pending request is replaced by a copy that carries the
        // resolved target.
        pendingRespawns.put(
                player.m_142081_(),
                new PendingRespawn(
                        pending.sleepingBagId(),
                        pending.expiresAtMillis(),
                        pending.previousDimension(),
                        pending.previousPosition(),
                        pending.previousAngle(),
                        pending.previousForced(),
                        target
                )
        );
    }

    /**
     * Gives the bag surface position only when the target was prepared, its level is the very
     * level passed in and pos is the bag foot; any other case is empty.
     */
    public Optional<Vec3> getPendingRespawnPosition(ServerPlayer player, ServerLevel level, BlockPos pos) {
        PendingRespawn pending = pendingRespawns.get(player.m_142081_());
        RespawnTarget target = pending == null ? null : pending.target();
        return target != null && target.level() == level && target.entry().footPos.equals(pos)
                ? Optional.of(target.position())
                : Optional.empty();
    }

    /**
     * Removing before restoring means a second cancel finds nothing and does nothing.
     */
    private void cancelPendingRespawn(ServerPlayer player) {
        PendingRespawn pending = pendingRespawns.remove(player.m_142081_());
        if (pending != null) {
            restorePreviousSpawn(player, pending);
        }
    }

    private static void restorePreviousSpawn(ServerPlayer player, PendingRespawn pending) {
        player.m_9158_(
                pending.previousDimension(),
                pending.previousPosition(),
                pending.previousAngle(),
                pending.previousForced(),
                false
        );
    }

    /**
     * The saved spawn is restored first, so the bag doesn't stay the player's spawn even when the
     * target is missing or another level was used. The cooldown starts only when the player's
     * level is the target's level; the bag's yaw goes through both m_5616_ and m_5618_, and
     * m_20256_ and f_19789_ are reset.
     */
    public void completePendingRespawn(ServerPlayer player) {
        PendingRespawn pendingRespawn = pendingRespawns.remove(player.m_142081_());
        long now = System.currentTimeMillis();
        if (pendingRespawn == null) {
            return;
        }

        restorePreviousSpawn(player, pendingRespawn);

        RespawnTarget target = pendingRespawn.target();
        if (target == null || player.m_183503_() != target.level()) {
            return;
        }

        player.m_5616_(target.yRot());
        player.m_5618_(target.yRot());
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;

        // Example: a configured 600000 ms with the 30% permission gives 420000 ms, so
        // cooldownUntilMillis becomes now + 420000. Start and duration are stored as well so
        // rescaleCooldowns can recompute the timer later.
        long cooldownMillis = getCooldownMillis(player);
        target.entry().cooldownStartedAtMillis = now;
        target.entry().cooldownDurationMillis = cooldownMillis;
        target.entry().cooldownUntilMillis = now + cooldownMillis;
        m_77762_();
        sync(player);
    }

    /**
     * Cheap checks come first: an unknown id, another owner or an active cooldown return empty
     * without touching the world. An entry whose level is missing or whose blocks fail
     * isValidEntry is deleted and marked here but not synced; requestRespawn syncs when it gets
     * empty. A bag that exists but whose base denies permission is kept and only refused.
     */
    private Optional<RespawnTarget> getRespawnTarget(ServerPlayer player, UUID sleepingBagId, long now) {
        Entry entry = entries.get(sleepingBagId);
        if (entry == null || !entry.ownerId.equals(player.m_142081_()) || entry.cooldownUntilMillis > now) {
            return Optional.empty();
        }

        ServerLevel level = getLevel(player.f_8924_, entry).orElse(null);
        if (level != null) {
            // Load both chunks so the block check below sees the actual sleeping bag.
            level.m_46745_(entry.footPos);
            level.m_46745_(entry.headPos);
        }

        if (level == null || !isValidEntry(player.f_8924_, entry)) {
            removeEntry(sleepingBagId);
            m_77762_();
            return Optional.empty();
        }

        if (!canUseRespawnEntry(player.f_8924_, entry)) {
            return Optional.empty();
        }

        // The yaw comes from the foot block's facing property.
        return Optional.of(new RespawnTarget(
                entry,
                level,
                getSleepingBagFootRespawnPosition(entry.footPos),
                getSleepingBagRespawnAngle(level, entry.footPos)
        ));
    }

    /**
     * Sends the full usable list rather than a change. getEntriesFor prunes first, so one sync can
     * sync other owners whose bags were removed; the nested prune finds nothing further, which
     * ends the chain.
     */
    public void sync(ServerPlayer player) {
        PacketChannel.PLAY.getSimpleChannel()
                .send(PacketDistributor.PLAYER.with(() -> player), new S2CSleepingBagSyncPacket(toClientEntries(player)));
    }

    /**
     * Nothing is sent to a player who isn't in the player list.
     */
    private void sync(MinecraftServer server, UUID playerId) {
        ServerPlayer player = server.m_6846_().m_11259_(playerId);
        if (player != null) {
            sync(player);
        }
    }

    /**
     * The cooldown end goes out as the server's absolute wall-clock millis.
     */
    private List<S2CSleepingBagSyncPacket.Entry> toClientEntries(ServerPlayer player) {
        return getEntriesFor(player).stream()
                .map(entry -> new S2CSleepingBagSyncPacket.Entry(
                        entry.id,
                        entry.baseId,
                        getBaseOwnerName(player.f_8924_, entry),
                        entry.dimension,
                        entry.footPos,
                        entry.cooldownUntilMillis
                ))
                .toList();
    }

    /**
     * Prefers the base owner's name from the online player, then a non-blank GameProfile name from
     * m_129927_, then the base's stored known name. When the base can't be found it falls back to
     * the first 8 characters of the bag owner's UUID, its first hex group.
     */
    private String getBaseOwnerName(MinecraftServer server, Entry entry) {
        LegacyBase base = BaseManager.findBase(server, entry.baseId).orElse(null);
        if (base == null) {
            return entry.ownerId.toString().substring(0, 8);
        }

        ServerPlayer onlineOwner = server.m_6846_().m_11259_(base.getOwnerId());
        if (onlineOwner != null) {
            return onlineOwner.m_36316_().getName();
        }

        return server.m_129927_().m_11002_(base.getOwnerId())
                .map(GameProfile::getName)
                .filter(name -> !name.isBlank())
                .orElseGet(() -> base.getKnownPlayerName(base.getOwnerId()));
    }

    /**
     * Linear scan that counts every owned entry, including ones hidden by base permission.
     */
    private int getSleepingBagCount(UUID ownerId) {
        int count = 0;
        for (Entry entry : entries.values()) {
            if (entry.ownerId.equals(ownerId)) {
                count++;
            }
        }
        return count;
    }

    private boolean hasSleepingBag(UUID ownerId, UUID baseId) {
        for (Entry entry : entries.values()) {
            if (entry.ownerId.equals(ownerId) && entry.baseId.equals(baseId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The tiers are checked from 60% down, so the largest granted reduction wins. Example:
     * configured 300000 ms with both the 50% and 20% nodes gives 300000 × 0.5 = 150000 ms; with no
     * node the full configured value applies.
     */
    private long getCooldownMillis(ServerPlayer player) {
        double reduction = 0.0D;
        if (PermissionAPI.getPermission(player, Permissions.SLEEPING_BAG_COOLDOWN_60)) {
            reduction = 0.60D;
        } else if (PermissionAPI.getPermission(player, Permissions.SLEEPING_BAG_COOLDOWN_50)) {
            reduction = 0.50D;
        } else if (PermissionAPI.getPermission(player, Permissions.SLEEPING_BAG_COOLDOWN_40)) {
            reduction = 0.40D;
        } else if (PermissionAPI.getPermission(player, Permissions.SLEEPING_BAG_COOLDOWN_30)) {
            reduction = 0.30D;
        } else if (PermissionAPI.getPermission(player, Permissions.SLEEPING_BAG_COOLDOWN_20)) {
            reduction = 0.20D;
        } else if (PermissionAPI.getPermission(player, Permissions.SLEEPING_BAG_COOLDOWN_10)) {
            reduction = 0.10D;
        }
        return Math.round(RaidSettings.getSleepingBagCooldownMillis() * (1.0D - reduction));
    }

    /**
     * Only active cooldowns are changed, and each keeps its share of the old configured length.
     * Example: 420000 under a setting of 600000 is a ratio of 0.7, so a new setting of 300000
     * gives 210000. Zero stored fields fall back to the previous setting, or 1 ms when that is not
     * positive, and to an implied start of end minus duration. RealTimeUtil.rescaleTimer turns the
     * old start and end and the new length into the new timer.
     */
    public void rescaleCooldowns(long previousConfiguredDuration, long updatedConfiguredDuration, long now, MinecraftServer server) {
        boolean changed = false;
        Set<UUID> affectedOwners = new HashSet<>();

        for (Entry entry : entries.values()) {
            if (entry.cooldownUntilMillis <= now) {
                continue;
            }

            long oldDuration = entry.cooldownDurationMillis > 0L
                    ? entry.cooldownDurationMillis
                    : Math.max(1L, previousConfiguredDuration);
            long start = entry.cooldownStartedAtMillis > 0L
                    ? entry.cooldownStartedAtMillis
                    : entry.cooldownUntilMillis - oldDuration;
            double reductionRatio = previousConfiguredDuration <= 0L
                    ? 1.0D
                    : (double) oldDuration / (double) previousConfiguredDuration;
            long newDuration = Math.max(0L, Math.round(updatedConfiguredDuration * reductionRatio));
            RealTimeUtil.TimerState timer = RealTimeUtil.rescaleTimer(start, entry.cooldownUntilMillis, newDuration, now);

            entry.cooldownStartedAtMillis = timer.startTimestamp();
            entry.cooldownUntilMillis = timer.endTimestamp();
            entry.cooldownDurationMillis = timer.durationMillis();
            affectedOwners.add(entry.ownerId);
            changed = true;
        }

        if (changed) {
            m_77762_();
            affectedOwners.forEach(ownerId -> sync(server, ownerId));
        }
    }

    /**
     * Loops over a copy because entries change during the loop; each owner who lost a bag is
     * synced once, including players other than the caller.
     */
    private void pruneInvalid(MinecraftServer server) {
        Set<UUID> removedOwners = new HashSet<>();
        for (Entry entry : List.copyOf(entries.values())) {
            if (!isValidEntry(server, entry)) {
                removedOwners.add(entry.ownerId);
                removeEntry(entry.id);
            }
        }

        if (removedOwners.isEmpty()) {
            return;
        }

        m_77762_();
        removedOwners.forEach(ownerId -> sync(server, ownerId));
    }

    /**
     * Invalid when the dimension is gone, the base id no longer resolves to a LegacyBase in that
     * level's LandManager, or either half lies outside the base's build region.
     */
    private boolean isValidEntry(MinecraftServer server, Entry entry) {
        ServerLevel level = getLevel(server, entry).orElse(null);
        if (level == null) {
            return false;
        }

        LandManager landManager = LevelExtension.get(level).getLandManager();
        LegacyBase base = landManager.getLandOwner(entry.baseId)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);

        if (base == null || !base.getBuildRegion().m_71051_(entry.footPos) || !base.getBuildRegion().m_71051_(entry.headPos)) {
            return false;
        }

        // Blocks in unloaded chunks cannot be checked, so the entry is kept.
        if (!level.m_46805_(entry.footPos) || !level.m_46805_(entry.headPos)) {
            return true;
        }

        // Both halves must be this addon's sleeping bag with the matching part, so replacing
        // either block invalidates the entry.
        return isSleepingBagPart(level, entry.footPos, BedPart.FOOT)
                && isSleepingBagPart(level, entry.headPos, BedPart.HEAD);
    }

    /**
     * For each matching bag, the foot position goes to m_46961_ only when it still holds this
     * addon's foot part; the entry is removed either way. The pending respawn is dropped even when
     * it targets a bag in another base. For an offline player the record is discarded without
     * restoring a spawn, since cancelPendingRespawn needs a ServerPlayer.
     */
    public void removePlayerFromBase(MinecraftServer server, UUID playerId, UUID baseId) {
        List<Entry> matchingEntries = entries.values().stream()
                .filter(entry -> entry.ownerId.equals(playerId) && entry.baseId.equals(baseId))
                .toList();
        if (matchingEntries.isEmpty()) {
            return;
        }

        for (Entry entry : matchingEntries) {
            ServerLevel level = getLevel(server, entry).orElse(null);
            if (level != null && isSleepingBagPart(level, entry.footPos, BedPart.FOOT)) {
                level.m_46961_(entry.footPos, false);
            }

            removeEntry(entry.id);
        }
        // The pending respawn is cancelled here, restoring the saved spawn when the player is online.
        ServerPlayer onlinePlayer = server.m_6846_().m_11259_(playerId);
        if (onlinePlayer != null) {
            cancelPendingRespawn(onlinePlayer);
        } else {
            pendingRespawns.remove(playerId);
        }

        m_77762_();
        sync(server, playerId);
    }

    /**
     * Permission is re-read from the base on every call, so revoking PLACE_SLEEPING_BAG hides the
     * bag and refuses respawn without deleting it; a missing level or base gives false.
     */
    private boolean canUseRespawnEntry(MinecraftServer server, Entry entry) {
        ServerLevel level = getLevel(server, entry).orElse(null);
        if (level == null) {
            return false;
        }

        return LevelExtension.get(level).getLandManager().getLandOwner(entry.baseId)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .map(base -> base.hasPermission(entry.ownerId, BasePermission.PLACE_SLEEPING_BAG))
                .orElse(false);
    }

    /**
     * Rebuilds the level key from the stored dimension id; empty when the server returns null for
     * it.
     */
    private Optional<ServerLevel> getLevel(MinecraftServer server, Entry entry) {
        return Optional.ofNullable(server.m_129880_(ResourceKey.m_135785_(Registry.f_122819_, entry.dimension)));
    }

    /**
     * When an id is replaced, the old positions are unindexed first so no stale key points at it.
     * An entry covering a position that is already indexed takes over that slot.
     */
    private void addEntry(Entry entry) {
        Entry previous = entries.put(entry.id, entry);
        if (previous != null) {
            unindexEntry(previous);
        }

        Long2ObjectMap<UUID> dimensionEntries = entriesByPosition.computeIfAbsent(entry.dimension, ignored -> new Long2ObjectOpenHashMap<>());
        dimensionEntries.put(entry.footPos.m_121878_(), entry.id);
        dimensionEntries.put(entry.headPos.m_121878_(), entry.id);
    }

    @Nullable
    private Entry removeEntry(UUID entryId) {
        Entry removed = entries.remove(entryId);
        if (removed != null) {
            unindexEntry(removed);
        }
        return removed;
    }

    /**
     * The two-argument remove deletes a key only while it still maps to this entry's id, so
     * another entry that took over the position keeps its slot. The dimension map is dropped once
     * it is empty.
     */
    private void unindexEntry(Entry entry) {
        Long2ObjectMap<UUID> dimensionEntries = entriesByPosition.get(entry.dimension);
        if (dimensionEntries == null) {
            return;
        }

        dimensionEntries.remove(entry.footPos.m_121878_(), entry.id);
        dimensionEntries.remove(entry.headPos.m_121878_(), entry.id);
        if (dimensionEntries.isEmpty()) {
            entriesByPosition.remove(entry.dimension);
        }
    }

    /**
     * Returns false for a position that fails m_46805_ rather than reading it; m_61138_ is checked
     * before m_61143_ reads the part.
     */
    private static boolean isSleepingBagPart(ServerLevel level, BlockPos pos, BedPart part) {
        if (!level.m_46805_(pos)) {
            return false;
        }

        BlockState state = level.m_8055_(pos);
        return state.m_60713_(AddonBlocks.SLEEPING_BAG.get())
                && state.m_61138_(BedBlock.f_49440_)
                && state.m_61143_(BedBlock.f_49440_) == part;
    }

    /**
     * The foot block's facing gives the yaw, or 0 when the state lacks that property.
     */
    private static float getSleepingBagRespawnAngle(ServerLevel level, BlockPos footPos) {
        BlockState state = level.m_8055_(footPos);
        if (state.m_61138_(HorizontalDirectionalBlock.f_54117_)) {
            return state.m_61143_(HorizontalDirectionalBlock.f_54117_).m_122435_();
        }
        return 0.0F;
    }

    /**
     * Centres the point horizontally on the block: a foot at (10, 64, -3) gives (10.5, 64.5625,
     * -2.5).
     */
    private static Vec3 getSleepingBagFootRespawnPosition(BlockPos footPos) {
        return new Vec3(
                footPos.m_123341_() + 0.5D,
                footPos.m_123342_() + SLEEPING_BAG_SURFACE_Y_OFFSET,
                footPos.m_123343_() + 0.5D
        );
    }

    /**
     * previousPosition may be null; target stays null until preparePendingRespawn sets it, and
     * getPendingRespawnPosition and completePendingRespawn do nothing useful without it.
     */
    private record PendingRespawn(
            UUID sleepingBagId,
            long expiresAtMillis,
            ResourceKey<Level> previousDimension,
            @Nullable BlockPos previousPosition,
            float previousAngle,
            boolean previousForced,
            @Nullable RespawnTarget target
    ) {
    }

    /**
     * level is compared by identity in getPendingRespawnPosition and completePendingRespawn.
     */
    private record RespawnTarget(
            Entry entry,
            ServerLevel level,
            Vec3 position,
            float yRot
    ) {
    }

    /**
     * Id, owner, base, dimension and positions are final; only the three cooldown fields change,
     * through completePendingRespawn and rescaleCooldowns.
     */
    public static final class Entry {
        private static final String ID_TAG = "Id";
        private static final String OWNER_ID_TAG = "OwnerId";
        private static final String BASE_ID_TAG = "BaseId";
        private static final String DIMENSION_TAG = "Dimension";
        private static final String FOOT_POS_TAG = "FootPos";
        private static final String HEAD_POS_TAG = "HeadPos";
        private static final String COOLDOWN_UNTIL_MILLIS_TAG = "CooldownUntilMillis";
        private static final String COOLDOWN_STARTED_AT_MILLIS_TAG = "CooldownStartedAtMillis";
        private static final String COOLDOWN_DURATION_MILLIS_TAG = "CooldownDurationMillis";

        private final UUID id;
        private final UUID ownerId;
        private final UUID baseId;
        private final ResourceLocation dimension;
        private final BlockPos footPos;
        private final BlockPos headPos;
        private long cooldownUntilMillis;
        private long cooldownStartedAtMillis;
        private long cooldownDurationMillis;

        private Entry(
                UUID id,
                UUID ownerId,
                UUID baseId,
                ResourceLocation dimension,
                BlockPos footPos,
                BlockPos headPos,
                long cooldownUntilMillis,
                long cooldownStartedAtMillis,
                long cooldownDurationMillis
        ) {
            this.id = id;
            this.ownerId = ownerId;
            this.baseId = baseId;
            this.dimension = dimension;
            this.footPos = footPos;
            this.headPos = headPos;
            // Negative values are clamped to 0, which rescaleCooldowns treats as no stored start
            // or duration, and which never blocks a respawn.
            this.cooldownUntilMillis = Math.max(0L, cooldownUntilMillis);
            this.cooldownStartedAtMillis = Math.max(0L, cooldownStartedAtMillis);
            this.cooldownDurationMillis = Math.max(0L, cooldownDurationMillis);
        }

        private boolean contains(BlockPos pos) {
            return footPos.equals(pos) || headPos.equals(pos);
        }

        /**
         * Positions are stored as packed longs, the same form used as index keys.
         */
        private CompoundTag save() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_(ID_TAG, id);
            tag.m_128362_(OWNER_ID_TAG, ownerId);
            tag.m_128362_(BASE_ID_TAG, baseId);
            tag.m_128359_(DIMENSION_TAG, dimension.toString());
            tag.m_128356_(FOOT_POS_TAG, footPos.m_121878_());
            tag.m_128356_(HEAD_POS_TAG, headPos.m_121878_());
            tag.m_128356_(COOLDOWN_UNTIL_MILLIS_TAG, cooldownUntilMillis);
            tag.m_128356_(COOLDOWN_STARTED_AT_MILLIS_TAG, cooldownStartedAtMillis);
            tag.m_128356_(COOLDOWN_DURATION_MILLIS_TAG, cooldownDurationMillis);
            return tag;
        }

        /**
         * Ids, dimension and both positions must be present with the expected tag types or the
         * entry is skipped; the three cooldown keys are not required.
         */
        private static Optional<Entry> load(CompoundTag tag) {
            if (!tag.m_128403_(ID_TAG) || !tag.m_128403_(OWNER_ID_TAG) || !tag.m_128403_(BASE_ID_TAG)
                    || !tag.m_128425_(DIMENSION_TAG, 8)
                    || !tag.m_128425_(FOOT_POS_TAG, 4)
                    || !tag.m_128425_(HEAD_POS_TAG, 4)) {
                return Optional.empty();
            }

            // A dimension string that can't be parsed gives null here and the entry is skipped.
            ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_(DIMENSION_TAG));
            if (dimension == null) {
                return Optional.empty();
            }

            return Optional.of(new Entry(
                    tag.m_128342_(ID_TAG),
                    tag.m_128342_(OWNER_ID_TAG),
                    tag.m_128342_(BASE_ID_TAG),
                    dimension,
                    BlockPos.m_122022_(tag.m_128454_(FOOT_POS_TAG)),
                    BlockPos.m_122022_(tag.m_128454_(HEAD_POS_TAG)),
                    tag.m_128454_(COOLDOWN_UNTIL_MILLIS_TAG),
                    tag.m_128454_(COOLDOWN_STARTED_AT_MILLIS_TAG),
                    tag.m_128454_(COOLDOWN_DURATION_MILLIS_TAG)
            ));
        }
    }
}
