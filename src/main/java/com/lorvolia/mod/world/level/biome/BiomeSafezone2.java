/*
 * Builds a new Biome on every create() call. It uses the same effect values as BiomeSafezone
 * except the first integer, and sets no precipitation, the savanna category and floats 2.0F and
 * 0.0F. The generation and spawn builders are built with nothing added, so no features or mobs
 * come from this code.
 */
package com.lorvolia.mod.world.level.biome;

import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class BiomeSafezone2 {
    
    public static Biome create() {
        // Color del cielo #6EB1FF
        BiomeSpecialEffects specEffects = new BiomeSpecialEffects.Builder()
                .m_48040_(7254527) // #6EB1FF como color del cielo
                .m_48019_(12638463)
                .m_48034_(4159204)
                .m_48037_(329011)
                .m_48018_();
        
        BiomeGenerationSettings genSettings = new BiomeGenerationSettings.Builder()
                .m_47831_();
        
        MobSpawnSettings mobSettings = new MobSpawnSettings.Builder()
                .m_48381_();
        
        // Apart from the category, this chain matches BiomeSafezone3 argument for argument,
        // including the effects object.
        return new Biome.BiomeBuilder()
                .m_47597_(Biome.Precipitation.NONE)
                .m_47595_(Biome.BiomeCategory.SAVANNA)
                .m_47609_(2.0F) // Temperatura muy alta
                .m_47611_(0.0F) // Sin humedad
                .m_47603_(specEffects) // Usar los efectos con el cielo #6EB1FF
                .m_47605_(mobSettings)
                .m_47601_(genSettings)
                .m_47592_();
    }
}
