// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.PacketListener;

/** A game packet; in this stand-in packets are handed over in process, so write and handle do nothing by default. */
public interface Packet<T extends PacketListener> {
    /** write */
    default void m_5779_(FriendlyByteBuf buffer) {
    }

    /** handle */
    default void m_5797_(T listener) {
    }
}
