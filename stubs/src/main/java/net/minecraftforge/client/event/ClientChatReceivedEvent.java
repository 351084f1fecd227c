// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client.event;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Posted when the client receives a chat message; the message can be replaced, cancelling hides it. */
@Cancelable
public class ClientChatReceivedEvent extends Event {
    private Component message;
    private final UUID senderUUID;

    public ClientChatReceivedEvent(Component message, UUID senderUUID) {
        this.message = message;
        this.senderUUID = senderUUID;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public UUID getSenderUUID() {
        return senderUUID;
    }
}
