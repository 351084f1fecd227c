/*
 * Lets each player see their own clear, rain or thunder weather, fading between levels instead of
 * switching at once. A WeatherState per player UUID holds the current and target rain and thunder
 * levels. set and clearAndSendWorldWeather change the targets, tick moves the current levels one
 * step toward them and sends changes, and replaceWeatherPacket rewrites the world's weather events
 * for players who have a state. Packets this class sends itself are marked by a thread local flag
 * so the rewrite lets them through. A reset fades back to the world's levels and then drops the
 * state.
 */
package com.lorvolia.mod.world.level.weather;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

public final class PersonalWeatherManager {
    /**
     * Step per tick for both levels, so a full fade from 0 to 1 takes 100 ticks.
     */
    private static final float TRANSITION_PER_TICK = 0.01F;
    private static final Map<UUID, WeatherState> PERSONAL_WEATHER = new HashMap<>();
    /**
     * True only while this class is sending its own weather packets on the current thread.
     */
    private static final ThreadLocal<Boolean> SENDING_CONTROL = ThreadLocal.withInitial(
        () -> Boolean.FALSE);

    public static void set(ServerPlayer player, PersonalWeather weather) {
        // An existing state keeps its current levels, so a new choice continues from where a fade
        // stands; a new state starts from the world's rain and thunder levels.
        WeatherState state = PERSONAL_WEATHER.computeIfAbsent(player.m_142081_(),
            ignored -> new WeatherState(player.m_183503_().m_46722_(1.0F),
                player.m_183503_().m_46661_(1.0F)));
        state.weather = weather;
        state.resetting = false;
        // THUNDER targets full rain and thunder, RAIN rain only, and CLEAR neither.
        state.targetRain = weather == PersonalWeather.CLEAR ? 0.0F : 1.0F;
        state.targetThunder = weather == PersonalWeather.THUNDER ? 1.0F : 0.0F;
        // Switching to CLEAR while rain is still above zero keeps rain active so the fade is
        // visible; tick sends the deactivating event once rain reaches zero.
        sendControlAndLevels(player, state, state.currentRain > 0.0F
            || weather != PersonalWeather.CLEAR);
    }

    public static void clear(ServerPlayer player) {
        PERSONAL_WEATHER.remove(player.m_142081_());
    }

    public static void clearAndSendWorldWeather(ServerPlayer player) {
        WeatherState state = PERSONAL_WEATHER.get(player.m_142081_());
        // Without a personal state the world weather is sent straight away; otherwise the state
        // fades toward the world's levels and tick drops it on arrival.
        if (state == null) {
            sendWorldWeather(player);
            return;
        }
        state.resetting = true;
        state.targetRain = player.m_183503_().m_46722_(1.0F);
        state.targetThunder = player.m_183503_().m_46661_(1.0F);
        sendControlAndLevels(player, state, player.m_183503_().m_46471_()
            || state.currentRain > 0.0F);
    }

