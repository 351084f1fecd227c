// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.net;

import net.minecraft.server.level.ServerPlayer;

/** Sends voice chat packets (the voice chat client is not part of this process: nothing is sent). */
public class NetManager {
    public static void sendToClient(ServerPlayer player, Packet<?> packet) {
    }
}
