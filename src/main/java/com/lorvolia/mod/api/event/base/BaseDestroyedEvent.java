/*
 * Reports that a base was removed, carrying its id, owner, dimension, center position and the
 * removal reason. All values are set once in the constructor and returned unchanged by the
 * getters. DiscordIntegrationApi.wasRaidDestroyed reads the reason from this event.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonServerEvent;
import com.lorvolia.mod.world.level.extension.BaseRemovalReason;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public final class BaseDestroyedEvent extends AddonServerEvent {

    private final UUID baseId;
    private final UUID ownerUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;
    /**
     * The reason tells a raid destruction, RAID_DESTROYED, apart from any other removal; the event
     * imposes no further meaning on it.
     */
    private final BaseRemovalReason reason;

    public BaseDestroyedEvent(MinecraftServer server, UUID baseId, UUID ownerUuid, ResourceKey<Level> dimension, BlockPos baseCenterPos, BaseRemovalReason reason) {
        super(server);
        this.baseId = baseId;
        this.ownerUuid = ownerUuid;
        this.dimension = dimension;
        this.baseCenterPos = baseCenterPos.m_7949_();
        this.reason = reason;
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

    public BaseRemovalReason getReason() {
        return this.reason;
    }
}
