// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network;

public interface PacketListener {
    /** getConnection */
    default Connection m_6198_() {
        return null;
    }
}
