/*
 * Picks positions for metal ore but places no blocks itself, since the feature's placement hook
 * m_142674_ returns false without doing anything. findMetalPosition tests the surface position
 * with isValidMetalPosition and, by a coin flip or when the surface fails, scans the same column
 * downward through findCaveCandidate, which calls isValidMetalPosition at each height it tries.
 * isValidMetalPosition rejects BiomeUtil safe-zone and airfield positions and requires the
 * m_60713_ match with Blocks.f_50069_. It then runs a bounded breadth-first search,
 * hasNeighborAirPathToSky, from the six neighbours. Calls share no state: each search builds its
 * own queue and visited set.
 */
package com.lorvolia.mod.world.level.generation;

import com.mojang.serialization.Codec;
import com.lorvolia.mod.util.BiomeUtil;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import org.jetbrains.annotations.Nullable;

public final class GlobalMetalOreFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Cap on dequeued positions per search (2^18). A full quarry cube of radius 100 is 201^3,
     * about 8.1 million positions, so the budget can end a search early, and the search then
     * reports false.
     */
    private static final int CAVE_PATH_NODE_BUDGET = 262_144;
    private static final int CAVE_CANDIDATE_LIMIT = 12;
    /**
     * Radii are per-axis limits around the origin, so the default search stays inside a 19×19×19
     * cube.
     */
    private static final int DEFAULT_CAVE_PATH_RADIUS = 9;
    private static final int QUARRY_CAVE_PATH_RADIUS = 100;

    public GlobalMetalOreFeature() {
        super(Codec.unit(NoneFeatureConfiguration.f_67816_));
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        // 此处不放置任何方块。
        return false;
    }

    /** 位置不得位于安全区或空降场内，必须是石头，且相邻空气能连通到可见天空。 */
    public static boolean isValidMetalPosition(LevelReader level, BlockPos pos) {
        if (BiomeUtil.isSafeZone(level, pos) || BiomeUtil.isAirfield(level, pos)) {
            return false;
        }
        if (level.m_8055_(pos).m_60713_(Blocks.f_50069_)) {
            return hasNeighborAirPathToSky(level, pos);
        }
        return false;
    }

    /**
     * 从相邻空气出发在半径范围内做广度优先搜索，找到既能看到天空、天光又大于零的空气即成立。
     * 超出建筑高度、超出半径或所在区块未加载的位置直接跳过。
     */
    private static boolean hasNeighborAirPathToSky(LevelReader level, BlockPos origin) {
        // The radius depends on BiomeUtil.isQuarry at the origin, so quarry positions may connect
        // through far larger open spaces.
        int radius = BiomeUtil.isQuarry(level, origin) ? QUARRY_CAVE_PATH_RADIUS : DEFAULT_CAVE_PATH_RADIUS;
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        LongOpenHashSet visited = new LongOpenHashSet();

        // Seed phase: each neighbour that passes m_60795_ is tested for sky straight away and is
        // not bounds-checked. Positions are stored as longs from m_121878_, so the queue and set
        // hold no BlockPos objects.
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = origin.m_142300_(direction);
            if (level.m_8055_(neighbour).m_60795_()) {
                if (level.m_45527_(neighbour) && level.m_45517_(LightLayer.SKY, neighbour) > 0) {
                    return true;
                }
                if (visited.add(neighbour.m_121878_())) {
                    queue.enqueue(neighbour.m_121878_());
                }
            }
        }

        int processed = 0;
        // The post-increment counts dequeues, so the loop stops after exactly
        // CAVE_PATH_NODE_BUDGET positions have been expanded.
        while (!queue.isEmpty() && processed++ < CAVE_PATH_NODE_BUDGET) {
            BlockPos current = BlockPos.m_122022_(queue.dequeueLong());
            for (Direction direction : Direction.values()) {
                int neighbourX = current.m_123341_() + direction.m_122429_();
                int neighbourY = current.m_123342_() + direction.m_122430_();
                int neighbourZ = current.m_123343_() + direction.m_122431_();
                // Bounds are measured from the origin, not from the current node. Chunk
                // coordinates use an arithmetic shift, so x = -1 maps to chunk -1, not 0.
                if (neighbourY < level.m_141937_() || neighbourY >= level.m_151558_()
                    || Math.abs(neighbourX - origin.m_123341_()) > radius
                    || Math.abs(neighbourY - origin.m_123342_()) > radius
                    || Math.abs(neighbourZ - origin.m_123343_()) > radius
                    || !level.m_7232_(neighbourX >> 4, neighbourZ >> 4)) {
                    continue;
                }

                long encodedPosition = BlockPos.m_121882_(neighbourX, neighbourY, neighbourZ);
                // add both tests and marks a position, so each one is examined at most once.
                // Positions that fail m_60795_ stay marked too and are never re-tested.
                if (!visited.add(encodedPosition)) {
                    continue;
                }
                BlockPos neighbourPos = BlockPos.m_122022_(encodedPosition);
                // The sky test runs when a position is discovered rather than when it is dequeued,
                // so the search ends as soon as any open position sees sky.
                if (level.m_8055_(neighbourPos).m_60795_()) {
                    if (level.m_45527_(neighbourPos) && level.m_45517_(LightLayer.SKY, neighbourPos) > 0) {
                        return true;
                    }
                    queue.enqueue(encodedPosition);
                }
            }
        }
        // Reached when the open region is exhausted inside the bounds or the node budget runs out.
        return false;
    }

    /**
     * 地表位置有效时以 50% 概率直接保留；其余情况先尝试同一列下方的洞穴候选，
     * 找不到时有效地表仍作为结果返回。
     */
    @Nullable
    public static BlockPos findMetalPosition(LevelReader level, BlockPos surfacePos, Random random) {
        boolean surfaceValid = isValidMetalPosition(level, surfacePos);
        // Short-circuit: the coin is flipped only for a valid surface, so a valid surface goes to
        // the cave search about half the time, and an invalid one always does.
        if (!surfaceValid || random.nextBoolean()) {
            BlockPos caveCandidate = findCaveCandidate(level, surfacePos, random);
            if (caveCandidate != null) {
                return caveCandidate;
            }
        }
        // Null only when no cave candidate was found and the surface also failed validation.
        return surfaceValid ? surfacePos.m_7949_() : null;
    }

    @Nullable
    private static BlockPos findCaveCandidate(LevelReader level, BlockPos surfacePos, Random random) {
        // Example: with m_141937_ = -64 and surface y = 70, heights -63 through 68 are tried,
        // giving yRange 132.
        int minBlockY = level.m_141937_() + 1;
        int maxBlockY = surfacePos.m_123342_() - 2;
        if (maxBlockY < minBlockY) {
            return null;
        }

        int yRange = maxBlockY - minBlockY + 1;
        // The scan starts at a random offset and wraps around. With yRange 132 and startIndex 5,
        // it visits y 63 down to -63, then 68 down to 64.
        int startIndex = random.nextInt(yRange);
        int candidateCount = 0;
        for (int index = 0; index < yRange && candidateCount < CAVE_CANDIDATE_LIMIT; index++) {
            int y = maxBlockY - Math.floorMod(startIndex + index, yRange);
            BlockPos candidate = new BlockPos(surfacePos.m_123341_(), y, surfacePos.m_123343_());
            // Returns on the first valid height. Every attempt runs a full path search, so one
            // column can cost up to yRange searches.
            if (isValidMetalPosition(level, candidate)) {
                candidateCount++;
                return candidate;
            }
        }
        return null;
    }
}
