/*
 * Names three kinds of base damage: raid, decay and water starvation.
 */
package com.lorvolia.mod.world.level.raid;

public enum BaseDamageType {
    RAID,
    DECAY,
    WATER_STARVATION
}
