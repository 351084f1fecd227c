/*
 * Decides whether a position may take a rock or a stick by examining the block beneath it, the
 * biome and a shared set of checks. Rocks accept six specific ground blocks, or a tagged block in
 * a limited biome set. Sticks accept two ground blocks inside a listed set of biomes. Both end
 * with common, whose base-radius test runs only when checkBase is true, as SurfaceResourceManager
 * passes before placing.
 */
package com.lorvolia.mod.world.level.generation;

import com.lorvolia.mod.util.BiomeUtil;
import com.lorvolia.mod.world.level.biome.AddonBiomes;
import com.lorvolia.mod.world.level.extension.BaseManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class SurfaceResourceRules {
    /**
     * Because && binds tighter than ||, the biome test applies only to the f_198156_ tag branch,
     * while common applies to every branch.
     */
    public static boolean isRockCandidate(ServerLevel level, BlockPos pos, boolean checkBase) {
        BlockState below = level.m_8055_(pos.m_7495_());
        return (below.m_60713_(Blocks.f_50440_)
                || below.m_60713_(Blocks.f_50599_)
                || below.m_60713_(Blocks.f_50069_)
                || below.m_60713_(Blocks.f_50334_)
                || below.m_60713_(Blocks.f_50228_)
                || below.m_60713_(Blocks.f_50122_)
                || below.m_204336_(BlockTags.f_198156_) && isBadlandsBiome(level, pos))
                && common(level, pos, checkBase);
    }

    public static boolean isStickCandidate(ServerLevel level, BlockPos pos, boolean checkBase) {
        BlockState below = level.m_8055_(pos.m_7495_());
        // Only two ground blocks qualify, and the biome must also pass isStickBiome.
        return (below.m_60713_(Blocks.f_50440_) || below.m_60713_(Blocks.f_50599_))
                && isStickBiome(level, pos)
                && common(level, pos, checkBase);
    }

    private static boolean common(ServerLevel level, BlockPos pos, boolean checkBase) {
        // The position must pass m_46859_ and have an m_45524_ value strictly above 4 (5 passes, 4
        // fails); the base-centre test is skipped when checkBase is false.
        return level.m_46859_(pos)
                && level.m_45524_(pos, 0) > 4
                && (!checkBase || !BaseManager.isInsideBaseCenterRadius(level, pos));
    }

    private static boolean isStickBiome(ServerLevel level, BlockPos pos) {
        // An unresolved biome key becomes null, which equals none of the listed keys, so only
        // BiomeUtil.isQuarry can then accept the position.
        var biome = level.m_5962_().m_175515_(Registry.f_122885_)
                .m_7854_(level.m_204166_(pos).m_203334_()).orElse(null);
        return biome == Biomes.f_48202_
                || biome == Biomes.f_48205_
                || biome == Biomes.f_48151_
                || biome == Biomes.f_48222_
                || biome == Biomes.f_186769_
                || biome == Biomes.f_48207_
                || biome == Biomes.f_48157_
                || biome == Biomes.f_186767_
                || biome == Biomes.f_48206_
                || biome == Biomes.f_186764_
                || biome == Biomes.f_48149_
                || biome == Biomes.f_186762_
                || biome == Biomes.f_48179_
                || biome == Biomes.f_186765_
                || biome == Biomes.f_48176_
                || biome == Biomes.f_186768_
                || biome == Biomes.f_48159_
                || biome == Biomes.f_48194_
                || biome == Biomes.f_186753_
                || BiomeUtil.isQuarry(level, pos)
                || biome == AddonBiomes.SAWMILL.getKey()
                || biome == AddonBiomes.AIRFIELD.getKey();
    }

    private static boolean isBadlandsBiome(ServerLevel level, BlockPos pos) {
        // Uses the same lookup as isStickBiome; its three listed keys and the quarry check are
        // also accepted there, so these biomes allow both rocks and sticks.
        var biome = level.m_5962_().m_175515_(Registry.f_122885_)
                .m_7854_(level.m_204166_(pos).m_203334_()).orElse(null);
        return biome == Biomes.f_48159_
                || biome == Biomes.f_48194_
                || biome == Biomes.f_186753_
                || BiomeUtil.isQuarry(level, pos);
    }
}
