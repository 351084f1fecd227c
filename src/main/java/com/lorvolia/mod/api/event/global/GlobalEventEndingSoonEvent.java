/*
 * Immutable event object for a global event that is close to ending. It holds the event's type,
 * multiplier, end timestamp and a remaining time, all set once in the constructor and returned
 * unchanged by the getters.
 */
package com.lorvolia.mod.api.event.global;

import com.lorvolia.mod.api.event.AddonServerEvent;

import net.minecraft.server.MinecraftServer;

public final class GlobalEventEndingSoonEvent extends AddonServerEvent {

    private final GlobalEventType eventType;
    private final int multiplier;
    private final long endTimestamp;
    private final long remainingMillis;

    public GlobalEventEndingSoonEvent(
            MinecraftServer server,
            GlobalEventType eventType,
            int multiplier,
            long endTimestamp,
            long remainingMillis
    ) {
        super(server);
        this.eventType = eventType;
        this.multiplier = multiplier;
        this.endTimestamp = endTimestamp;
        // remainingMillis is stored as passed, not derived from endTimestamp, so
        // getRemainingMillis returns the caller's value however late it is read.
        this.remainingMillis = remainingMillis;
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

    public long getRemainingMillis() {
        return this.remainingMillis;
    }
}