    public static void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, WeatherState>> iterator =
            PERSONAL_WEATHER.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, WeatherState> entry = iterator.next();
            ServerPlayer player = server.m_6846_()
                .m_11259_(entry.getKey());
            // Players no longer found in the player list lose their state.
            if (player == null) {
                iterator.remove();
                continue;
            }
            WeatherState state = entry.getValue();
            // While resetting, targets are re-read each tick so the fade follows world weather
            // that is itself changing.
            if (state.resetting) {
                state.targetRain = player.m_183503_().m_46722_(1.0F);
                state.targetThunder = player.m_183503_().m_46661_(1.0F);
            }
            float previousRain = state.currentRain;
            float previousThunder = state.currentThunder;
            state.currentRain = approach(state.currentRain, state.targetRain);
            state.currentThunder = approach(state.currentThunder, state.targetThunder);
            if (state.currentRain != previousRain
                || state.currentThunder != previousThunder) {
                sendLevels(player, state);
            }
            if (state.resetting && atTarget(state)) {
                // The entry is removed before the world weather is sent, so replaceWeatherPacket
                // finds no state and leaves later world packets unchanged.
                iterator.remove();
                sendWorldWeather(player);
                continue;
            }
            // Fires only on the tick the rain level first reaches zero, turning rain off on the
            // client after a fade to CLEAR.
            if (!state.resetting
                && state.weather == PersonalWeather.CLEAR
                && previousRain > 0.0F
                && state.currentRain == 0.0F) {
                sendControlAndLevels(player, state, false);
            }
        }
    }

    public static Packet<?> replaceWeatherPacket(ServerPlayer player, Packet<?> packet) {
        if (SENDING_CONTROL.get() || !(packet instanceof ClientboundGameEventPacket)) {
            return packet;
        }
        ClientboundGameEventPacket minecraftPacket = (ClientboundGameEventPacket)packet;
        WeatherState state = PERSONAL_WEATHER.get(player.m_142081_());
        if (state == null || !isWeatherEvent(minecraftPacket.m_132178_())) {
            return packet;
        }
        // World weather events are replaced by the player's personal levels
        ClientboundGameEventPacket.Type event = minecraftPacket.m_132178_();
        // The thunder level event carries the personal thunder level. Every other weather event,
        // including the world's activate and deactivate events, becomes a rain level event, so
        // world rain changes cannot switch rain on or off for this player. For example, a world
        // deactivate while personal rain is 0.6 arrives as a rain level of 0.6.
        if (event == ClientboundGameEventPacket.f_132161_) {
            return new ClientboundGameEventPacket(event, state.currentThunder);
        }
        return new ClientboundGameEventPacket(ClientboundGameEventPacket.f_132160_,
            state.currentRain);
    }

    public static void sendPersonalWeather(ServerPlayer player) {
        WeatherState state = PERSONAL_WEATHER.get(player.m_142081_());
        if (state == null) {
            return;
        }
        // Activation follows the same rule as clearAndSendWorldWeather when resetting, and as set
        // otherwise.
        sendControlAndLevels(player, state, state.resetting
            ? (player.m_183503_().m_46471_() || state.currentRain > 0.0F)
            : (state.weather != PersonalWeather.CLEAR || state.currentRain > 0.0F));
    }

    public static boolean suppressLightning(ServerPlayer player) {
        WeatherState state = PERSONAL_WEATHER.get(player.m_142081_());
        // True for CLEAR or RAIN personal weather; false when there is no state or a reset is in
        // progress.
        return state != null && !state.resetting && state.weather != PersonalWeather.THUNDER;
    }

    private static float approach(float current, float target) {
        // The change is clamped to one step and the result to 0 to 1: 0.3 toward 1 gives about
        // 0.31, and 0.995 toward 1 lands exactly on 1.
        return Mth.m_14036_(current + Mth.m_14036_(target - current, -TRANSITION_PER_TICK,
            TRANSITION_PER_TICK), 0.0F, 1.0F);
    }

    private static boolean atTarget(WeatherState state) {
        return state.currentRain == state.targetRain
            && state.currentThunder == state.targetThunder;
    }

    private static void sendControlAndLevels(ServerPlayer player, WeatherState state,
            boolean activate) {
        // The finally block clears the flag even if sending fails, so later world packets are
        // still rewritten.
        SENDING_CONTROL.set(true);
        try {
            player.f_8906_.m_141995_(new ClientboundGameEventPacket(activate
                ? ClientboundGameEventPacket.f_132154_
                : ClientboundGameEventPacket.f_132155_, 0.0F));
            sendLevels(player, state);
        } finally {
            SENDING_CONTROL.set(false);
        }
    }

    private static void sendLevels(ServerPlayer player, WeatherState state) {
        player.f_8906_.m_141995_(new ClientboundGameEventPacket(
            ClientboundGameEventPacket.f_132160_, state.currentRain));
        player.f_8906_.m_141995_(new ClientboundGameEventPacket(
            ClientboundGameEventPacket.f_132161_, state.currentThunder));
    }

    private static void sendWorldWeather(ServerPlayer player) {
        ServerLevel level = player.m_183503_();
        SENDING_CONTROL.set(true);
        try {
            player.f_8906_.m_141995_(new ClientboundGameEventPacket(level.m_46471_()
                ? ClientboundGameEventPacket.f_132154_
                : ClientboundGameEventPacket.f_132155_, 0.0F));
            player.f_8906_.m_141995_(new ClientboundGameEventPacket(
                ClientboundGameEventPacket.f_132160_,
                level.m_46722_(1.0F)));
            player.f_8906_.m_141995_(new ClientboundGameEventPacket(
                ClientboundGameEventPacket.f_132161_,
                level.m_46661_(1.0F)));
        } finally {
            SENDING_CONTROL.set(false);
        }
    }

    private static boolean isWeatherEvent(ClientboundGameEventPacket.Type event) {
        return event == ClientboundGameEventPacket.f_132154_
            || event == ClientboundGameEventPacket.f_132155_
            || event == ClientboundGameEventPacket.f_132160_
            || event == ClientboundGameEventPacket.f_132161_;
    }

    public enum PersonalWeather {
        CLEAR,
        RAIN,
        THUNDER
    }

    private static final class WeatherState {
        private PersonalWeather weather = PersonalWeather.CLEAR;
        private float currentRain;
        private float currentThunder;
        private float targetRain;
        private float targetThunder;
        /**
         * Set while fading back to world weather; it makes the targets track the world and lets
         * tick remove the state once they are reached.
         */
        private boolean resetting;

        private WeatherState(float currentRain, float currentThunder) {
            this.currentRain = currentRain;
            this.currentThunder = currentThunder;
        }
    }
}
