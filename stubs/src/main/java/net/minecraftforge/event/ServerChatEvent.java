// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class ServerChatEvent extends Event {
    private final String message;
    private final String username;
    private final ServerPlayer player;
    private Component component;

    /**
     * The username is stored as passed, so it can differ from the player's name; Forge's event
     * takes it from the player's game profile.
     */
    public ServerChatEvent(ServerPlayer player, String username, String message, Component component) {
        this.player = player;
        this.username = username;
        this.message = message;
        this.component = component;
    }

    public String getMessage() {
        return message;
    }

    public String getUsername() {
        return username;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public Component getComponent() {
        return component;
    }

    public void setComponent(Component component) {
        this.component = component;
    }
}
