/*
 * Reports that a base's shield was activated. It carries the base id, the activating player's
 * UUID, the dimension, the center position, the shield's end timestamp and whether the shield
 * comes from beginner protection. Every field is final and returned unchanged by its getter.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public final class BaseShieldActivatedEvent extends AddonServerEvent {

    private final UUID baseId;
    /**
     * The UUID of whoever activated the shield, stored as passed; this event has no separate owner
     * field.
     */
    private final UUID activatedBy;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;
    private final long shieldEndTimestamp;
    /**
     * Stored exactly as passed; it tells handlers whether this shield is beginner protection.
     */
    private final boolean beginnerProtection;

    public BaseShieldActivatedEvent(MinecraftServer server, UUID baseId, UUID activatedBy, ResourceKey<Level> dimension, BlockPos baseCenterPos, long shieldEndTimestamp, boolean beginnerProtection) {
        super(server);
        this.baseId = baseId;
        this.activatedBy = activatedBy;
        this.dimension = dimension;
        this.baseCenterPos = baseCenterPos.m_7949_();
        this.shieldEndTimestamp = shieldEndTimestamp;
        this.beginnerProtection = beginnerProtection;
    }

    public UUID getBaseId() {
        return this.baseId;
    }

    public UUID getActivatedBy() {
        return this.activatedBy;
    }

    public ResourceKey<Level> getDimension() {
        return this.dimension;
    }

    public BlockPos getBaseCenterPos() {
        return this.baseCenterPos;
    }

    public long getShieldEndTimestamp() {
        return this.shieldEndTimestamp;
    }

    public boolean isBeginnerProtection() {
        return this.beginnerProtection;
    }
}
