/*
 * Immutable event object for a custom trader that has left the world, holding its UUID, dimension,
 * last block position and a TraderDespawnReason. Each value is stored once in the constructor and
 * handed back by the getters.
 */
package com.lorvolia.mod.api.event.trader;

import com.lorvolia.mod.api.event.AddonServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public final class CustomTraderDespawnedEvent extends AddonServerEvent {

    private final UUID traderUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos lastPosition;
    private final TraderDespawnReason reason;

    public CustomTraderDespawnedEvent(
            MinecraftServer server,
            UUID traderUuid,
            ResourceKey<Level> dimension,
            BlockPos lastPosition,
            TraderDespawnReason reason
    ) {
        super(server);
        this.traderUuid = traderUuid;
        this.dimension = dimension;
        // The stored position is the result of m_7949_ on the argument, not the argument itself; a
        // null lastPosition throws a NullPointerException here.
        this.lastPosition = lastPosition.m_7949_();
        this.reason = reason;
    }

    public UUID getTraderUuid() {
        return this.traderUuid;
    }

    public ResourceKey<Level> getDimension() {
        return this.dimension;
    }

    public BlockPos getLastPosition() {
        return this.lastPosition;
    }

    public TraderDespawnReason getReason() {
        return this.reason;
    }
}
