package com.lorvolia.mod.util;

import com.lorvolia.mod.tags.AddonBlockTags;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Block searches for the base placement rules, and position conversion.
 */
public final class BlockUtil {
    private BlockUtil() {
    }

    /**
     * The nearest block tagged base_blocked_blocks within the radius (a sphere around the
     * centre), or empty. Like the search below, it skips the centre, where the base centre goes.
     */
    public static Optional<BlockPos> findNearestBaseBlockedBlock(Level level, BlockPos center, int radius) {
        return findNearest(level, center, radius, radius, state -> state.m_204336_(AddonBlockTags.BASE_BLOCKED_BLOCKS));
    }

    /**
     * The nearest obstructing block (not air, not replaceable like grass) at the centre's height
     * within the radius, or empty.
     */
    public static Optional<BlockPos> findNearestBlockAtSameHeight(Level level, BlockPos center, int radius) {
        return findNearest(level, center, radius, 0,
                state -> !state.m_60795_() && !state.m_60767_().m_76336_());
    }

    /** The block position containing the point (coordinates floored). */
    public static BlockPos fromVec3(Vec3 vec) {
        return new BlockPos((int) Math.floor(vec.f_82479_), (int) Math.floor(vec.f_82480_), (int) Math.floor(vec.f_82481_));
    }

    private static Optional<BlockPos> findNearest(Level level, BlockPos center, int radius, int verticalRadius,
            Predicate<BlockState> matches) {
        if (radius < 0) {
            return Optional.empty();
        }
        long radiusSquared = (long) radius * radius;
        BlockPos nearest = null;
        long nearestDistance = Long.MAX_VALUE;
        for (int dy = -verticalRadius; dy <= verticalRadius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    long distance = (long) dx * dx + (long) dy * dy + (long) dz * dz;
                    if (distance == 0 || distance > radiusSquared || distance >= nearestDistance) {
                        continue;
                    }
                    BlockPos pos = center.m_142082_(dx, dy, dz);
                    // Unloaded chunks are not loaded for the search.
                    if (level.m_46805_(pos) && matches.test(level.m_8055_(pos))) {
                        nearest = pos;
                        nearestDistance = distance;
                    }
                }
            }
        }
        return Optional.ofNullable(nearest);
    }
}
