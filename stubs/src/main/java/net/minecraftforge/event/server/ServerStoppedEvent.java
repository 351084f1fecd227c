// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    /** Creating it also updates ServerLifecycleHooks.getCurrentServer(). */
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
