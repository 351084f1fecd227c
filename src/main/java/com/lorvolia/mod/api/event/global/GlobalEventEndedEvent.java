/*
 * Immutable event object recording a finished global event: its GlobalEventType, an int multiplier
 * and an end timestamp. All three are fixed in the constructor and read back unchanged through the
 * getters.
 */
package com.lorvolia.mod.api.event.global;

import com.lorvolia.mod.api.event.AddonServerEvent;

import net.minecraft.server.MinecraftServer;

public final class GlobalEventEndedEvent extends AddonServerEvent {

    private final GlobalEventType eventType;
    private final int multiplier;
    private final long endTimestamp;

    public GlobalEventEndedEvent(
            MinecraftServer server,
            GlobalEventType eventType,
            int multiplier,
            long endTimestamp
    ) {
        // The server goes to AddonServerEvent, and the three values are stored as given, with no
        // null or range check.
        super(server);
        this.eventType = eventType;
        this.multiplier = multiplier;

        this.endTimestamp = endTimestamp;
    }

    public GlobalEventType getEventType() {
        return this.eventType;
    }

    public int getMultiplier() {
        return this.multiplier;
    }

    public long getEndTimestamp() {
        return this.endTimestamp;
    }
}
