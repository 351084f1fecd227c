/*
 * Reports that a base came under siege, carrying its id, owner, dimension, center position, the
 * siege end timestamp and an optional raider. The shorter constructor forwards to the full one
 * with a null raider, so the full constructor is the only one that assigns fields.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class BaseUnderSiegeEvent extends AddonServerEvent {
    private final UUID raiderUuid;
    private final UUID baseId;
    private final UUID ownerUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;
    private final long siegeEndTimestamp;

    /**
     * Use this when the raider is unknown; getRaiderUuid then returns null.
     */
    public BaseUnderSiegeEvent(MinecraftServer server, UUID baseId, UUID ownerUuid, ResourceKey<Level> dimension, BlockPos baseCenterPos, long siegeEndTimestamp) {
        this(server, baseId, ownerUuid, dimension, baseCenterPos, siegeEndTimestamp, null);
    }

    public BaseUnderSiegeEvent(MinecraftServer server, UUID baseId, UUID ownerUuid, ResourceKey<Level> dimension, BlockPos baseCenterPos, long siegeEndTimestamp, @Nullable UUID raiderUuid) {
        super(server);
        this.raiderUuid = raiderUuid;
        this.baseId = baseId;
        this.ownerUuid = ownerUuid;
        this.dimension = dimension;
        this.baseCenterPos = baseCenterPos.m_7949_();
        this.siegeEndTimestamp = siegeEndTimestamp;
    }

    /**
     * Null when no raider was supplied, so handlers must check for null before use.
     */
    @Nullable
    public UUID getRaiderUuid() {
        return this.raiderUuid;
    }

    public UUID getBaseId() {
        return this.baseId;
    }

    public UUID getOwnerUuid() {
        return this.ownerUuid;
    }

    public ResourceKey<Level> getDimension() {
        return this.dimension;
    }

    public BlockPos getBaseCenterPos() {
        return this.baseCenterPos;
    }

    /**
     * Returned as stored; the constructor neither computes nor validates it.
     */
    public long getSiegeEndTimestamp() {
        return this.siegeEndTimestamp;
    }
}
