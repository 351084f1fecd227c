/*
 * Builds a new rain, forest-category Biome on every create() call, with 0.7F and 0.8F as its two
 * float settings. The generation and mob-spawn builders are built without any additions, so this
 * code adds no features or spawns.
 */
package com.lorvolia.mod.world.level.biome;

import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class BiomeSafezone {
    
    public static Biome create() {
        // Only the first integer differs among the biome files here; the other three are the same
        // in all five.
        BiomeSpecialEffects specEffects = new BiomeSpecialEffects.Builder()
                .m_48040_(7972607)
                .m_48019_(12638463)
                .m_48034_(4159204)
                .m_48037_(329011)
                .m_48018_();
        
        BiomeGenerationSettings genSettings = new BiomeGenerationSettings.Builder()
                .m_47831_();
        
        MobSpawnSettings mobSettings = new MobSpawnSettings.Builder()
                .m_48381_();
        
        return new Biome.BiomeBuilder()
                .m_47597_(Biome.Precipitation.RAIN)
                .m_47595_(Biome.BiomeCategory.FOREST)
                .m_47609_(0.7F)
                .m_47611_(0.8F)
                .m_47603_(specEffects)
                .m_47605_(mobSettings)
                .m_47601_(genSettings)
                .m_47592_();
    }
}
