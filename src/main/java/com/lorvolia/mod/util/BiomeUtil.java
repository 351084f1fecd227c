package com.lorvolia.mod.util;

import com.lorvolia.mod.world.level.biome.AddonBiomes;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelReader;

/**
 * Which addon biome a position or biome id belongs to: the four safe zones (no PvP, building or
 * farming), the airfield (no ores) and the three quarries (sulfur and bonus ores). Works on both
 * sides; biome ids are compared, so nothing is read from the biome registry.
 */
public final class BiomeUtil {
    private static final Set<ResourceLocation> SAFE_ZONES = Set.of(
            AddonBiomes.SAFEZONE.getId(),
            AddonBiomes.SAFEZONE_2.getId(),
            AddonBiomes.SAFEZONE_3.getId(),
            AddonBiomes.SAFEZONE_4.getId());
    private static final Set<ResourceLocation> QUARRIES = Set.of(
            AddonBiomes.QUARRY.getId(),
            AddonBiomes.QUARRY_2.getId(),
            AddonBiomes.QUARRY_3.getId());

    private BiomeUtil() {
    }

    public static boolean isSafeZone(LevelReader level, BlockPos pos) {
        return biomeAt(level, pos).map(BiomeUtil::isSafeZone).orElse(false);
    }

    /** False for a null name (Set.of would throw on it). */
    public static boolean isSafeZone(ResourceLocation biomeName) {
        return biomeName != null && SAFE_ZONES.contains(biomeName);
    }

    public static boolean isAirfield(LevelReader level, BlockPos pos) {
        return biomeAt(level, pos).map(BiomeUtil::isAirfield).orElse(false);
    }

    public static boolean isAirfield(ResourceLocation biomeName) {
        return AddonBiomes.AIRFIELD.getId().equals(biomeName);
    }

    public static boolean isQuarry(LevelReader level, BlockPos pos) {
        return biomeAt(level, pos).map(BiomeUtil::isQuarry).orElse(false);
    }

    public static boolean isQuarry(ResourceLocation biomeName) {
        return biomeName != null && QUARRIES.contains(biomeName);
    }

    /** By the biome at the player's block position; false without a player or level. */
    public static boolean isPlayerInSafeZone(Player player) {
        return player != null && player.f_19853_ != null && isSafeZone(player.f_19853_, player.m_142538_());
    }

    /** Empty for a biome that has no registry key (a direct biome). */
    private static Optional<ResourceLocation> biomeAt(LevelReader level, BlockPos pos) {
        return level.m_204166_(pos).m_203543_().map(ResourceKey::m_135782_);
    }
}
