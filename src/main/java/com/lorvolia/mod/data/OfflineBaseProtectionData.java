/*
 * Remembers, for each base id, the time from which that base has been offline, as saved data on
 * the overworld. Zero means no record: getOfflineSince returns it for unknown ids, and setting
 * zero or less removes the entry. As a result only positive times are stored or loaded.
 */
package com.lorvolia.mod.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class OfflineBaseProtectionData extends SavedData {
    private static final String DATA_NAME = "offline_base_protection";

    private final Map<UUID, Long> offlineSince = new HashMap<>();

    public static OfflineBaseProtectionData get(MinecraftServer server) {
        // Returns the overworld's stored instance, loading it or creating an empty one when
        // nothing is saved.
        return server.m_129783_().m_8895_().m_164861_(
                OfflineBaseProtectionData::load,
                OfflineBaseProtectionData::new,
                DATA_NAME
        );
    }

    public long getOfflineSince(UUID baseId) {
        return this.offlineSince.getOrDefault(baseId, 0L);
    }

    public void setOfflineSince(UUID baseId, long timestamp) {
        // Negative times clamp to zero. For example, -5 becomes 0 and clears the id.
        long normalized = Math.max(0L, timestamp);
        Long previous = normalized == 0L
                ? this.offlineSince.remove(baseId)
                : this.offlineSince.put(baseId, normalized);
        // Marks dirty when the value changed or there was no previous value. Setting 100 over a
        // stored 100 marks nothing, while clearing an id that had no entry still marks dirty.
        if (previous == null || previous != normalized) {
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag entries = new ListTag();
        this.offlineSince.forEach((baseId, timestamp) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("BaseId", baseId);
            entry.m_128356_("OfflineSince", timestamp);
            entries.add(entry);
        });
        tag.m_128365_("Entries", entries);
        return tag;
    }

    private static OfflineBaseProtectionData load(CompoundTag tag) {
        OfflineBaseProtectionData data = new OfflineBaseProtectionData();
        ListTag entries = tag.m_128437_("Entries", 10);
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.m_128728_(i);
            // Entries without a base id or with a non-positive time are skipped, keeping the
            // positive-only rule.
            if (entry.m_128403_("BaseId") && entry.m_128454_("OfflineSince") > 0L) {
                data.offlineSince.put(entry.m_128342_("BaseId"), entry.m_128454_("OfflineSince"));
            }
        }
        return data;
    }
}
