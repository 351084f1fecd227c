/*
 * Rescales a running timer to a new duration while keeping the same fraction of time left; a timer
 * already ended keeps its timestamps and only takes the new duration, with negatives clamped to
 * zero.
 */
package com.lorvolia.mod.util;

import net.minecraft.util.Mth;

public final class RealTimeUtil {
    public static TimerState rescaleTimer(long startTimestamp, long endTimestamp, long newDurationMillis, long now) {
        if (endTimestamp <= now) {
            return new TimerState(startTimestamp, endTimestamp, Math.max(0L, newDurationMillis));
        }
        // The floor of 1 avoids dividing by zero when start equals end.
        long oldDuration = Math.max(1L, endTimestamp - startTimestamp);
        long oldRemaining = Math.max(0L, endTimestamp - now);
        double remainingPercent = Mth.m_14008_((double) oldRemaining / oldDuration, 0.0, 1.0);
        long duration = Math.max(0L, newDurationMillis);
        // Example: a 60 s timer with 15 s left is 25%; rescaled to 120 s, 30 s remain and the
        // start moves to now minus 90 s.
        long newRemaining = Math.round(duration * remainingPercent);
        long newElapsed = duration - newRemaining;
        return new TimerState(now - newElapsed, now + newRemaining, duration);
    }

    public record TimerState(long startTimestamp, long endTimestamp, long durationMillis) {
    }
}
