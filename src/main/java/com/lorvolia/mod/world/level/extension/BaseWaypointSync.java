/*
 * Sends a player's client the bases they belong to, as waypoints gathered from every level the
 * server holds. sync walks each level's land owners and keeps the legacy bases that contain the
 * player and are not judged invalid. It packs each kept base into an entry of id, dimension,
 * position, owner name, the player's role and a colour. syncAll runs sync for each online player.
 */
package com.lorvolia.mod.world.level.extension;

import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CBaseWaypointsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

public final class BaseWaypointSync {
    public static void sync(ServerPlayer player) {
        List<S2CBaseWaypointsPacket.Entry> entries = new ArrayList<>();

        for (ServerLevel level : player.f_8924_.m_129785_()) {
            LevelExtension levelExtension = LevelExtension.get(level);
            if (levelExtension == null) {
                continue;
            }

            for (LandOwner landOwner : levelExtension.getLandManager().getLandOwners()) {
                if (!(landOwner instanceof LegacyBase base) || !base.containsPlayer(player.m_142081_())) {
                    continue;
                }

                // Only INVALID is dropped; any other validation result still yields a waypoint.
                if (BaseManager.validate(level, base) == BaseManager.ValidationResult.INVALID) {
                    continue;
                }

                entries.add(new S2CBaseWaypointsPacket.Entry(base.getId(), level.m_46472_().m_135782_(), base.getBlockPos(), resolveOwnerName(player.f_8924_, base), base.getRole(player.m_142081_()), colorFor(base)));
            }
        }

        // The packet goes out even when there are no entries, and it carries an immutable copy of
        // the list.
        PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player), new S2CBaseWaypointsPacket(List.copyOf(entries)));
    }

    public static void syncAll(MinecraftServer server) {
        server.m_6846_().m_11314_().forEach(BaseWaypointSync::sync);
    }

    private static String resolveOwnerName(MinecraftServer server, LegacyBase base) {
        ServerPlayer onlineOwner = server.m_6846_().m_11259_(base.getOwnerId());
        if (onlineOwner != null) {
            return onlineOwner.m_36316_().getName();
        }

        // Offline owners are looked up in the profile cache; a missing or blank name falls back to
        // the name the base has stored for that id.
        return server.m_129927_().m_11002_(base.getOwnerId())
            .map(GameProfile::getName)
            .filter(name -> !name.isBlank())
            .orElseGet(() -> base.getKnownPlayerName(base.getOwnerId()));
    }

    private static int colorFor(LegacyBase base) {
        long seed = base.getId().getMostSignificantBits() ^ base.getId().getLeastSignificantBits();
        // Masking with 0x9F keeps bits 7 and 0-4, so each channel lands in 0x60-0x7F or 0xE0-0xFF.
        // A seed byte of 0xA5 masks to 0x85, so red becomes 0xE5.
        int red = 0x60 + (int) (seed & 0x9F);
        int green = 0x60 + (int) ((seed >>> 16) & 0x9F);
        int blue = 0x60 + (int) ((seed >>> 32) & 0x9F);
        return (red << 16) | (green << 8) | blue;
    }
}
