/*
 * Builds a new plains-category Biome with snow precipitation on each create() call, with 0.0F and
 * 0.5F as its float settings. Its generation and spawn settings are built empty, and each call
 * returns a separate instance.
 */
package com.lorvolia.mod.world.level.biome;

import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class BiomeSafezone4 {
    
    public static Biome create() {
        // 8364543 is the only effect value here that differs from BiomeSafezone; the remaining
        // three integers are shared by every biome file here.
        BiomeSpecialEffects specEffects = new BiomeSpecialEffects.Builder()
                .m_48040_(8364543)
                .m_48019_(12638463)
                .m_48034_(4159204)
                .m_48037_(329011)
                .m_48018_();
        
        BiomeGenerationSettings genSettings = new BiomeGenerationSettings.Builder()
                .m_47831_();
        
        MobSpawnSettings mobSettings = new MobSpawnSettings.Builder()
                .m_48381_();
        
        return new Biome.BiomeBuilder()
                .m_47597_(Biome.Precipitation.SNOW)
                .m_47595_(Biome.BiomeCategory.PLAINS)
                .m_47609_(0.0F) // Temperatura fría
                .m_47611_(0.5F) // Humedad media
                .m_47603_(specEffects)
                .m_47605_(mobSettings)
                .m_47601_(genSettings)
                .m_47592_();
    }
}
