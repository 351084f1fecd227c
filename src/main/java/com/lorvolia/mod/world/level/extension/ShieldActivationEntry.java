package com.lorvolia.mod.world.level.extension;

/**
 * One shield activation of a base: when it happened (epoch millis) and how many of the weekly
 * activation points it used.
 */
public record ShieldActivationEntry(long timestamp, int weeklyCost) {
}
