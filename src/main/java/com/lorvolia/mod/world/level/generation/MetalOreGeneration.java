/*
 * Registers GlobalMetalOreFeature, one configured feature and two placed features under the
 * "tcdeuaddons" namespace, then attaches the placed features to biomes from BiomeLoadingEvent.
 * register must run before addToBiome, because addToBiome does nothing while normalFeature is
 * null. Both placed features wrap the same configured feature with identical placement and differ
 * only in id. Quarry biomes receive both, so they get two placement passes per chunk.
 */
package com.lorvolia.mod.world.level.generation;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.BiomeUtil;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.data.BuiltinRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.placement.BiomeFilter;
import net.minecraft.world.level.levelgen.placement.CountPlacement;
import net.minecraft.world.level.levelgen.placement.HeightmapPlacement;
import net.minecraft.world.level.levelgen.placement.InSquarePlacement;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.event.world.BiomeLoadingEvent;

public final class MetalOreGeneration {
    /**
     * Written only by register and read by addToBiome. Null until register has run.
     */
    private static PlacedFeature normalFeature;
    private static PlacedFeature quarryBonusFeature;

    /** 服务器配置中的每个世界金属矿方块上限。 */
    public static int maxBlocksPerWorld() {
        // Reads the config value on every call, so later config changes are seen.
        return Configuration.SERVER_CONFIG.metalOreWorldCap.get();
    }

    public static void register() {
        GlobalMetalOreFeature feature = Registry.m_122965_(
            Registry.f_122839_,
            new ResourceLocation("tcdeuaddons", "global_metal_ore"),
            new GlobalMetalOreFeature()
        );

        ConfiguredFeature<?, ?> configuredFeature = Registry.m_122965_(
            BuiltinRegistries.f_123861_,
            new ResourceLocation("tcdeuaddons", "global_metal_ore"),
            new ConfiguredFeature<>(feature, NoneFeatureConfiguration.f_67816_)
        );

        normalFeature = registerPlaced("global_metal_ore", configuredFeature);

        // Same configured feature as normalFeature, kept under a separate id so it can be added as
        // a second, independent entry.
        quarryBonusFeature = registerPlaced("quarry_bonus_metal_ore", configuredFeature);
    }

    /**
     * Modifiers apply in list order: CountPlacement with 1, then the in-square spread, then the
     * WORLD_SURFACE_WG heightmap, then the biome filter.
     */
    private static PlacedFeature registerPlaced(String path, ConfiguredFeature<?, ?> configuredFeature) {
        return Registry.m_122965_(
            BuiltinRegistries.f_194653_,
            new ResourceLocation("tcdeuaddons", path),
            new PlacedFeature(
                Holder.m_205709_(configuredFeature),
                List.of(
                    CountPlacement.m_191628_(1),
                    InSquarePlacement.m_191715_(),
                    HeightmapPlacement.m_191702_(Heightmap.Types.WORLD_SURFACE_WG),
                    BiomeFilter.m_191561_()
                )
            )
        );
    }

    /**
     * 安全区与空降场以外的生物群系加入普通金属矿特征；
     * 采石场生物群系再额外加入一份附加特征。
     */
    public static void addToBiome(BiomeLoadingEvent event) {
        // Skips the biome before any feature is added, so safe zones and airfields get neither
        // feature.
        if (normalFeature == null
            || BiomeUtil.isSafeZone(event.getName())
            || BiomeUtil.isAirfield(event.getName())) {
            return;
        }

        event.getGeneration().m_204201_(
            GenerationStep.Decoration.SURFACE_STRUCTURES,
            Holder.m_205709_(normalFeature)
        );

        // Checked after the normal feature is added, so a quarry biome holds both entries in
        // SURFACE_STRUCTURES.
        if (quarryBonusFeature != null && BiomeUtil.isQuarry(event.getName())) {
            event.getGeneration().m_204201_(
                GenerationStep.Decoration.SURFACE_STRUCTURES,
                Holder.m_205709_(quarryBonusFeature)
            );
        }
    }
}
