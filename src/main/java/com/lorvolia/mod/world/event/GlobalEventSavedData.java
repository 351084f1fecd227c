/*
 * Persists the global event state as a single tag, written field by field in m_7176_ and read back
 * by load. GlobalEventManager reads and changes the package-private fields directly and calls
 * m_77762_ after each change.
 */
package com.lorvolia.mod.world.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

import org.jetbrains.annotations.Nullable;

final class GlobalEventSavedData extends SavedData {
    private static final String EVENT_TYPE = "ActiveEventType";
    private static final String MULTIPLIER = "ActiveMultiplier";
    private static final String START = "EventStartTimestamp";
    private static final String END = "EventEndTimestamp";
    private static final String LAST_HOUR = "LastProcessedHourlyRoll";
    private static final String FIVE_WARNING = "FiveMinuteWarningSent";
    private static final String TWO_WARNING = "TwoMinuteThirtyWarningSent";

    @Nullable HourlyEventType activeEventType;
    int activeMultiplier;
    long eventStartTimestamp;
    long eventEndTimestamp;
    /**
     * Kept when a loaded tag lacks the key, so such data does not load as 0.
     */
    long lastProcessedHourlyRoll = Long.MIN_VALUE;
    boolean fiveMinuteWarningSent;
    boolean twoMinuteThirtyWarningSent;

    static GlobalEventSavedData load(CompoundTag tag) {
        GlobalEventSavedData data = new GlobalEventSavedData();

        // The type is stored by constant name. A missing key, or a name that matches no
        // HourlyEventType, loads as null, meaning no active event.
        if (tag.m_128441_(EVENT_TYPE)) {
            try {
                data.activeEventType = HourlyEventType.valueOf(tag.m_128461_(EVENT_TYPE));
            } catch (IllegalArgumentException ignored) {
                data.activeEventType = null;
            }
        }

        data.activeMultiplier = tag.m_128451_(MULTIPLIER);
        data.eventStartTimestamp = tag.m_128454_(START);
        data.eventEndTimestamp = tag.m_128454_(END);

        if (tag.m_128441_(LAST_HOUR)) {
            data.lastProcessedHourlyRoll = tag.m_128454_(LAST_HOUR);
        }

        data.fiveMinuteWarningSent = tag.m_128471_(FIVE_WARNING);
        data.twoMinuteThirtyWarningSent = tag.m_128471_(TWO_WARNING);

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The key is left out when no event is active, and load reads that absence back as null.
        if (activeEventType != null) {
            tag.m_128359_(EVENT_TYPE, activeEventType.name());
        }

        tag.m_128405_(MULTIPLIER, activeMultiplier);
        tag.m_128356_(START, eventStartTimestamp);
        tag.m_128356_(END, eventEndTimestamp);
        tag.m_128356_(LAST_HOUR, lastProcessedHourlyRoll);
        tag.m_128379_(FIVE_WARNING, fiveMinuteWarningSent);
        tag.m_128379_(TWO_WARNING, twoMinuteThirtyWarningSent);

        return tag;
    }
}
