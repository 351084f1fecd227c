// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.net;

import java.util.UUID;

import javax.annotation.Nullable;

/** Server to client: the player joined a group (or failed to, with a wrong password). */
public record JoinedGroupPacket(@Nullable UUID group, boolean wrongPassword) implements Packet<JoinedGroupPacket> {
}
