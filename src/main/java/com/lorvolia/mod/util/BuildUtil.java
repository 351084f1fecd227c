package com.lorvolia.mod.util;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Rotation;

/**
 * Blueprint rotation: blueprint offsets are written for a player facing south (a platform grows
 * towards +z, in front of the player), and each rotation step turns them 90 degrees clockwise.
 */
public final class BuildUtil {
    private static final Rotation[] CLOCKWISE_STEPS = {
            Rotation.NONE, Rotation.CLOCKWISE_90, Rotation.CLOCKWISE_180, Rotation.COUNTERCLOCKWISE_90};

    private BuildUtil() {
    }

    /**
     * The rotation for offsets: the player's facing (south 0, west 1, north 2, east 3 quarter
     * turns) plus the blueprint steps. Vertical facings count as south.
     */
    public static Rotation getRotation(Direction facing, int rotationSteps) {
        int facingSteps = switch (facing) {
            case WEST -> 1;
            case NORTH -> 2;
            case EAST -> 3;
            default -> 0;
        };
        return getRotation(facingSteps + rotationSteps);
    }

    /** The rotation for block states: the blueprint steps alone, any integer taken modulo 4. */
    public static Rotation getRotation(int rotationSteps) {
        return CLOCKWISE_STEPS[Math.floorMod(rotationSteps, 4)];
    }
}
