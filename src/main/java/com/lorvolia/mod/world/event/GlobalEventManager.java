/*
 * Runs timed server-wide events that multiply one resource type, keeping their state in the
 * GlobalEventSavedData returned by data. startRandomEvent or startTestEvent fills in the type,
 * multiplier and times, announces the start and posts a started event. tick, called repeatedly,
 * sends each warning once and clears the state after the end time. The query methods treat an
 * event as active only while its type is set and the wall-clock time is before the stored end.
 */
package com.lorvolia.mod.world.event;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.global.GlobalEventEndedEvent;
import com.lorvolia.mod.api.event.global.GlobalEventEndingSoonEvent;
import com.lorvolia.mod.api.event.global.GlobalEventStartedEvent;
import com.lorvolia.mod.api.event.global.GlobalEventType;
import com.lorvolia.mod.config.Configuration;

import java.util.Random;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;

public final class GlobalEventManager {
    private static final String DATA_NAME = "global_hourly_events";
    /**
     * These thresholds are in milliseconds and are compared against the remaining time taken from
     * System.currentTimeMillis(), so event timing follows the wall clock.
     */
    private static final long FIVE_MINUTES = 5L * 60L * 1000L;
    private static final long TWO_MINUTES_THIRTY = 2L * 60L * 1000L + 30L * 1000L;

    static GlobalEventSavedData data(MinecraftServer server) {
        return server.m_129783_().m_8895_()
                .m_164861_(GlobalEventSavedData::load, GlobalEventSavedData::new, DATA_NAME);
    }

    public static boolean hasActiveEvent(MinecraftServer server) {
        GlobalEventSavedData data = data(server);
        // An event past its end time counts as inactive here even before tick clears it.
        return data.activeEventType != null && System.currentTimeMillis() < data.eventEndTimestamp;
    }

    public static boolean isActive(MinecraftServer server, HourlyEventType type) {
        return hasActiveEvent(server) && data(server).activeEventType == type;
    }

    public static int getMultiplier(MinecraftServer server, HourlyEventType type) {
        GlobalEventSavedData data = data(server);
        // Returns 1 when the type is not the active one, and never less than 1 even if the stored
        // multiplier is 0.
        return isActive(server, type) ? Math.max(1, data.activeMultiplier) : 1;
    }

    public static long getRemainingMillis(MinecraftServer server) {
        GlobalEventSavedData data = data(server);
        return hasActiveEvent(server) ? Math.max(0L, data.eventEndTimestamp - System.currentTimeMillis()) : 0L;
    }

    static void startRandomEvent(MinecraftServer server) {
        if (hasActiveEvent(server)) return;

        Random random = server.m_129783_().f_46441_;
        HourlyEventType[] values = HourlyEventType.values();
        // Each HourlyEventType constant is equally likely; the same random source then rolls the
        // multiplier.
        HourlyEventType type = values[random.nextInt(values.length)];
        int multiplier = selectMultiplier(server, random.nextDouble());
        int minutes = durationMinutes(multiplier);
        long now = System.currentTimeMillis();

        GlobalEventSavedData data = data(server);
        data.activeEventType = type;
        data.activeMultiplier = multiplier;
        data.eventStartTimestamp = now;
        // For example, a multiplier of 3 with a configured triple duration of 20 minutes sets the
        // end 1,200,000 ms after now.
        data.eventEndTimestamp = now + minutes * 60_000L;
        // Both flags are reset so that the new event gets both warnings.
        data.fiveMinuteWarningSent = false;
        data.twoMinuteThirtyWarningSent = false;
        data.m_77762_();
        server.m_129783_().m_8895_().m_78151_();
        AddonsEventDispatcher.post(new GlobalEventStartedEvent(server, apiType(type), multiplier,
                data.eventStartTimestamp, data.eventEndTimestamp));

        broadcast(server, new TranslatableComponent(startKey(type), multiplier, minutes));
    }

    /**
     * Skips the active-event check and overwrites any running event in place. It runs for one
     * minute at multiplier 2, with both warnings marked as sent, because 60 seconds is already
     * below the two-minute-thirty threshold.
     */
    public static void startTestEvent(MinecraftServer server, HourlyEventType type) {
        long now = System.currentTimeMillis();
        GlobalEventSavedData data = data(server);
        data.activeEventType = type;
        data.activeMultiplier = 2;
        data.eventStartTimestamp = now;
        data.eventEndTimestamp = now + 60_000L;
        data.fiveMinuteWarningSent = true;
        data.twoMinuteThirtyWarningSent = true;
        data.m_77762_();
        server.m_129783_().m_8895_().m_78151_();
        AddonsEventDispatcher.post(new GlobalEventStartedEvent(server, apiType(type), 2,
                data.eventStartTimestamp, data.eventEndTimestamp));

        broadcast(server, new TranslatableComponent(startKey(type), 2, 1));
    }

