/*
 * Registers a surface sulfur feature and adds it to the three quarry biomes, and reads per-biome
 * sulfur caps from the server config. register() builds the feature, wraps it in a configured
 * feature and then a placed feature, each under the same id, and stores the placed feature in
 * shared static state. addToBiome() reads that state, so it does nothing until register() has run.
 * capForBiome() and isQuarryBiome() match the same three quarry keys.
 */
package com.lorvolia.mod.world.level.generation;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.level.biome.AddonBiomes;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.data.BuiltinRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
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

public final class SulfurOreGeneration {
    /**
     * Null until register() runs; addToBiome reads null as "not yet registered".
     */
    private static PlacedFeature placedFeature;

    /**
     * Sums the three per-quarry caps, so caps of 10, 20 and 30 give 60.
     */
    public static int maxBlocksPerWorld() {
        return Configuration.SERVER_CONFIG.sulfurOreQuarryCap.get()
                + Configuration.SERVER_CONFIG.sulfurOreQuarry2Cap.get()
                + Configuration.SERVER_CONFIG.sulfurOreQuarry3Cap.get();
    }

    /** Returns the configured cap for the quarry biome, or 0 if the biome is not in the quarry set. */
    public static int capForBiome(Holder<Biome> biome) {
        // Keys are tried in the order QUARRY, QUARRY_2, QUARRY_3, and the first match wins.
        if (biome.m_203565_(AddonBiomes.QUARRY.getKey())) {
            return Configuration.SERVER_CONFIG.sulfurOreQuarryCap.get();
        }
        if (biome.m_203565_(AddonBiomes.QUARRY_2.getKey())) {
            return Configuration.SERVER_CONFIG.sulfurOreQuarry2Cap.get();
        }
        if (biome.m_203565_(AddonBiomes.QUARRY_3.getKey())) {
            return Configuration.SERVER_CONFIG.sulfurOreQuarry3Cap.get();
        }
        return 0;
    }

    /**
     * Uses the same three keys as capForBiome, so a true result means capForBiome returns a
     * configured cap rather than its fallback, though that cap may itself be 0.
     */
    public static boolean isQuarryBiome(Holder<Biome> biome) {
        return biome.m_203565_(AddonBiomes.QUARRY.getKey())
                || biome.m_203565_(AddonBiomes.QUARRY_2.getKey())
                || biome.m_203565_(AddonBiomes.QUARRY_3.getKey());
    }

    public static void register() {
        // The same id is reused below for the configured and placed registries, since each
        // registry has its own namespace of entries.
        QuarrySurfaceSulfurFeature feature = Registry.m_122965_(
                Registry.f_122839_,
                new ResourceLocation("tcdeuaddons", "quarry_surface_sulfur"),
                new QuarrySurfaceSulfurFeature()
        );

        ConfiguredFeature<?, ?> configured = (ConfiguredFeature<?, ?>) Registry.m_122965_(
                BuiltinRegistries.f_123861_,
                new ResourceLocation("tcdeuaddons", "quarry_surface_sulfur"),
                new ConfiguredFeature(feature, NoneFeatureConfiguration.f_67816_)
        );

        // Placement modifiers run in list order: a count of 1, a spread within the square, the
        // height set from the world-surface heightmap, then the biome filter.
        PlacedFeature placed = Registry.m_122965_(
                BuiltinRegistries.f_194653_,
                new ResourceLocation("tcdeuaddons", "quarry_surface_sulfur"),
                new PlacedFeature(
                        Holder.m_205709_(configured),
                        List.of(
                                CountPlacement.m_191628_(1),
                                InSquarePlacement.m_191715_(),
                                HeightmapPlacement.m_191702_(Heightmap.Types.WORLD_SURFACE_WG),
                                BiomeFilter.m_191561_()
                        )
                )
        );

        placedFeature = placed;
    }

    public static void addToBiome(BiomeLoadingEvent event) {
        // Skips biomes that load before register() has set the feature.
        if (placedFeature == null) {
            return;
        }

        // Matched by id here because the event supplies a biome name, not a holder.
        if (AddonBiomes.QUARRY.getId().equals(event.getName())
                || AddonBiomes.QUARRY_2.getId().equals(event.getName())
                || AddonBiomes.QUARRY_3.getId().equals(event.getName())) {
            event.getGeneration().m_204201_(
                    GenerationStep.Decoration.SURFACE_STRUCTURES,
                    Holder.m_205709_(placedFeature)
            );
        }
    }
}
