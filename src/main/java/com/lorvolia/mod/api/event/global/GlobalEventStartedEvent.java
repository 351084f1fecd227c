/*
 * Immutable event object for a global event that has begun, carrying its type, its multiplier, and
 * both its start and end timestamps. These are set once by the constructor and returned unchanged
 * by the getters.
 */
package com.lorvolia.mod.api.event.global;

import com.lorvolia.mod.api.event.AddonServerEvent;

import net.minecraft.server.MinecraftServer;

public final class GlobalEventStartedEvent extends AddonServerEvent {

    private final GlobalEventType eventType;
    private final int multiplier;
    private final long startTimestamp;
    private final long endTimestamp;

    public GlobalEventStartedEvent(
            MinecraftServer server,
            GlobalEventType eventType,
            int multiplier,
            long startTimestamp,
            long endTimestamp
    ) {
        super(server);
        this.eventType = eventType;
        this.multiplier = multiplier;
        this.startTimestamp = startTimestamp;
        // The two timestamps are not checked against each other; the event keeps whatever order
        // the caller supplies.
        this.endTimestamp = endTimestamp;
    }

    public GlobalEventType getEventType() {
        return this.eventType;
    }

    public int getMultiplier() {
        return this.multiplier;
    }

    public long getStartTimestamp() {
        return this.startTimestamp;
    }

    public long getEndTimestamp() {
        return this.endTimestamp;
    }
}
