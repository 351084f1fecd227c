package com.lorvolia.mod.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Total wall-clock time it has rained in a level, kept in that level's storage. Addons updates it
 * every server tick and water pumps read it to credit the rain that fell since they last looked.
 */
public final class RainHistorySavedData extends SavedData {
    private static final String DATA_NAME = "rain_history";

    private long totalRainMillis;
    /**
     * Not saved: the first update after a start only takes a sample, so time the server was down
     * is never counted as rain.
     */
    private long lastUpdateMillis = -1L;
    private boolean wasRaining;

    public static RainHistorySavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(RainHistorySavedData::load, RainHistorySavedData::new, DATA_NAME);
    }

    /**
     * Adds the time since the last update when it was raining at the last update, then returns
     * the total. A clock that went backwards adds nothing.
     */
    public long updateAndGet(ServerLevel level, long nowMillis) {
        if (this.lastUpdateMillis >= 0L && this.wasRaining && nowMillis > this.lastUpdateMillis) {
            long elapsed = nowMillis - this.lastUpdateMillis;
            this.totalRainMillis = elapsed > Long.MAX_VALUE - this.totalRainMillis ? Long.MAX_VALUE : this.totalRainMillis + elapsed;
            m_77762_();
        }
        if (nowMillis > this.lastUpdateMillis) {
            this.lastUpdateMillis = nowMillis;
        }
        this.wasRaining = level.m_46471_();
        return this.totalRainMillis;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("TotalRainMillis", this.totalRainMillis);
        return tag;
    }

    public static RainHistorySavedData load(CompoundTag tag) {
        RainHistorySavedData data = new RainHistorySavedData();
        data.totalRainMillis = Math.max(0L, tag.m_128454_("TotalRainMillis"));
        return data;
    }
}
