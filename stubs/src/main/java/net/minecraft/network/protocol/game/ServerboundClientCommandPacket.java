// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundClientCommandPacket implements Packet<ServerGamePacketListener> {
    private final Action action;

    public ServerboundClientCommandPacket(Action action) {
        this.action = action;
    }

    /** getAction */
    public Action m_133859_() {
        return action;
    }

    public enum Action {
        PERFORM_RESPAWN,
        REQUEST_STATS
    }
}
