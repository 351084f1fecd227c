// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundGameEventPacket implements Packet<ClientGamePacketListener> {
    /** START_RAINING (sent as rain ends) */
    public static final Type f_132154_ = new Type(1);
    /** STOP_RAINING (sent as rain begins) */
    public static final Type f_132155_ = new Type(2);
    /** RAIN_LEVEL_CHANGE */
    public static final Type f_132160_ = new Type(7);
    /** THUNDER_LEVEL_CHANGE */
    public static final Type f_132161_ = new Type(8);

    private final Type event;
    private final float param;

    public ClientboundGameEventPacket(Type event, float param) {
        this.event = event;
        this.param = param;
    }

    /** getEvent */
    public Type m_132178_() {
        return event;
    }

    /** getParam */
    public float m_132181_() {
        return param;
    }

    @Override
    public String toString() {
        return "ClientboundGameEventPacket[event=" + event.id + ", param=" + param + "]";
    }

    public static class Type {
        private final int id;

        public Type(int id) {
            this.id = id;
        }

        public int id() {
            return id;
        }
    }
}
