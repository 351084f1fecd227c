/*
 * Event that carries only the server; it adds no fields or methods to AddonServerEvent.
 */
package com.lorvolia.mod.api.event.config;

import com.lorvolia.mod.api.event.AddonServerEvent;

import net.minecraft.server.MinecraftServer;

public final class RaidConfigReloadedEvent extends AddonServerEvent {

    public RaidConfigReloadedEvent(MinecraftServer server) {
        super(server);
    }
}
