// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.multiplayer;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

/** The client's connection to the server: the known players. */
public class ClientPacketListener {
    private final Map<UUID, PlayerInfo> playerInfo = new ConcurrentHashMap<>();

    public void addPlayerInfo(UUID id, PlayerInfo info) {
        this.playerInfo.put(id, info);
    }

    /** getPlayerInfo */
    @Nullable
    public PlayerInfo m_104949_(UUID id) {
        return this.playerInfo.get(id);
    }
}
