// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.net;

/** A voice chat network packet. */
public interface Packet<T extends Packet<T>> {
}
