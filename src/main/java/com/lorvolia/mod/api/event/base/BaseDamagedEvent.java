/*
 * Reports one hit on a base: raw and final damage, health before and after, base and hit
 * positions, the damage source and an optional raider. The shorter constructor forwards to the
 * full one with a null raider, so only the full constructor assigns fields. Every field is final
 * and set once, and every getter returns the stored value.
 */
package com.lorvolia.mod.api.event.base;

import com.lorvolia.mod.api.event.AddonServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class BaseDamagedEvent extends AddonServerEvent {
    private final UUID raiderUuid;
    private final UUID baseId;
    private final UUID ownerUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos baseCenterPos;
    private final BlockPos damagedBlockPos;
    private final RaidDamageSource damageSource;
    private final float rawDamage;
    private final float finalDamage;
    private final float healthBefore;
    private final float healthAfter;

    /**
     * Use this when no raider is known; getRaiderUuid then returns null.
     */
    public BaseDamagedEvent(
            MinecraftServer server,
            UUID baseId,
            UUID ownerUuid,
            ResourceKey<Level> dimension,
            BlockPos baseCenterPos,
            BlockPos damagedBlockPos,
            RaidDamageSource damageSource,
            float rawDamage,
            float finalDamage,
            float healthBefore,
            float healthAfter) {
        this(
                server,
                baseId,
                ownerUuid,
                dimension,
                baseCenterPos,
                damagedBlockPos,
                damageSource,
                rawDamage,
                finalDamage,
                healthBefore,
                healthAfter,
                null);
    }

    /**
     * Both positions are stored after m_7949_, while the four damage and health floats are stored
     * exactly as passed. Nothing here checks that they agree: with healthBefore 100 and
     * finalDamage 20, a caller passing healthAfter 90 gets 90 back.
     */
    public BaseDamagedEvent(
            MinecraftServer server,
            UUID baseId,
            UUID ownerUuid,
            ResourceKey<Level> dimension,
            BlockPos baseCenterPos,
            BlockPos damagedBlockPos,
            RaidDamageSource damageSource,
            float rawDamage,
            float finalDamage,
            float healthBefore,
            float healthAfter,
            @Nullable UUID raiderUuid) {
        super(server);
        this.raiderUuid = raiderUuid;
        this.baseId = baseId;
        this.ownerUuid = ownerUuid;
        this.dimension = dimension;
        this.baseCenterPos = baseCenterPos.m_7949_();
        this.damagedBlockPos = damagedBlockPos.m_7949_();
        this.damageSource = damageSource;
        this.rawDamage = rawDamage;
        this.finalDamage = finalDamage;
        this.healthBefore = healthBefore;
        this.healthAfter = healthAfter;
    }

    /**
     * Null when the shorter constructor was used or null was passed explicitly, so handlers must
     * test for null before using it.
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

    public BlockPos getDamagedBlockPos() {
        return this.damagedBlockPos;
    }

    public RaidDamageSource getDamageSource() {
        return this.damageSource;
    }

    /**
     * Raw and final damage are independent inputs; the event derives neither from the other.
     */
    public float getRawDamage() {
        return this.rawDamage;
    }

    public float getFinalDamage() {
        return this.finalDamage;
    }

    public float getHealthBefore() {
        return this.healthBefore;
    }

    public float getHealthAfter() {
        return this.healthAfter;
    }
}
