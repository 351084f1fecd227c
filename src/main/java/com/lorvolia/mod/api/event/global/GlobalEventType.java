package com.lorvolia.mod.api.event.global;

/**
 * The kind of a global multiplier event, one constant per hourly event type.
 */
public enum GlobalEventType {
    SCRAP_METAL_DROPS,
    WOOD_FARMING,
    STONE_FARMING,
    SULFUR_FARMING,
    METAL_FARMING
}
