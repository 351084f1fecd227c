/*
 * Immutable event object describing an announced custom trader: its UUID, the dimension key, an x
 * and z column with no y value, and two timestamps for the announcement and the planned despawn.
 * The constructor stores every argument as given, and the getters return them without checks.
 */
package com.lorvolia.mod.api.event.trader;

import com.lorvolia.mod.api.event.AddonServerEvent;

import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public final class CustomTraderAnnouncedEvent extends AddonServerEvent {

    private final UUID traderUuid;
    private final ResourceKey<Level> dimension;
    /**
     * Only x and z are kept, so listeners get a column rather than a full block position.
     */
    private final int x;
    private final int z;
    private final long announcementTimestamp;
    private final long despawnTimestamp;

    public CustomTraderAnnouncedEvent(
            MinecraftServer server,
            UUID traderUuid,
            ResourceKey<Level> dimension,
            int x,
            int z,
            long announcementTimestamp,
            long despawnTimestamp
    ) {
        super(server);
        this.traderUuid = traderUuid;
        this.dimension = dimension;
        this.x = x;
        this.z = z;
        this.announcementTimestamp = announcementTimestamp;
        this.despawnTimestamp = despawnTimestamp;
    }

    public UUID getTraderUuid() {
        return this.traderUuid;
    }

    public ResourceKey<Level> getDimension() {
        return this.dimension;
    }

    public int getX() {
        return this.x;
    }

    public int getZ() {
        return this.z;
    }

    public long getAnnouncementTimestamp() {
        return this.announcementTimestamp;
    }

    public long getDespawnTimestamp() {
        return this.despawnTimestamp;
    }
}
