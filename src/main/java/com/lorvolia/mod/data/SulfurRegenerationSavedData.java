/*
 * Stores sulfur regeneration entries for level positions, each with a timestamp and one of four
 * states, in a map keyed by a string that joins the dimension id and the packed position. Lookups,
 * puts and removals all build that same key, so a dimension and position pair always addresses one
 * slot, and a put replaces whatever was stored there. Changes that alter the map flag it for
 * saving. Save and load turn the map into and out of an NBT list of compound entries.
 */
package com.lorvolia.mod.data;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Saved state for sulfur regeneration, keyed by dimension and packed position. Any one position
 * holds at most one entry.
 */
public final class SulfurRegenerationSavedData extends SavedData {
    public enum State {
        PENDING,
        ACTIVE,
        DEPLETED,
        RELOCATE
    }

    public record Entry(ResourceLocation dimension, long position, long timestamp, State state) {
        /**
         * The dimension's string form already holds a colon, so the key reads like
         * namespace:path:position; contains, get and remove(dimension, position) rebuild exactly
         * this format.
         */
        String key() {
            return dimension + ":" + position;
        }
    }

    private final Map<String, Entry> entries = new HashMap<>();

    /**
     * A live view of the stored entries, not a copy.
     */
    public Collection<Entry> entries() {
        return this.entries.values();
    }

    public int size() {
        return this.entries.size();
    }

    public boolean contains(ResourceLocation dimension, long position) {
        return this.entries.containsKey(dimension + ":" + position);
    }

    /**
     * The entry at the position, or null when there is none.
     */
    public @Nullable Entry get(ResourceLocation dimension, long position) {
        return this.entries.get(dimension + ":" + position);
    }

    public void put(Entry entry) {
        this.entries.put(entry.key(), entry);
        m_77762_();
    }

    public void remove(Entry entry) {
        if (this.entries.remove(entry.key()) != null) {
            m_77762_();
        }
    }

    public void remove(ResourceLocation dimension, long position) {
        if (this.entries.remove(dimension + ":" + position) != null) {
            m_77762_();
        }
    }

    @Override
    public @NotNull CompoundTag m_7176_(@NotNull CompoundTag tag) {
        ListTag list = new ListTag();
        for (Entry entry : this.entries.values()) {
            CompoundTag value = new CompoundTag();
            value.m_128359_("Dimension", entry.dimension().toString());
            value.m_128356_("Position", entry.position());
            value.m_128356_("Timestamp", entry.timestamp());
            value.m_128359_("State", entry.state().name());
            list.add(value);
        }
        tag.m_128365_("Entries", list);
        return tag;
    }

    public static SulfurRegenerationSavedData load(CompoundTag tag) {
        SulfurRegenerationSavedData data = new SulfurRegenerationSavedData();
        // Type 10 asks for a list of compound tags, so the cast below holds.
        for (Tag raw : tag.m_128437_("Entries", 10)) {
            CompoundTag value = (CompoundTag) raw;
            State state;
            try {
                state = State.valueOf(value.m_128461_("State"));
            } catch (IllegalArgumentException ignored) {
                state = State.DEPLETED;
            }
            Entry entry = new Entry(
                    new ResourceLocation(value.m_128461_("Dimension")),
                    value.m_128454_("Position"),
                    value.m_128454_("Timestamp"),
                    state
            );
            // A later entry with the same key replaces an earlier one, which keeps one entry per
            // position.
            data.entries.put(entry.key(), entry);
        }
        return data;
    }
}
