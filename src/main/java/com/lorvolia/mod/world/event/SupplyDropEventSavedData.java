/*
 * Holds the supply-drop scheduler's saved state: the last half-hour slot processed, and at most
 * one pending drop with its position, arrival time and announcement flags. load reads the same tag
 * keys that m_7176_ writes, and clearPending ends a drop while keeping the slot marker.
 */
package com.lorvolia.mod.world.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

final class SupplyDropEventSavedData extends SavedData {
    /**
     * Long.MIN_VALUE means no slot was processed yet, so any real slot compares greater.
     */
    long lastProcessedHalfHour = Long.MIN_VALUE;
    /**
     * Null means no drop is pending; the pending-drop tick returns early when it is null.
     */
    @Nullable SupplyDropEventType type;
    int x;
    int y;
    int z;
    long arrivalTimestamp;
    boolean halfwayAnnouncementSent;
    boolean arrivalAnnouncementSent;

    static SupplyDropEventSavedData load(CompoundTag tag) {
        var data = new SupplyDropEventSavedData();
        data.lastProcessedHalfHour = tag.m_128441_("LastProcessedHalfHour")
                ? tag.m_128454_("LastProcessedHalfHour")
                : Long.MIN_VALUE;
        // A stored name that matches no constant leaves the type null, which drops that pending
        // drop.
        if (tag.m_128441_("Type")) {
            try {
                data.type = SupplyDropEventType.valueOf(tag.m_128461_("Type"));
            } catch (IllegalArgumentException ignored) {
                data.type = null;
            }
        }
        data.x = tag.m_128451_("X");
        data.y = tag.m_128451_("Y");
        data.z = tag.m_128451_("Z");
        data.arrivalTimestamp = tag.m_128454_("ArrivalTimestamp");
        data.halfwayAnnouncementSent = tag.m_128471_("HalfwayAnnouncementSent");
        data.arrivalAnnouncementSent = tag.m_128471_("ArrivalAnnouncementSent");
        return data;
    }

    /**
     * Coordinates are kept, because a null type alone marks that nothing is pending.
     */
    void clearPending() {
        type = null;
        arrivalTimestamp = 0L;
        halfwayAnnouncementSent = false;
        arrivalAnnouncementSent = false;
        m_77762_();
    }

    @Override public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("LastProcessedHalfHour", lastProcessedHalfHour);
        // The type is written only when present, so load leaves it null when the key is absent.
        if (type != null) tag.m_128359_("Type", type.name());
        tag.m_128405_("X", x);
        tag.m_128405_("Y", y);
        tag.m_128405_("Z", z);
        tag.m_128356_("ArrivalTimestamp", arrivalTimestamp);
        tag.m_128379_("HalfwayAnnouncementSent", halfwayAnnouncementSent);
        tag.m_128379_("ArrivalAnnouncementSent", arrivalAnnouncementSent);
        return tag;
    }
}
