/*
 * Removes from each biome, as it loads, every placed feature whose key namespace is
 * horror_element_mod, checking each generation step in turn. The handler runs at the lowest
 * priority, so features added by listeners at higher priorities are also removed.
 */
package com.lorvolia.mod.compat;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.event.world.BiomeLoadingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class HorrorElementsWorldgenCompat {
    private static final String HORROR_ELEMENTS_ID = "horror_element_mod";

    // Strips every placed feature registered under the Horror Elements namespace from biome generation.
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void removeHorrorElementFeatures(BiomeLoadingEvent event) {
        // Features are grouped by decoration step, so every step's list has to be filtered
        // separately.
        for (GenerationStep.Decoration step : GenerationStep.Decoration.values()) {
            List<Holder<PlacedFeature>> features = event.getGeneration().getFeatures(step);
            // A holder whose m_203543_ gives an empty Optional has no key to test, so
            // orElse(false) keeps it in the list.
            features.removeIf(feature -> feature.m_203543_()
                    .map(key -> HORROR_ELEMENTS_ID.equals(key.m_135782_().m_135827_()))
                    .orElse(false));
        }
    }
}
