/*
 * Runs the same neighbour-seeded air search as GlobalMetalOreFeature, split across calls with a
 * per-call node budget. The constructor seeds the search from the six neighbours of origin and
 * consults a shared Long2ByteMap where 1 means the sky was reached and 2 means it was not. Each
 * process call expands nodes until the outcome is known or its budget is spent. Queue, visited set
 * and counters persist between calls, so callers keep calling process while it returns PENDING,
 * then call cacheResult to share the outcome.
 */
package com.lorvolia.mod.world.level.generation;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;

/** 可分步执行、结果可缓存的空气连通性广度优先搜索。 */
final class IncrementalAirPathSearch {
    /**
     * Lifetime cap on dequeued nodes summed over all process calls, not per call.
     */
    private static final int NODE_LIMIT = 262_144;

    enum Status {
        PENDING,
        VALID,
        INVALID
    }

    /**
     * Reports the status after the call and the nodes dequeued during it; this count is 0 once the
     * status is settled.
     */
    record Step(Status status, int processedNodes) {
    }

    private final BlockPos origin;
    private final int radius;
    private final LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
    private final LongOpenHashSet visited = new LongOpenHashSet();
    private int totalProcessed;
    /**
     * Number of seeds queued. cacheResult trusts a VALID result only when this is exactly 1.
     */
    private int seedCount;
    /**
     * Set whenever an expansion was refused by height, radius or an unloaded chunk, so INVALID
     * then reflects limits rather than true isolation.
     */
    private boolean bounded;
    private Status status = Status.PENDING;

    IncrementalAirPathSearch(LevelReader level,
                             BlockPos origin,
                             int radius,
                             Long2ByteMap knownAirPaths) {
        this.origin = origin.m_7949_();
        this.radius = radius;

        for (Direction direction : Direction.values()) {
            BlockPos neighbour = origin.m_142300_(direction);
            if (!level.m_8055_(neighbour).m_60795_()) {
                continue;
            }

            // A stored 1 settles the search at once. A stored 2 drops this neighbour as a known
            // dead end. Any other value, including the map's default return for a missing key,
            // falls through to a fresh check.
            byte known = knownAirPaths.get(neighbour.m_121878_());
            if (known == 1) {
                status = Status.VALID;
                return;
            }
            if (known == 2) {
                continue;
            }
            if (canSeeSky(level, neighbour)) {
                status = Status.VALID;
                return;
            }
            if (visited.add(neighbour.m_121878_())) {
                queue.enqueue(neighbour.m_121878_());
            }
        }

        seedCount = visited.size();
        // No seeds left, because nothing passed m_60795_ or every open neighbour was cached as 2,
        // means the search fails without any processing.
        if (queue.isEmpty()) {
            status = Status.INVALID;
        }
    }

    /** 结果确定后才写入缓存：已访问的位置记为 1（可通向天空）或 2（不可）。 */
    void cacheResult(Long2ByteMap knownAirPaths) {
        // Caches only outcomes that hold for every visited position. With several seeds, some
        // visited nodes may belong to a region that never reached sky. A bounded or capped failure
        // proves nothing. VALID from the constructor leaves seedCount at 0, so it is never cached.
        if (status == Status.PENDING || (status == Status.VALID && seedCount != 1)
            || (status == Status.INVALID && (bounded || totalProcessed >= NODE_LIMIT))) {
            return;
        }
        // Visited also holds positions that failed m_60795_, and they receive the same value as
        // the open ones.
        byte value = (byte) (status == Status.VALID ? 1 : 2);
        LongIterator iterator = visited.iterator();
        while (iterator.hasNext()) {
            knownAirPaths.put(iterator.nextLong(), value);
        }
    }

    Step process(LevelReader level, int nodeBudget) {
        if (status != Status.PENDING) {
            return new Step(status, 0);
        }

        int processedThisStep = 0;
        // Stops on an empty queue, on the caller's step budget, or on the lifetime cap, whichever
        // comes first.
        while (!queue.isEmpty() && processedThisStep < nodeBudget && totalProcessed < NODE_LIMIT) {
            BlockPos current = BlockPos.m_122022_(queue.dequeueLong());
            processedThisStep++;
            totalProcessed++;

            for (Direction direction : Direction.values()) {
                int x = current.m_123341_() + direction.m_122429_();
                int y = current.m_123342_() + direction.m_122430_();
                int z = current.m_123343_() + direction.m_122431_();
                if (y < level.m_141937_() || y >= level.m_151558_()
                    || Math.abs(x - origin.m_123341_()) > radius
                    || Math.abs(y - origin.m_123342_()) > radius
                    || Math.abs(z - origin.m_123343_()) > radius
                    || !level.m_7232_(x >> 4, z >> 4)) {
                    bounded = true;
                    continue;
                }

                long encoded = BlockPos.m_121882_(x, y, z);
                if (!visited.add(encoded)) {
                    continue;
                }
                BlockPos next = BlockPos.m_122022_(encoded);
                if (!level.m_8055_(next).m_60795_()) {
                    continue;
                }
                // Returns at once and leaves the queue non-empty. The status, not the queue, marks
                // completion.
                if (canSeeSky(level, next)) {
                    status = Status.VALID;
                    return new Step(status, processedThisStep);
                }
                queue.enqueue(encoded);
            }
        }

        // A search stopped only by the step budget stays PENDING. For example, 2,500 needed nodes
        // with a budget of 1,000 takes three calls.
        if (queue.isEmpty() || totalProcessed >= NODE_LIMIT) {
            status = Status.INVALID;
        }
        return new Step(status, processedThisStep);
    }

    private static boolean canSeeSky(LevelReader level, BlockPos pos) {
        return level.m_45527_(pos) && level.m_45517_(LightLayer.SKY, pos) > 0;
    }
}
