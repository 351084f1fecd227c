/*
 * Stores the trader bookkeeping: active trader ids with their despawn times, a last-processed-hour
 * value, and at most one pending spawn held as flat fields. Each mutator that changes something
 * flags the record for saving. Reads of the pending spawn go through immutable PendingSpawn
 * snapshots.
 */
package com.lorvolia.mod.world.entity.trader;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;

public final class CustomTraderSavedData extends SavedData {
    /**
     * Long.MIN_VALUE means no hour has been processed yet; load restores it when the key is
     * absent.
     */
    private long lastProcessedHour = Long.MIN_VALUE;
    /**
     * Maps trader UUID to despawn time in milliseconds; expired entries are removed only when
     * getActiveCount runs.
     */
    private final Map<UUID, Long> activeTraders = new HashMap<>();
    /**
     * A non-null dimension is the only marker of a pending spawn; the other pending fields mean
     * nothing while it is null.
     */
    private ResourceLocation pendingDimension;
    private int pendingX;
    private int pendingZ;
    private long pendingExpiresAt;
    private UUID pendingTraderUuid;
    private long pendingAnnouncedAt;

    public long getLastProcessedHour() {
        return lastProcessedHour;
    }

    public void setLastProcessedHour(long hourIndex) {
        this.lastProcessedHour = hourIndex;
        this.m_77762_();
    }

    /**
     * Entries at or before now are dropped: with despawn times 1000 and 5000 and now = 5000, both
     * go and the count is 0. The record is flagged only if something was removed.
     */
    public int getActiveCount(long now) {
        if (this.activeTraders.entrySet().removeIf(entry -> entry.getValue() <= now)) {
            this.m_77762_();
        }
        return this.activeTraders.size();
    }

    public void register(UUID id, long despawnTimestamp) {
        // put returns the previous value, so a new id (null) or a changed timestamp flags the
        // record, while an identical re-registration does not.
        if (!Long.valueOf(despawnTimestamp).equals(this.activeTraders.put(id, despawnTimestamp))) {
            this.m_77762_();
        }
    }

    public void unregister(UUID id) {
        if (this.activeTraders.remove(id) != null) {
            this.m_77762_();
        }
    }

    public boolean hasPendingSpawn() {
        return this.pendingDimension != null;
    }

    /**
     * Each call builds a new snapshot; later changes to the fields do not show up in one already
     * returned.
     */
    public PendingSpawn getPendingSpawn() {
        return this.pendingDimension == null ? null
                : new PendingSpawn(this.pendingDimension, this.pendingX, this.pendingZ, this.pendingExpiresAt, this.pendingTraderUuid, this.pendingAnnouncedAt);
    }

    public void setPendingSpawn(ResourceLocation dimension, int x, int z, long expiresAt) {
        setPendingSpawn(dimension, x, z, System.currentTimeMillis(), expiresAt);
    }

    public void setPendingSpawn(ResourceLocation dimension, int x, int z, long announcedAt, long expiresAt) {
        // Each call draws a fresh UUID, so replacing a pending spawn also changes the trader
        // identity in later events.
        this.pendingTraderUuid = UUID.randomUUID();
        this.pendingAnnouncedAt = announcedAt;
        this.pendingDimension = dimension;
        this.pendingX = x;
        this.pendingZ = z;
        this.pendingExpiresAt = expiresAt;
        this.m_77762_();
    }

    /**
     * Moves the column but keeps the UUID, announcement time and expiry.
     */
    public void relocatePendingSpawn(int x, int z) {
        this.pendingX = x;
        this.pendingZ = z;
        this.m_77762_();
    }

    public void markPendingAnnounced(long announcedAt) {
        this.pendingAnnouncedAt = announcedAt;
        this.m_77762_();
    }

    /**
     * Only the dimension decides whether a spawn is pending, so leaving x and z as they are does
     * not matter.
     */
    public void clearPendingSpawn() {
        if (this.pendingDimension == null) {
            return;
        }
        this.pendingDimension = null;
        this.pendingExpiresAt = 0L;
        this.pendingTraderUuid = null;
        this.pendingAnnouncedAt = 0L;
        this.m_77762_();
    }

    @Override
    public @NotNull CompoundTag m_7176_(@NotNull CompoundTag pCompoundTag) {
        pCompoundTag.m_128356_("LastProcessedHour", this.lastProcessedHour);
        ListTag list = new ListTag();
        this.activeTraders.forEach((id, despawnTimestamp) -> {
            CompoundTag trader = new CompoundTag();
            trader.m_128362_("Id", id);
            trader.m_128356_("DespawnTimestamp", despawnTimestamp);
            list.add(trader);
        });
        pCompoundTag.m_128365_("ActiveTraders", list);
        if (this.pendingDimension != null) {
            pCompoundTag.m_128359_("PendingDimension", this.pendingDimension.toString());
            pCompoundTag.m_128405_("PendingX", this.pendingX);
            pCompoundTag.m_128405_("PendingZ", this.pendingZ);
            pCompoundTag.m_128356_("PendingExpiresAt", this.pendingExpiresAt);
            pCompoundTag.m_128362_("PendingTraderUuid", this.pendingTraderUuid);
            pCompoundTag.m_128356_("PendingAnnouncedAt", this.pendingAnnouncedAt);
        }
        return pCompoundTag;
    }

    public static CustomTraderSavedData load(CompoundTag compoundTag) {
        CustomTraderSavedData data = new CustomTraderSavedData();
        data.lastProcessedHour = compoundTag.m_128441_("LastProcessedHour") ? compoundTag.m_128454_("LastProcessedHour") : Long.MIN_VALUE;
        // 10 = compound tag type
        for (Tag entry : compoundTag.m_128437_("ActiveTraders", 10)) {
            // The list is read with the compound element type, so each entry can be cast; entries
            // without an Id are skipped.
            CompoundTag trader = (CompoundTag) entry;
            if (trader.m_128403_("Id")) {
                data.activeTraders.put(trader.m_128342_("Id"), trader.m_128454_("DespawnTimestamp"));
            }
        }
        // 8 = string tag type
        if (compoundTag.m_128425_("PendingDimension", 8)) {
            data.pendingDimension = new ResourceLocation(compoundTag.m_128461_("PendingDimension"));
            data.pendingX = compoundTag.m_128451_("PendingX");
            data.pendingZ = compoundTag.m_128451_("PendingZ");
            data.pendingExpiresAt = compoundTag.m_128454_("PendingExpiresAt");
            // A missing UUID gets a new random one, so the id differs from the one in any earlier
            // announcement.
            data.pendingTraderUuid = compoundTag.m_128403_("PendingTraderUuid") ? compoundTag.m_128342_("PendingTraderUuid") : UUID.randomUUID();
            // If this reads as zero or less, tickPendingSpawn treats the spawn as unannounced and
            // posts the announced event again.
            data.pendingAnnouncedAt = compoundTag.m_128454_("PendingAnnouncedAt");
        }
        return data;
    }

    public record PendingSpawn(ResourceLocation dimension, int x, int z, long expiresAt, UUID traderUuid, long announcedAt) {
    }
}
