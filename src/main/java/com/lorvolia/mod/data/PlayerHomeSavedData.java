package com.lorvolia.mod.data;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * One /home point per player, kept in the overworld's storage for every dimension. Homes inside a
 * base claim are dropped when the claim is made (except for the base's members) and when a member
 * is removed from the base.
 */
public final class PlayerHomeSavedData extends SavedData {
    private static final String DATA_NAME = "player_homes";

    private final Map<UUID, Home> homes = new HashMap<>();

    /** A home: dimension id, position and the look direction to restore on teleport. */
    public record Home(ResourceLocation dimension, double x, double y, double z, float yRot, float xRot) {
        public BlockPos blockPos() {
            return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        }

        boolean isInside(ResourceLocation dimension, BoundingBox box) {
            return this.dimension.equals(dimension) && box.m_71051_(blockPos());
        }
    }

    public static PlayerHomeSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is missing");
        }
        return overworld.m_8895_().m_164861_(PlayerHomeSavedData::load, PlayerHomeSavedData::new, DATA_NAME);
    }

    /** Replaces the player's home. */
    public void set(UUID playerId, Home home) {
        this.homes.put(playerId, home);
        m_77762_();
    }

    public Optional<Home> get(UUID playerId) {
        return Optional.ofNullable(this.homes.get(playerId));
    }

    /** False when the player had no home. */
    public boolean remove(UUID playerId) {
        if (this.homes.remove(playerId) == null) {
            return false;
        }
        m_77762_();
        return true;
    }

    /** Removes the player's home when it lies in the box in that dimension. */
    public void removeHomeInside(UUID playerId, ResourceLocation dimension, BoundingBox box) {
        Home home = this.homes.get(playerId);
        if (home != null && home.isInside(dimension, box)) {
            remove(playerId);
        }
    }

    /** Removes every home in the box in that dimension whose owner the predicate does not keep. */
    public void removeHomesInside(ResourceLocation dimension, BoundingBox box, Predicate<UUID> keep) {
        if (this.homes.entrySet().removeIf(entry -> entry.getValue().isInside(dimension, box) && !keep.test(entry.getKey()))) {
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        this.homes.forEach((playerId, home) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Player", playerId);
            entry.m_128359_("Dimension", home.dimension().toString());
            entry.m_128347_("X", home.x());
            entry.m_128347_("Y", home.y());
            entry.m_128347_("Z", home.z());
            entry.m_128350_("YRot", home.yRot());
            entry.m_128350_("XRot", home.xRot());
            list.add(entry);
        });
        tag.m_128365_("Homes", list);
        return tag;
    }

    public static PlayerHomeSavedData load(CompoundTag tag) {
        PlayerHomeSavedData data = new PlayerHomeSavedData();
        ListTag list = tag.m_128437_("Homes", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation dimension = ResourceLocation.m_135820_(entry.m_128461_("Dimension"));
            // Entries without a player or a readable dimension are dropped.
            if (!entry.m_128403_("Player") || dimension == null) {
                continue;
            }
            data.homes.put(entry.m_128342_("Player"), new Home(dimension,
                    entry.m_128459_("X"), entry.m_128459_("Y"), entry.m_128459_("Z"),
                    entry.m_128457_("YRot"), entry.m_128457_("XRot")));
        }
        return data;
    }
}
