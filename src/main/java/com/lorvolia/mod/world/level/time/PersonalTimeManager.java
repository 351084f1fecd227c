/*
 * Gives individual players a fixed day or night clock that then advances with the level's game
 * time, independent of the world's time of day. Each player's start time and the game time when it
 * was set are kept in a static map keyed by UUID. getCurrentTime derives the personal time of day
 * from them, replaceTimePacket substitutes it into outgoing time packets, and sendPersonalTime
 * pushes it directly. Clearing removes the entry and can resend the world time.
 */
package com.lorvolia.mod.world.level.time;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetTimePacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;

public final class PersonalTimeManager {
    private static final long DAY_LENGTH = 24000L;
    private static final Map<UUID, PersonalTimeData> PERSONAL_TIME = new HashMap<>();

    public static void setDay(ServerPlayer player) {
        // Day starts at 0 and night, in setNight, at 13000 on the 24000 tick day; the game time
        // recorded here is the reference for elapsed ticks.
        PERSONAL_TIME.put(player.m_142081_(), new PersonalTimeData(0L,
            player.m_183503_().m_46467_()));
        sendPersonalTime(player);
    }

    public static void setNight(ServerPlayer player) {
        PERSONAL_TIME.put(player.m_142081_(), new PersonalTimeData(13000L,
            player.m_183503_().m_46467_()));
        sendPersonalTime(player);
    }

    public static void clear(ServerPlayer player) {
        PERSONAL_TIME.remove(player.m_142081_());
    }

    public static void clearAndSendWorldTime(ServerPlayer player) {
        // Clearing first means replaceTimePacket no longer finds an entry and would leave the
        // world time packet below unchanged.
        clear(player);
        ServerLevel level = player.m_183503_();
        player.f_8906_.m_141995_(new ClientboundSetTimePacket(level.m_46467_(),
            level.m_46468_(), level.m_46469_().m_46207_(GameRules.f_46140_)));
    }

    public static boolean hasPersonalTime(ServerPlayer player) {
        return PERSONAL_TIME.containsKey(player.m_142081_());
    }

    public static long getCurrentTime(ServerPlayer player) {
        PersonalTimeData data = PERSONAL_TIME.get(player.m_142081_());
        if (data == null) {
            return player.m_183503_().m_46468_();
        }
        // Elapsed ticks are clamped to zero if the game time is below the recorded start. floorMod
        // keeps the result in 0 to 23999: a night start of 13000 after 12000 ticks gives 25000,
        // which wraps to 1000.
        long elapsed = Math.max(0L, player.m_183503_().m_46467_()
            - data.serverGameTimeAtStart());
        return Math.floorMod(data.personalStartTime() + elapsed, DAY_LENGTH);
    }

    public static Packet<?> replaceTimePacket(ServerPlayer player, Packet<?> packet) {
        if (!(packet instanceof ClientboundSetTimePacket)
            || !hasPersonalTime(player)) {
            return packet;
        }
        ClientboundSetTimePacket minecraftPacket = (ClientboundSetTimePacket)packet;
        // The packet's game time is kept and only the time of day is replaced. Passing true leaves
        // the daylight cycle flag set, so the client keeps advancing the clock between packets.
        return new ClientboundSetTimePacket(minecraftPacket.m_133358_(),
            getCurrentTime(player), true);
    }

    public static void sendPersonalTime(ServerPlayer player) {
        if (!hasPersonalTime(player)) {
            return;
        }
        ServerLevel level = player.m_183503_();
        player.f_8906_.m_141995_(new ClientboundSetTimePacket(level.m_46467_(),
            getCurrentTime(player), true));
    }

    public record PersonalTimeData(long personalStartTime, long serverGameTimeAtStart) {
    }
}
