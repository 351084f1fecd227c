/*
 * Formats tick or millisecond durations as "Xm Ys", rounding partial seconds up and clamping
 * negatives to zero.
 */
package com.lorvolia.mod.util;

public final class TimeUtil {
    public static final int TICKS_PER_SECOND = 20;

    public static String formatTicksAsMinutesSeconds(int ticks) {
        // Ceiling division: 21 ticks give 2 seconds and 0 stays 0, while -5 gives (-5+19)/20 = 0.
        int totalSeconds = Math.max(0, (ticks + TICKS_PER_SECOND - 1) / TICKS_PER_SECOND);
        return formatSecondsAsMinutesSeconds(totalSeconds);
    }

    public static String formatMillisAsMinutesSeconds(long millis) {
        long totalSeconds = Math.max(0L, (millis + 999L) / 1000L);
        return formatSecondsAsMinutesSeconds(totalSeconds);
    }

    private static String formatSecondsAsMinutesSeconds(long totalSeconds) {
        long minutes = totalSeconds / 60;
        long seconds = totalSeconds % 60;
        // For example, 125 seconds prints as "2m 5s".
        return minutes + "m " + seconds + "s";
    }
}
