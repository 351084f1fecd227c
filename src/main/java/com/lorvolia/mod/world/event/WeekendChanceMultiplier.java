/*
 * Scales an event chance by a configured multiplier during a weekend window, measured in the JVM's
 * default time zone, and caps the result at 1.0. Outside that window the chance is returned
 * unchanged.
 */
package com.lorvolia.mod.world.event;

import com.lorvolia.mod.config.Configuration;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

final class WeekendChanceMultiplier {
    static double apply(double chance, long now) {
        if (!isWeekend(now)) {
            return chance;
        }
        return Math.min(1.0D,
                chance * Configuration.SERVER_CONFIG.weekendEventTraderChanceMultiplier.get());
    }

    private static boolean isWeekend(long now) {
        ZonedDateTime dateTime = Instant.ofEpochMilli(now).atZone(ZoneId.systemDefault());
        var day = dateTime.getDayOfWeek();
        var hour = dateTime.getHour();
        // The window runs from Friday 18:00 through Sunday 21:59. For example, Sunday 22:30
        // returns false, so apply leaves the chance unscaled.
        return (day == DayOfWeek.FRIDAY && hour >= 18) || day == DayOfWeek.SATURDAY
                || (day == DayOfWeek.SUNDAY && hour < 22);
    }
}
