/*
 * Immutable event object for a newly spawned custom trader. It carries the trader's UUID,
 * dimension, spawn position, despawn timestamp and announcement timestamp, plus a list of
 * TraderOfferSnapshot offers. The shorter constructor fills the announcement timestamp with
 * System.currentTimeMillis() at construction and delegates to the full one, which stores
 * everything.
 */
package com.lorvolia.mod.api.event.trader;

import com.lorvolia.mod.api.event.AddonServerEvent;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public final class CustomTraderSpawnedEvent extends AddonServerEvent {

    private final UUID traderUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos spawnPosition;
    private final long despawnTimestamp;
    private final long announcementTimestamp;
    private final List<TraderOfferSnapshot> offers;

    public CustomTraderSpawnedEvent(
            MinecraftServer server,
            UUID traderUuid,
            ResourceKey<Level> dimension,
            BlockPos spawnPosition,
            long despawnTimestamp,
            List<TraderOfferSnapshot> offers
    ) {
        // Watch the argument order: announcementTimestamp comes last in the full constructor,
        // after offers.
        this(server, traderUuid, dimension, spawnPosition, despawnTimestamp, offers, System.currentTimeMillis());
    }

    public CustomTraderSpawnedEvent(
            MinecraftServer server,
            UUID traderUuid,
            ResourceKey<Level> dimension,
            BlockPos spawnPosition,
            long despawnTimestamp,
            List<TraderOfferSnapshot> offers,
            long announcementTimestamp
    ) {
        super(server);
        this.announcementTimestamp = announcementTimestamp;
        this.traderUuid = traderUuid;
        this.dimension = dimension;
        // The stored position is the result of m_7949_ on the argument.
        this.spawnPosition = spawnPosition.m_7949_();
        this.despawnTimestamp = despawnTimestamp;
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list do not
        // reach listeners and the list from getOffers cannot be modified. It throws a
        // NullPointerException if offers or any element is null.
        this.offers = List.copyOf(offers);
    }

    public long getAnnouncementTimestamp() {
        return this.announcementTimestamp;
    }

    public UUID getTraderUuid() {
        return this.traderUuid;
    }

    public ResourceKey<Level> getDimension() {
        return this.dimension;
    }

    public BlockPos getSpawnPosition() {
        return this.spawnPosition;
    }

    public long getDespawnTimestamp() {
        return this.despawnTimestamp;
    }

    public List<TraderOfferSnapshot> getOffers() {
        return this.offers;
    }
}
