package com.lorvolia.mod.api.event.trader;

/**
 * Who killed a custom trader: a player, another entity, or no known attacker.
 */
public enum TraderKillerType {
    UNKNOWN,
    PLAYER,
    ENTITY
}
