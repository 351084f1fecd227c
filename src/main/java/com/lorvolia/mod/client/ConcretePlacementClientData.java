/*
 * Client-side map from a base center position to an available water amount, written by update and
 * read with a caller-supplied fallback.
 */
package com.lorvolia.mod.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;

public final class ConcretePlacementClientData {

    private static final Map<BlockPos, Long> AVAILABLE_WATER = new HashMap<>();

    public static void update(BlockPos baseCenterPos, long availableWater) {
        // Negative amounts are stored as 0, and the key is the m_7949_ form of the position.
        // getAvailableWater also clamps its fallback, so a fallback of -5 yields 0 for an unknown
        // position.
        AVAILABLE_WATER.put(baseCenterPos.m_7949_(), Math.max(0L, availableWater));
    }

    public static long getAvailableWater(BlockPos baseCenterPos, long fallback) {
        return AVAILABLE_WATER.getOrDefault(baseCenterPos, Math.max(0L, fallback)).longValue();
    }
}
