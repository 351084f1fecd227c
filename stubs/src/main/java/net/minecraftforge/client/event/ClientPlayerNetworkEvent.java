// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    private final LocalPlayer player;
    private final Connection networkManager;

    /**
     * Unlike Forge, which also takes and exposes the game-mode controller, this stub keeps only
     * the player and the connection.
     */
    public ClientPlayerNetworkEvent(LocalPlayer player, Connection networkManager) {
        this.player = player;
        this.networkManager = networkManager;
    }

    public LocalPlayer getPlayer() {
        return player;
    }

    public Connection getNetworkManager() {
        return networkManager;
    }

    public static class LoggedInEvent extends ClientPlayerNetworkEvent {
        public LoggedInEvent(LocalPlayer player, Connection networkManager) {
            super(player, networkManager);
        }
    }

    public static class LoggedOutEvent extends ClientPlayerNetworkEvent {
        public LoggedOutEvent(LocalPlayer player, Connection networkManager) {
            super(player, networkManager);
        }
    }
}
