/*
 * Immutable event object for a custom trader that was killed, recording where it died and what
 * killed it. The killer is described by a TraderKillerType, an optional UUID, an optional entity
 * type id and a name the signature does not mark nullable. The weapon is described by an optional
 * item id, a name and a fists flag. All values are set in the constructor and read through
 * getters.
 */
package com.lorvolia.mod.api.event.trader;

import com.lorvolia.mod.api.event.AddonServerEvent;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class CustomTraderKilledEvent extends AddonServerEvent {

    private final UUID traderUuid;
    private final ResourceKey<Level> dimension;
    private final BlockPos position;
    private final TraderKillerType killerType;
    /**
     * Marked nullable, so listeners must check it before use; nothing in this class ties which
     * killer types come with a UUID or an entity type.
     */
    private final @Nullable UUID killerUuid;
    private final @Nullable ResourceLocation killerEntityType;
    private final String killerName;
    /**
     * The constructor does not relate weaponItem, weaponName and fists to each other, so listeners
     * should read each one on its own.
     */
    private final @Nullable ResourceLocation weaponItem;
    private final String weaponName;
    private final boolean fists;

    public CustomTraderKilledEvent(
            MinecraftServer server,
            UUID traderUuid,
            ResourceKey<Level> dimension,
            BlockPos position,
            TraderKillerType killerType,
            @Nullable UUID killerUuid,
            @Nullable ResourceLocation killerEntityType,
            String killerName,
            @Nullable ResourceLocation weaponItem,
            String weaponName,
            boolean fists
    ) {
        super(server);
        this.traderUuid = traderUuid;
        this.dimension = dimension;
        // As in the despawn event, position is kept as the result of m_7949_, and a null position
        // fails here with a NullPointerException.
        this.position = position.m_7949_();
        this.killerType = killerType;
        this.killerUuid = killerUuid;
        this.killerEntityType = killerEntityType;
        this.killerName = killerName;
        this.weaponItem = weaponItem;
        this.weaponName = weaponName;
        this.fists = fists;
    }

    public UUID getTraderUuid() {
        return this.traderUuid;
    }

    public ResourceKey<Level> getDimension() {
        return this.dimension;
    }

    public BlockPos getPosition() {
        return this.position;
    }

    public TraderKillerType getKillerType() {
        return this.killerType;
    }

    public @Nullable UUID getKillerUuid() {
        return this.killerUuid;
    }

    public @Nullable ResourceLocation getKillerEntityType() {
        return this.killerEntityType;
    }

    public String getKillerName() {
        return this.killerName;
    }

    public @Nullable ResourceLocation getWeaponItem() {
        return this.weaponItem;
    }

    public String getWeaponName() {
        return this.weaponName;
    }

    public boolean isFists() {
        return this.fists;
    }
}
