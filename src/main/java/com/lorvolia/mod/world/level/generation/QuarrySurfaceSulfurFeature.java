/*
 * Feature that places nothing itself and offers static checks for where sulfur ore may go: a stone
 * block in a quarry biome from which a chain of air blocks reaches a block that sees the sky with
 * sky light above zero. findSulfurPosition may keep the given surface position or look for exposed
 * stone lower in the same column. The path check is a breadth-first search limited by a node
 * budget and by a cube around the starting block.
 */
package com.lorvolia.mod.world.level.generation;

import com.mojang.serialization.Codec;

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

public final class QuarrySurfaceSulfurFeature extends Feature<NoneFeatureConfiguration> {
    // Limits for the breadth-first search from a candidate through air to open sky.
    private static final int CAVE_PATH_NODE_BUDGET = 262_144;
    /**
     * Nodes more than 100 blocks from the origin on any axis are never visited.
     */
    private static final int CAVE_PATH_RADIUS = 100;
    /**
     * At most 12 exposed stones are fully tested per column, since each test can run a whole
     * breadth-first search.
     */
    private static final int CAVE_CANDIDATE_LIMIT = 12;

    public QuarrySurfaceSulfurFeature() {
        super(Codec.unit(NoneFeatureConfiguration.f_67816_));
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        // Returning false means this feature never changes the world during generation.
        return false;
    }

    public static boolean isValidSulfurPosition(LevelReader level, BlockPos pos) {
        if (!level.m_8055_(pos).m_60713_(Blocks.f_50069_) || !SulfurOreGeneration.isQuarryBiome(level.m_204166_(pos))) {
            return false;
        }
        return hasNeighborAirPathToSky(level, pos);
    }

    /**
     * When the surface is valid, a coin flip decides whether to try a cave first; if that finds
     * nothing, the surface is returned. When the surface is invalid, only a cave candidate or null
     * can come back.
     */
    public static @Nullable BlockPos findSulfurPosition(LevelReader level, BlockPos surfacePos, Random random) {
        boolean surfaceValid = isValidSulfurPosition(level, surfacePos);
        if (!surfaceValid || random.nextBoolean()) {
            BlockPos cave = findCaveCandidate(level, surfacePos, random);
            if (cave != null) {
                return cave;
            }
        }
        return surfaceValid ? surfacePos.m_7949_() : null;
    }

    /**
     * Scans from one block above the level minimum to two below the surface, starting at a random
     * height and wrapping. Example: height 10 and start offset 3 visit max-3 down to min, then
     * max, max-1 and max-2.
     */
    private static @Nullable BlockPos findCaveCandidate(LevelReader level, BlockPos surfacePos, Random random) {
        int minimumY = level.m_141937_() + 1;
        int maximumY = surfacePos.m_123342_() - 2;
        if (maximumY < minimumY) {
            return null;
        }

        int height = maximumY - minimumY + 1;
        int startOffset = random.nextInt(height);
        int exposedCandidates = 0;
        for (int offset = 0; offset < height && exposedCandidates < CAVE_CANDIDATE_LIMIT; offset++) {
            int y = maximumY - Math.floorMod(startOffset + offset, height);
            BlockPos candidate = new BlockPos(surfacePos.m_123341_(), y, surfacePos.m_123343_());
            if (!isExposedQuarryStone(level, candidate)) {
                continue;
            }
            exposedCandidates++;
            if (isValidSulfurPosition(level, candidate)) {
                return candidate;
            }
        }
        return null;
    }

    private static boolean isExposedQuarryStone(LevelReader level, BlockPos pos) {
        if (!level.m_8055_(pos).m_60713_(Blocks.f_50069_) || !SulfurOreGeneration.isQuarryBiome(level.m_204166_(pos))) {
            return false;
        }
        // Any of the six neighbours being air counts as exposed.
        for (Direction direction : Direction.values()) {
            if (level.m_8055_(pos.m_142300_(direction)).m_60795_()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Seeds the search with the origin's air neighbours and returns true at once if a seed already
     * sees the sky. Positions are marked visited before the air test, so solid blocks are read
     * only once. Coordinates outside the world height or the radius cube, or in chunks failing
     * m_7232_, are skipped. After 262,144 dequeued nodes the search gives up and returns false.
     */
    private static boolean hasNeighborAirPathToSky(LevelReader level, BlockPos origin) {
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        LongOpenHashSet visited = new LongOpenHashSet();
        for (Direction direction : Direction.values()) {
            BlockPos start = origin.m_142300_(direction);
            if (!level.m_8055_(start).m_60795_()) continue;
            if (sees(level, start)) {
                return true;
            }
            if (visited.add(start.m_121878_())) {
                queue.enqueue(start.m_121878_());
            }
        }

        if (queue.isEmpty()) return false;

        int minimumY = level.m_141937_();
        int maximumY = level.m_151558_() - 1;
        int processed = 0;
        while (!queue.isEmpty() && processed++ < CAVE_PATH_NODE_BUDGET) {
            BlockPos current = BlockPos.m_122022_(queue.dequeueLong());
            for (Direction direction : Direction.values()) {
                int x = current.m_123341_() + direction.m_122429_();
                int y = current.m_123342_() + direction.m_122430_();
                int z = current.m_123343_() + direction.m_122431_();
                if (y < minimumY || y > maximumY) continue;
                if (Math.abs(x - origin.m_123341_()) > CAVE_PATH_RADIUS) continue;
                if (Math.abs(y - origin.m_123342_()) > CAVE_PATH_RADIUS) continue;
                if (Math.abs(z - origin.m_123343_()) > CAVE_PATH_RADIUS) continue;
                if (!level.m_7232_(x >> 4, z >> 4)) continue;

                long packed = BlockPos.m_121882_(x, y, z);
                if (!visited.add(packed)) continue;
                BlockPos next = BlockPos.m_122022_(packed);
                if (!level.m_8055_(next).m_60795_()) continue;
                if (sees(level, next)) {
                    return true;
                }
                queue.enqueue(packed);
            }
        }
        return false;
    }

    /**
     * A block counts only if both m_45527_ holds and its sky light is above zero.
     */
    private static boolean sees(LevelReader level, BlockPos pos) {
        return level.m_45527_(pos) && level.m_45517_(LightLayer.SKY, pos) > 0;
    }
}
