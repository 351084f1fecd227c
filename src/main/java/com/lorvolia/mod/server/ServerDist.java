/*
 * Server-side IModDist that returns the running server's registry access when a server exists, and
 * otherwise falls back to the interface default.
 */
package com.lorvolia.mod.server;

import com.lorvolia.mod.IModDist;

import net.minecraft.core.RegistryAccess;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ServerDist implements IModDist {
    @Override
    public RegistryAccess registryAccess() {
        if (ServerLifecycleHooks.getCurrentServer() != null) {
            return ServerLifecycleHooks.getCurrentServer().m_206579_();
        }

        return IModDist.super.registryAccess();
    }
}
