/*
 * Base for the addon's server events. It stores the server and the wall-clock creation time, so
 * subclasses pass only the server to super.
 */
package com.lorvolia.mod.api.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

/**
 * Common server-side base for TCD-Base api events.
 */
public abstract class AddonServerEvent extends Event {
    private final MinecraftServer server;
    private final long timestamp;

    protected AddonServerEvent(MinecraftServer server) {
        this.server = server;
        // Epoch milliseconds taken when the event object is constructed, not when it is posted or
        // handled.
        this.timestamp = System.currentTimeMillis();
    }

    public MinecraftServer getServer() {
        return this.server;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
