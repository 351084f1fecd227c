package com.lorvolia.mod.util;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CSyncVanishedClientPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side vanish state and who can see whom. The state lives in memory for the server's run
 * (a player stays vanished over a relog until turned visible; the userdata "vanish" flag vanishes
 * a player again at login). A vanished player is hidden from a viewer unless the viewer is the
 * player, is vanished too while vanishedPlayersSeeEachOther is on, or has at least the op level
 * seeVanishedPermissionLevel (-1: no level grants it).
 */
public final class VanishUtil {
    private static final Set<UUID> VANISHED = ConcurrentHashMap.newKeySet();

    private VanishUtil() {
    }

    /**
     * Sets the state and tells every online client: the player learns his own state, the others
     * learn whether he is hidden from them.
     */
    public static void setVanished(ServerPlayer player, boolean vanished) {
        if (vanished) {
            VANISHED.add(player.m_142081_());
        } else {
            VANISHED.remove(player.m_142081_());
        }
        for (ServerPlayer viewer : player.f_8924_.m_6846_().m_11314_()) {
            boolean hidden = vanished && (viewer == player || isVanished(player, viewer));
            PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> viewer),
                    new S2CSyncVanishedClientPacket(player.m_142081_(), hidden));
            if (viewer != player && isVanished(viewer)) {
                PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player),
                        new S2CSyncVanishedClientPacket(viewer.m_142081_(), isVanished(viewer, player)));
            }
        }
    }

    /** Only players can be vanished. */
    public static boolean isVanished(Entity entity) {
        return entity instanceof Player player && VANISHED.contains(player.m_142081_());
    }

    /** Whether the target is hidden from the viewer; false when either is null. */
    public static boolean isVanished(@Nullable Player target, @Nullable Player viewer) {
        if (target == null || viewer == null || !isVanished(target)) {
            return false;
        }
        if (target.m_142081_().equals(viewer.m_142081_())) {
            return false;
        }
        if (isVanished(viewer) && Configuration.SERVER_CONFIG.vanishedPlayersSeeEachOther.get()) {
            return false;
        }
        int seeLevel = Configuration.SERVER_CONFIG.seeVanishedPermissionLevel.get();
        return seeLevel < 0 || !viewer.m_20310_(seeLevel);
    }

    /** The players the viewer can see, in order; with no viewer, the players that are not vanished. */
    public static List<ServerPlayer> formatPlayerList(List<ServerPlayer> players, @Nullable ServerPlayer viewer) {
        List<ServerPlayer> visible = new ArrayList<>(players.size());
        for (ServerPlayer player : players) {
            if (viewer == null ? !isVanished(player) : !isVanished(player, viewer)) {
                visible.add(player);
            }
        }
        return visible;
    }
}
