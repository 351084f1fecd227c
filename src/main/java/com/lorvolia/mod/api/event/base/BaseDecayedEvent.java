/*
 * Reports that a base decayed, carrying its id, owner, dimension and center position. The single
 * constructor stores each value once in a final field, and the getters return them unchanged.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public final class BaseDecayedEvent extends AddonServerEvent {

    private final UUID baseId;
    private final UUID ownerUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;

    public BaseDecayedEvent(MinecraftServer server, UUID baseId, UUID ownerUuid, ResourceKey<Level> dimension, BlockPos baseCenterPos) {
        super(server);
        this.baseId = baseId;
        this.ownerUuid = ownerUuid;
        this.dimension = dimension;
        // The center position is stored as the result of m_7949_, as in the other base events.
        this.baseCenterPos = baseCenterPos.m_7949_();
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
}
