/*
 * Tracks newbie PvP protection, measured in play-time ticks. getRemainingTicks combines the
 * UserDataProvider flag with the configured hours, and both isProtected and blocksPvp read its
 * result. update clears an expired flag, keeps the m_146915_ state in line and sends the remaining
 * ticks to the client. blocksPvp traces damage back to a player and rate-limits its warning
 * through notifyBlocked.
 */
package com.lorvolia.mod.util;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CNewbieProtectionPacket;
import com.lorvolia.mod.world.entity.grenade.Grenade;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.network.PacketDistributor;

public final class NewbieUtil {
    private static final long TICKS_PER_HOUR = TimeUtil.TICKS_PER_SECOND * 60 * 60;
    private static final long MESSAGE_COOLDOWN_MILLIS = 1000L;
    private static final Map<UUID, Long> LAST_MESSAGE_TIMES = new ConcurrentHashMap<>();

    public static boolean isProtected(ServerPlayer player) {
        return getRemainingTicks(player) > 0;
    }

    /**
     * Returns zero once the flag is gone. Otherwise it returns the configured hours in ticks minus
     * play time, floored at zero: a setting of 2 with a play time of 1.5 * TICKS_PER_HOUR leaves
     * 0.5 * TICKS_PER_HOUR.
     */
    private static long getRemainingTicks(ServerPlayer player) {
        if (!UserDataProvider.hasNewPlayerProtection(player)) {
            return 0;
        }

        long maxTicks = Configuration.SERVER_CONFIG.newbieProtection.get() * TICKS_PER_HOUR;
        return Math.max(0, maxTicks - UserDataProvider.getCurrentPlayTimeTicks(player));
    }

    public static void update(ServerPlayer player) {
        long remainingTicks = getRemainingTicks(player);

        // When time runs out the stored flag is completed, so later calls return zero at the flag
        // check without reading play time.
        if (remainingTicks == 0 && UserDataProvider.hasNewPlayerProtection(player)) {
            UserDataProvider.completeNewPlayerProtection(player);
        }

        boolean protectedNow = remainingTicks > 0;
        // Written only when it differs from the current protection state.
        if (player.m_142038_() != protectedNow) {
            player.m_146915_(protectedNow);
        }

        // Sent on every call. The long is clamped to Integer.MAX_VALUE before the int cast, so a
        // very large configured duration cannot wrap to a negative value.
        PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player),
                new S2CNewbieProtectionPacket((int) Math.min(Integer.MAX_VALUE, remainingTicks)));
    }

    public static boolean blocksPvp(ServerPlayer victim, DamageSource source) {
        // The m_7639_ entity is tried first, and the m_7640_ entity only when that gives no
        // player, so direct hits as well as projectiles and grenades with an owner all resolve to
        // a player.
        ServerPlayer attacker = getResponsiblePlayer(source.m_7639_());

        if (attacker == null) {
            attacker = getResponsiblePlayer(source.m_7640_());
        }

        boolean victimProtected = isProtected(victim);
        boolean attackerProtected = attacker != null && isProtected(attacker);
        // Either side being protected blocks the hit; damage with no responsible player, or dealt
        // by victims to themselves, is never blocked.
        boolean blocked = attacker != null && attacker != victim && (victimProtected || attackerProtected);

        if (blocked) {
            // The attacker is told about the victim's protection, or about their own when only the
            // attacker is protected.
            notifyBlocked(attacker, victimProtected ? victim : attacker);
        }

        return blocked;
    }

    public static void notifyBlocked(ServerPlayer player, ServerPlayer protectedPlayer) {
        long now = System.currentTimeMillis();
        // The time is stored before the check, so every attempt restarts the 1000 ms window:
        // attempts at 0, 600 and 1200 ms show only the first message.
        Long previous = LAST_MESSAGE_TIMES.put(player.m_142081_(), now);

        if (previous != null && now - previous < MESSAGE_COOLDOWN_MILLIS) {
            return;
        }

        TranslatableComponent message = player == protectedPlayer
                ? new TranslatableComponent("message.tcdeuaddons.newbie_protection.self")
                : new TranslatableComponent("message.tcdeuaddons.newbie_protection.other", protectedPlayer.m_5446_());

        player.m_5661_(message.m_130944_(ChatFormatting.RED, ChatFormatting.BOLD), true);
    }

    /**
     * Returns a ServerPlayer given directly, the owner of a Projectile through m_37282_, or the
     * source of a Grenade through getSource. Null input and every other case give null.
     */
    @Nullable
    public static ServerPlayer getResponsiblePlayer(@Nullable Entity entity) {
        if (entity instanceof ServerPlayer player) {
            return player;
        }

        if (entity instanceof Projectile projectile && projectile.m_37282_() instanceof ServerPlayer player) {
            return player;
        }

        if (entity instanceof Grenade grenade && grenade.getSource().orElse(null) instanceof ServerPlayer player) {
            return player;
        }

        return null;
    }
}
