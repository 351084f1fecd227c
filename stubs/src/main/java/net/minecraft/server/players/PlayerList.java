// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.players;

import com.lorvolia.mod.mixin.PlayerListAccessor;
import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PlayerDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** The online players of the server. */
public class PlayerList implements PlayerListAccessor {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
    /** playerIo: the players' saved data in WORLD/playerdata */
    private final PlayerDataStorage f_11204_;

    public PlayerList(MinecraftServer server) {
        this.server = server;
        this.f_11204_ = new PlayerDataStorage(server.m_129843_(LevelResource.f_78176_).toFile());
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** As the project's PlayerListAccessor mixin exposes f_11204_. */
    @Override
    public PlayerDataStorage getPlayerDataStorage() {
        return f_11204_;
    }

    /** load: reads the player's saved data into it; the tag, or null for a new player. */
    public CompoundTag m_11224_(ServerPlayer player) {
        return f_11204_.m_78435_(player);
    }

    /** save */
    protected void m_6765_(ServerPlayer player) {
        f_11204_.m_78433_(player);
    }

    /** saveAll */
    public void m_11302_() {
        for (ServerPlayer player : players) {
            m_6765_(player);
        }
    }

    /** remove: saves the player, then takes it out of its level and the list. */
    public void m_11286_(ServerPlayer player) {
        m_6765_(player);
        player.m_183503_().removePlayer(player);
        removePlayer(player);
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
        playersByUUID.put(player.m_142081_(), player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
        playersByUUID.remove(player.m_142081_());
    }

    /**
     * respawn: a new player entity replaces the old one at its respawn position (else the level spawn);
     * PlayerEvent.Clone and PlayerRespawnEvent are posted.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        removePlayer(old);
        old.m_183503_().removePlayer(old);
        ServerLevel level = server.m_129880_(old.m_8963_());
        if (level == null || old.m_8961_() == null) {
            level = server.m_129783_();
        }
        BlockPos pos = old.m_8961_() != null && level.m_46472_() == old.m_8963_() ? old.m_8961_() : level.m_8900_();
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.f_8906_ = old.f_8906_;
        player.f_8906_.f_9743_ = player;
        player.m_9158_(old.m_8963_(), old.m_8961_(), old.m_8962_(), old.m_8964_(), false);
        player.m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, old.m_8962_(), 0.0F);
        level.addPlayer(player);
        addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    /** broadcastMessage: to the console and every player. */
    public void m_11264_(net.minecraft.network.chat.Component message, net.minecraft.network.chat.ChatType type, java.util.UUID sender) {
        net.minecraft.server.Main.print("Server", message);
        for (ServerPlayer player : players) {
            player.m_9146_(message, type, sender);
        }
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() {
        return players;
    }

    /** getPlayer */
    public ServerPlayer m_11259_(UUID id) {
        return playersByUUID.get(id);
    }

    /** getPlayerByName */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer player : players) {
            if (player.m_36316_().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /** isOp */
    public boolean m_11303_(GameProfile profile) {
        return server.ops.contains(profile.getId());
    }

    /** getViewDistance */
    public int m_11312_() {
        return 10;
    }

    /** getMaxPlayers */
    public int m_11310_() {
        return 20;
    }

    /** getPlayerCount */
    public int m_11309_() {
        return players.size();
    }
}
