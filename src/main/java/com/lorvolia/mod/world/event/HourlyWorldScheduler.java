/*
 * Drives timed world events from the server tick, doing the heavy work only every 20th end-phase
 * tick. Each pass advances pending trader spawns, the pending supply drop and global events. It
 * then rolls new chances once per half-hour slot since the epoch: half hours roll only a supply
 * drop, while full hours also roll a trader and a global event, and one of those takes priority
 * over the drop. The first pass for a new server instance only moves the saved slot markers
 * forward, so slots that passed while the server was down never fire. ServerAnnouncementManager is
 * ticked at the end of every branch after the throttle.
 */
package com.lorvolia.mod.world.event;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.SupplyDropSpawnUtil;
import com.lorvolia.mod.world.entity.trader.CustomTraderManager;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class HourlyWorldScheduler {
    private static final String SUPPLY_DROP_DATA_NAME = "supply_drop_events";
    /**
     * 1,800,000 ms, so floorDiv(now, this) numbers half-hour slots, and an even slot number marks
     * the start of an hour.
     */
    private static final long MILLIS_PER_HALF_HOUR = 30L * 60L * 1000L;

    /**
     * Counts end-phase ticks toward the 20-tick throttle and is shared by every server the process
     * runs.
     */
    private static int tickCounter;
    /**
     * The server seen on the previous throttled pass; a different instance marks the first pass
     * after a start.
     */
    private static MinecraftServer activeServer;

    public static void tick(TickEvent.ServerTickEvent event) {
        // Only the END phase passes, so the work runs once per tick rather than twice.
        if (event.phase != TickEvent.Phase.END || !Addons.isEnabled()) return;
        var server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        // Smoke markers advance on every tick, before the throttle below.
        SupplyDropSpawnUtil.tickSmokeMarkers(server);
        // The counter is reset only when it reaches 20, so the rest of the method runs on every
        // 20th passing tick.
        if (++tickCounter < 20) return;
        tickCounter = 0;

        long now = System.currentTimeMillis();
        CustomTraderManager.tickPendingSpawn(server, now);
        tickPendingSupplyDrop(server, now);
        GlobalEventManager.tick(server);

        var eventData = GlobalEventManager.data(server);
        var supplyData = supplyData(server);
        // For example, now = 5,400,000 gives half-hour slot 3, which is the :30 slot of hour 1.
        long currentHalfHour = Math.floorDiv(now, MILLIS_PER_HALF_HOUR);
        // On the first pass the markers are only raised, never lowered, and no chance is rolled,
        // so a start-up never triggers events for elapsed slots.
        if (activeServer != server) {
            activeServer = server;
            long currentHour = Math.floorDiv(currentHalfHour, 2L);
            if (eventData.lastProcessedHourlyRoll < currentHour) {
                eventData.lastProcessedHourlyRoll = currentHour;
                eventData.m_77762_();
            }
            if (supplyData.lastProcessedHalfHour < currentHalfHour) {
                supplyData.lastProcessedHalfHour = currentHalfHour;
                supplyData.m_77762_();
            }
            server.m_129783_().m_8895_().m_78151_();
            ServerAnnouncementManager.tick(server, now);
            return;
        }

        // This slot was already handled, so only the announcement tick runs.
        if (currentHalfHour <= supplyData.lastProcessedHalfHour) {
            ServerAnnouncementManager.tick(server, now);
            return;
        }
        // The slot is recorded before any roll, so later passes in the same slot return at the
        // check above.
        supplyData.lastProcessedHalfHour = currentHalfHour;
        supplyData.m_77762_();
        server.m_129783_().m_8895_().m_78151_();

        var random = server.m_129783_().f_46441_;
        // The supply drop chance is drawn on every new slot and before the trader and event draws.
        boolean supplyDropCandidate = Configuration.SERVER_CONFIG.allowRandomSupplyDrops.get()
                && random.nextDouble() < Configuration.SERVER_CONFIG.supplyDropEventChance.get();
        // For example, slot 4 is even and is a full hour, while slot 5 is the half hour after it.
        boolean fullHour = currentHalfHour % 2L == 0L;
        if (!fullHour) {
            if (supplyDropCandidate) {
                SupplyDropSpawnUtil.beginAutomaticEvent(server, now);
            }
            ServerAnnouncementManager.tick(server, now);
            return;
        }

        // Slot 4 gives hour 2; the hourly marker is kept in the global event data.
        long currentHour = Math.floorDiv(currentHalfHour, 2L);
        eventData.lastProcessedHourlyRoll = currentHour;
        eventData.m_77762_();

        // Both the trader and event chances are scaled by WeekendChanceMultiplier for the current
        // time.
        boolean traderCandidate = CustomTraderManager.isHourlySpawnAvailable(server, now)
                && random.nextDouble() < WeekendChanceMultiplier.apply(
                        Configuration.SERVER_CONFIG.customTraderSpawnChance.get(), now
                );
        boolean eventCandidate = !GlobalEventManager.hasActiveEvent(server)
                && random.nextDouble() < WeekendChanceMultiplier.apply(
                        Configuration.SERVER_CONFIG.hourlyEventChance.get(), now
                );

        boolean priorityStarted = false;
        // When both rolls pass, a coin flip picks one, so at most one priority action starts in an
        // hour.
        if (traderCandidate && eventCandidate) {
            if (random.nextBoolean()) {
                // A trader attempt can fail, which leaves priorityStarted false and lets the
                // supply drop start instead.
                priorityStarted = CustomTraderManager.attemptHourlySpawn(server, now);
            } else {
                GlobalEventManager.startRandomEvent(server);
                priorityStarted = true;
            }
        } else if (traderCandidate) {
            priorityStarted = CustomTraderManager.attemptHourlySpawn(server, now);
        } else if (eventCandidate) {
            GlobalEventManager.startRandomEvent(server);
            priorityStarted = true;
        }
        if (!priorityStarted && supplyDropCandidate) {
            SupplyDropSpawnUtil.beginAutomaticEvent(server, now);
        }
        // Claiming the quarter hour before the tick below keeps a standard announcement out of the
        // same quarter as the priority message.
        if (priorityStarted) {
            ServerAnnouncementManager.claimPriorityAnnouncementSlot(now);
        }
        ServerAnnouncementManager.tick(server, now);
        server.m_129783_().m_8895_().m_78151_();
    }

    /**
     * The data is looked up under SUPPLY_DROP_DATA_NAME, with load used for stored data and the
     * constructor used when none exists.
     */
    private static SupplyDropEventSavedData supplyData(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                SupplyDropEventSavedData::load,
                SupplyDropEventSavedData::new,
                SUPPLY_DROP_DATA_NAME
        );
    }

    /**
     * Replaces any pending drop, and resets both announcement flags so the new drop gets its own
     * halfway and arrival messages.
     */
    public static void setPendingSupplyDrop(MinecraftServer server,
                                            SupplyDropEventType type, int x, int y,
                                            int z, long arrivalTimestamp) {
        var data = supplyData(server);
        data.type = type; data.x = x; data.y = y; data.z = z;
        data.arrivalTimestamp = arrivalTimestamp;
        data.halfwayAnnouncementSent = false;
        data.arrivalAnnouncementSent = false;
        data.m_77762_();
        server.m_129783_().m_8895_().m_78151_();
    }

    /**
     * Runs on every throttled pass: the halfway warning, then the arrival message, then a spawn
     * attempt that is retried each pass until spawnPendingIfLoaded returns true.
     */
    private static void tickPendingSupplyDrop(MinecraftServer server, long now) {
        var data = supplyData(server);
        if (data.type == null) return;
        boolean changed = false;

        if (!data.halfwayAnnouncementSent
                && SupplyDropSpawnUtil.shouldSendHalfwayWarning(data.arrivalTimestamp, now)) {
            SupplyDropSpawnUtil.announceHalfway(server, data.type, data.x, data.z);
            data.halfwayAnnouncementSent = true;
            data.m_77762_();
            changed = true;
        }

        // Before arrival, only the halfway change, if any, needs saving.
        if (now < data.arrivalTimestamp) {
            if (changed) server.m_129783_().m_8895_().m_78151_();
            return;
        }

        // The flag keeps the arrival message to a single send while the spawn is retried over many
        // passes.
        if (!data.arrivalAnnouncementSent) {
            SupplyDropSpawnUtil.announceIncoming(server, data.type, data.x, data.z);
            data.arrivalAnnouncementSent = true;
            data.m_77762_();
            changed = true;
        }

        // The pending drop is cleared only after the spawn reports success.
        if (SupplyDropSpawnUtil.spawnPendingIfLoaded(server, data.type, data.x, data.y, data.z)) {
            data.clearPending();
            changed = true;
        }
        if (changed) server.m_129783_().m_8895_().m_78151_();
    }

}
