package com.lorvolia.mod.api.event.base;

/**
 * What dealt the raid damage of a BaseDamagedEvent: a C4 charge or any other explosive.
 */
public enum RaidDamageSource {
    C4,
    GRENADE
}
