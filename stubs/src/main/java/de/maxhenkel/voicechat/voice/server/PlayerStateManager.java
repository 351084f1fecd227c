// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.voice.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/** Which voice chat group each player is in. */
public class PlayerStateManager {
    private final Map<UUID, UUID> groups = new ConcurrentHashMap<>();

    public void setGroup(ServerPlayer player, @Nullable UUID group) {
        if (group == null) {
            this.groups.remove(player.m_142081_());
        } else {
            this.groups.put(player.m_142081_(), group);
        }
    }

    @Nullable
    public UUID getGroup(UUID player) {
        return this.groups.get(player);
    }
}
