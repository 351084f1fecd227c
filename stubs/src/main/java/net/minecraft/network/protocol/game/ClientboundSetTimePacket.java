// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTimePacket implements Packet<ClientGamePacketListener> {
    private final long gameTime;
    private final long dayTime;

    public ClientboundSetTimePacket(long gameTime, long dayTime, boolean doDaylightCycle) {
        this.gameTime = gameTime;
        long time = dayTime;
        if (!doDaylightCycle) {
            time = -time;
            if (time == 0L) time = -1L;
        }
        this.dayTime = time;
    }

    /** getGameTime */
    public long m_133358_() {
        return gameTime;
    }

    /** getDayTime (negative while the daylight cycle is off) */
    public long m_133361_() {
        return dayTime;
    }
}
