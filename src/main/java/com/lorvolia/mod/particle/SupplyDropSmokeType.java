package com.lorvolia.mod.particle;

/**
 * Supply drop smoke variants.
 */
public enum SupplyDropSmokeType {
    /**
     * Reordering constants changes their ordinal values, so append new variants after CIVILIAN.
     */
    GREEN,
    ARMORY,
    RED,
    BUILDER,
    CIVILIAN
}