    static void tick(MinecraftServer server) {
        GlobalEventSavedData data = data(server);

        if (data.activeEventType == null) return;

        long remaining = data.eventEndTimestamp - System.currentTimeMillis();

        if (remaining <= 0L) {
            // Copied before clear, because clear nulls and zeroes these fields and the ended event
            // still has to report them.
            HourlyEventType endedType = data.activeEventType;
            int endedMultiplier = data.activeMultiplier;
            long endedAt = data.eventEndTimestamp;

            broadcast(server, new TranslatableComponent("message.tcdeuaddons.event.ended",
                    data.activeMultiplier, eventName(data.activeEventType)));

            clear(data);
            server.m_129783_().m_8895_().m_78151_();
            AddonsEventDispatcher.post(new GlobalEventEndedEvent(server, apiType(endedType),
                    endedMultiplier, endedAt));
            return;
        }

        // The lower bound stops this warning once 2:30 or less remains. With 4 minutes left only
        // this warning is sent. If tick first sees 2 minutes left, it goes straight to the later
        // warning and this one is never sent.
        if (!data.fiveMinuteWarningSent && remaining <= FIVE_MINUTES && remaining > TWO_MINUTES_THIRTY) {
            broadcast(server, new TranslatableComponent("message.tcdeuaddons.event.ending.five_minutes",
                    data.activeMultiplier, eventName(data.activeEventType)));
            data.fiveMinuteWarningSent = true;
            data.m_77762_();
            server.m_129783_().m_8895_().m_78151_();
            AddonsEventDispatcher.post(new GlobalEventEndingSoonEvent(server, apiType(data.activeEventType),
                    data.activeMultiplier, data.eventEndTimestamp, remaining));
        }

        if (!data.twoMinuteThirtyWarningSent && remaining <= TWO_MINUTES_THIRTY) {
            broadcast(server, new TranslatableComponent("message.tcdeuaddons.event.ending.two_minutes_thirty_seconds",
                    data.activeMultiplier, eventName(data.activeEventType)));
            data.twoMinuteThirtyWarningSent = true;
            data.m_77762_();
            server.m_129783_().m_8895_().m_78151_();
            AddonsEventDispatcher.post(new GlobalEventEndingSoonEvent(server, apiType(data.activeEventType),
                    data.activeMultiplier, data.eventEndTimestamp, remaining));
        }
    }

    /**
     * Maps a roll in [0,1) onto the cumulative chances. With the defaults 0.70, 0.20 and 0.10, a
     * roll of 0.75 is not below 0.70 but is below 0.90, so it returns 3. The defaults replace the
     * configured chances if their sum is not finite or differs from 1 by more than 0.000001.
     */
    private static int selectMultiplier(MinecraftServer server, double roll) {
        double two = Configuration.SERVER_CONFIG.hourlyEventDoubleMultiplierChance.get();
        double three = Configuration.SERVER_CONFIG.hourlyEventTripleMultiplierChance.get();
        double four = Configuration.SERVER_CONFIG.hourlyEventQuadrupleMultiplierChance.get();
        double sum = two + three + four;

        if (!Double.isFinite(sum) || Math.abs(sum - 1.0D) > 0.000001D) {
            Addons.LOGGER.warn("Hourly event multiplier probabilities total {} instead of 1.0; using defaults", sum);
            two = 0.70D;
            three = 0.20D;
            four = 0.10D;
        }

        if (roll < two) return 2;
        if (roll < two + three) return 3;
        return 4;
    }

    /**
     * Any multiplier other than 3 or 4 uses the double duration.
     */
    private static int durationMinutes(int multiplier) {
        if (multiplier == 4) return Configuration.SERVER_CONFIG.hourlyEventQuadrupleDurationMinutes.get();
        if (multiplier == 3) return Configuration.SERVER_CONFIG.hourlyEventTripleDurationMinutes.get();

        return Configuration.SERVER_CONFIG.hourlyEventDoubleDurationMinutes.get();
    }

    private static String startKey(HourlyEventType type) {
        String suffix;
        // This switch and the one in apiType have no default, so every new HourlyEventType
        // constant needs an arm in both.
        suffix = switch (type) {
            case SCRAP_METAL_DROPS -> "scrap_metal";
            case WOOD_FARMING -> "wood";
            case STONE_FARMING -> "stone";
            case SULFUR_FARMING -> "sulfur";
            case METAL_FARMING -> "metal";
        };

        return "message.tcdeuaddons.event.started." + suffix;
    }

    private static GlobalEventType apiType(HourlyEventType type) {
        return switch (type) {
            case SCRAP_METAL_DROPS -> GlobalEventType.SCRAP_METAL_DROPS;
            case WOOD_FARMING -> GlobalEventType.WOOD_FARMING;
            case STONE_FARMING -> GlobalEventType.STONE_FARMING;
            case SULFUR_FARMING -> GlobalEventType.SULFUR_FARMING;
            case METAL_FARMING -> GlobalEventType.METAL_FARMING;
        };
    }

    private static Component eventName(HourlyEventType type) {
        return new TranslatableComponent(type.translationKey());
    }

    private static void broadcast(MinecraftServer server, Component message) {
        // Claims the priority announcement slot at the current time before sending. All recipients
        // get the same red-styled component and share one random UUID.
        ServerAnnouncementManager.claimPriorityAnnouncementSlot(System.currentTimeMillis());
        MutableComponent styled = message.m_6881_().m_130940_(ChatFormatting.RED);
        UUID id = UUID.randomUUID();
        server.m_6846_().m_11314_().forEach(player -> player.m_9146_(styled, ChatType.SYSTEM, id));
    }

    /**
     * Resets every event field to its empty value and leaves lastProcessedHourlyRoll unchanged.
     */
    private static void clear(GlobalEventSavedData data) {
        data.activeEventType = null;
        data.activeMultiplier = 0;
        data.eventStartTimestamp = 0L;
        data.eventEndTimestamp = 0L;
        data.fiveMinuteWarningSent = false;
        data.twoMinuteThirtyWarningSent = false;
        data.m_77762_();
    }
}
