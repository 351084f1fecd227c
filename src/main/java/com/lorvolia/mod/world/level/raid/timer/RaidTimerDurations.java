/*
 * Snapshots the raid timer settings from the server config, converting each from its configured
 * unit into milliseconds so callers compare and scale plain long values.
 */
package com.lorvolia.mod.world.level.raid.timer;

import com.lorvolia.mod.config.RaidServerConfig;

import java.util.concurrent.TimeUnit;

/**
 * An immutable snapshot, so two captures taken before and after a config change give the old and
 * new lengths that RaidTimerRescaler scales between.
 */
public record RaidTimerDurations(long siegeMillis, long recoveringMillis, long beginnerShieldMillis,
                                 long normalShieldMillis, long premiumShieldMillis, long sleepingBagCooldownMillis,
                                 long siegeLadderDelayMillis, long siegeLadderDecayMillis, long lootBagLifetimeMillis) {
    /**
     * Seconds, hours and minutes are converted per field: a 90 second siege becomes 90,000 ms and
     * a 24 hour shield 86,400,000 ms. The ladder delay and decay fields read the decay delay and
     * decay duration settings.
     */
    public static RaidTimerDurations capture() {
        return new RaidTimerDurations(
            TimeUnit.SECONDS.toMillis(RaidServerConfig.SIEGE_DURATION_SECONDS.get()),
            TimeUnit.SECONDS.toMillis(RaidServerConfig.RECOVERING_DURATION_SECONDS.get()),
            TimeUnit.HOURS.toMillis(RaidServerConfig.BEGINNER_SHIELD_INITIAL_DURATION_HOURS.get()),
            TimeUnit.HOURS.toMillis(RaidServerConfig.NORMAL_SHIELD_DURATION_HOURS.get()),
            TimeUnit.HOURS.toMillis(RaidServerConfig.PREMIUM_SHIELD_DURATION_HOURS.get()),
            TimeUnit.SECONDS.toMillis(RaidServerConfig.SLEEPING_BAG_COOLDOWN_SECONDS.get()),
            TimeUnit.SECONDS.toMillis(RaidServerConfig.SIEGE_LADDER_DECAY_DELAY_SECONDS.get()),
            TimeUnit.SECONDS.toMillis(RaidServerConfig.SIEGE_LADDER_DECAY_DURATION_SECONDS.get()),
            TimeUnit.MINUTES.toMillis(RaidServerConfig.LOOT_BAG_LIFETIME_MINUTES.get()));
    }
}
