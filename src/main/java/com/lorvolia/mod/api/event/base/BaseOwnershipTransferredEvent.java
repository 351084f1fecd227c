/*
 * Reports that a base changed owner, carrying the base id, the previous and new owner, the
 * dimension and the center position. The constructor stores each value once in a final field.
 * Handlers read both owner ids from the same event, so there is no need to query the base
 * afterwards.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public final class BaseOwnershipTransferredEvent extends AddonServerEvent {

    private final UUID baseId;
    /**
     * Previous and new owner are stored as passed; nothing here checks that they differ or that
     * either is non-null.
     */
    private final UUID previousOwnerUuid;
    private final UUID newOwnerUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;

    public BaseOwnershipTransferredEvent(MinecraftServer server, UUID baseId, UUID previousOwnerUuid, UUID newOwnerUuid, ResourceKey<Level> dimension, BlockPos baseCenterPos) {
        super(server);
        this.baseId = baseId;
        this.previousOwnerUuid = previousOwnerUuid;
        this.newOwnerUuid = newOwnerUuid;
        this.dimension = dimension;
        this.baseCenterPos = baseCenterPos.m_7949_();
    }

    public UUID getBaseId() {
        return this.baseId;
    }

    public UUID getPreviousOwnerUuid() {
        return this.previousOwnerUuid;
    }

    public UUID getNewOwnerUuid() {
        return this.newOwnerUuid;
    }

    public ResourceKey<Level> getDimension() {
        return this.dimension;
    }

    public BlockPos getBaseCenterPos() {
        return this.baseCenterPos;
    }
}
