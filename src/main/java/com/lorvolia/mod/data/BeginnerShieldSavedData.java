package com.lorvolia.mod.data;

import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Remembers when the world's server first started, which decides how long the beginner shield
 * of a newly placed base lasts: the initial duration from the raid config, plus the configured
 * increment for every full increase interval since that first start.
 */
public final class BeginnerShieldSavedData extends SavedData {
    private static final String DATA_NAME = "beginner_shield";
    private static final long MILLIS_PER_HOUR = 3_600_000L;

    private long firstServerStartMillis;

    private BeginnerShieldSavedData(long firstServerStartMillis) {
        this.firstServerStartMillis = firstServerStartMillis;
    }

    /** Created (and saved) on the first call, which Addons makes at server start. */
    public static BeginnerShieldSavedData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) {
            throw new IllegalStateException("Overworld is missing");
        }
        return overworld.m_8895_().m_164861_(BeginnerShieldSavedData::load, BeginnerShieldSavedData::create, DATA_NAME);
    }

    private static BeginnerShieldSavedData create() {
        BeginnerShieldSavedData data = new BeginnerShieldSavedData(System.currentTimeMillis());
        data.m_77762_();
        return data;
    }

    /**
     * 0 when the initial duration is set to 0 (beginner shield disabled). For example, with 3 h
     * initial, a 24 h interval and 1 h increment, a base placed 50 h after the first start gets
     * 3 + 2 = 5 h.
     */
    public long getDurationForNewBaseMillis(long nowMillis) {
        long initial = RaidSettings.getBeginnerShieldDurationMillis();
        if (initial <= 0L) {
            return 0L;
        }
        long intervalMillis = Math.max(1L, RaidServerConfig.BEGINNER_SHIELD_INCREASE_INTERVAL_HOURS.get()) * MILLIS_PER_HOUR;
        long incrementMillis = Math.max(0L, RaidServerConfig.BEGINNER_SHIELD_DURATION_INCREMENT_HOURS.get()) * MILLIS_PER_HOUR;
        long intervals = Math.max(0L, nowMillis - this.firstServerStartMillis) / intervalMillis;
        // Saturates instead of overflowing for absurd configs.
        if (incrementMillis > 0L && intervals > (Long.MAX_VALUE - initial) / incrementMillis) {
            return Long.MAX_VALUE - nowMillis;
        }
        return initial + intervals * incrementMillis;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("FirstServerStart", this.firstServerStartMillis);
        return tag;
    }

    public static BeginnerShieldSavedData load(CompoundTag tag) {
        // A file without the value counts as a world that starts now.
        long firstStart = tag.m_128441_("FirstServerStart") ? tag.m_128454_("FirstServerStart") : System.currentTimeMillis();
        return new BeginnerShieldSavedData(firstStart);
    }
}
