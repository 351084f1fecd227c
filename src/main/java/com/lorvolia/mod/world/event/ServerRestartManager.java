/*
 * Runs a restart countdown: schedule starts a 15-minute timer and warns right away, and the tick
 * sends the 10- and 5-minute warnings as their times pass. At zero, the tick announces the restart
 * and calls m_7570_(false) on the server. State is tied to the scheduled server instance and is
 * cleared when the current server differs. The volatile flag lets other code ask whether
 * disconnect messages should be hidden during the shutdown.
 */
package com.lorvolia.mod.world.event;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class ServerRestartManager {
    private static final long MINUTE_MILLIS = 60_000L;
    /**
     * Must stay in descending order: the first entry is the countdown length and is sent at
     * scheduling, and the rest are sent as their offsets before the restart pass.
     */
    private static final int[] WARNING_MINUTES = {15, 10, 5};

    private static MinecraftServer scheduledServer;
    private static long restartAtMillis = -1L;
    private static int nextWarningIndex;
    /**
     * Volatile, so threads other than the one setting it see the latest value.
     */
    private static volatile boolean suppressDisconnectMessages;

    public static boolean schedule(MinecraftServer server) {
        // A second request on the same server while a countdown is running returns false and keeps
        // the original time.
        if (scheduledServer == server && restartAtMillis >= 0L) return false;

        scheduledServer = server;
        restartAtMillis = System.currentTimeMillis() + WARNING_MINUTES[0] * MINUTE_MILLIS;
        // The warning at index 0 is sent just below, so the tick starts at the next one.
        nextWarningIndex = 1;
        suppressDisconnectMessages = false;
        broadcastMinutes(server, WARNING_MINUTES[0]);
        return true;
    }

    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;

        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // A different or newly started server clears a countdown that was scheduled on an earlier
        // instance.
        if (scheduledServer != server) {
            reset();
            return;
        }
        if (restartAtMillis < 0L) return;

        long now = System.currentTimeMillis();
        // At most one warning is sent per tick. For example, with the restart at T, the 10-minute
        // warning goes out on the first tick at or after T - 600,000.
        if (nextWarningIndex < WARNING_MINUTES.length
                && now >= restartAtMillis - WARNING_MINUTES[nextWarningIndex] * MINUTE_MILLIS) {
            broadcastMinutes(server, WARNING_MINUTES[nextWarningIndex]);
            nextWarningIndex++;
        }

        if (now < restartAtMillis) return;

        // Cleared first, so later ticks return at the check above and do not announce again.
        restartAtMillis = -1L;
        // Set before the shutdown call, so disconnects caused by it already see the flag.
        suppressDisconnectMessages = true;
        broadcast(server, "message.tcdeuaddons.server_restart.now");
        server.m_7570_(false);
    }

    public static boolean isSuppressingDisconnectMessages() {
        return suppressDisconnectMessages;
    }

    private static void broadcastMinutes(MinecraftServer server, int minutes) {
        broadcast(server, "message.tcdeuaddons.server_restart.minutes", minutes);
    }

    private static void broadcast(MinecraftServer server, String translationKey, Object... args) {
        MutableComponent message = new TranslatableComponent(translationKey, args)
                .m_130940_(ChatFormatting.LIGHT_PURPLE);
        server.m_6846_().m_11314_().forEach(player -> player.m_9146_(
                message,
                ChatType.SYSTEM,
                Util.f_137441_
        ));
    }

    private static void reset() {
        scheduledServer = null;
        restartAtMillis = -1L;
        nextWarningIndex = 0;
        suppressDisconnectMessages = false;
    }
}
