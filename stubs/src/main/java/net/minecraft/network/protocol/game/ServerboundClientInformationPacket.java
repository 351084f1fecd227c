// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ServerboundClientInformationPacket implements Packet<ServerGamePacketListener> {
    private final String language;
    private final int viewDistance;

    public ServerboundClientInformationPacket(String language, int viewDistance) {
        this.language = language;
        this.viewDistance = viewDistance;
    }

    /** language */
    public String f_133863_() {
        return language;
    }

    /** viewDistance */
    public int f_133864_() {
        return viewDistance;
    }
}
