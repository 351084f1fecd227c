/*
 * Builds a Biome that matches BiomeSafezone in effects, precipitation, category and floats. It
 * differs only in adding one monster spawn entry before the spawn settings are built.
 */
package com.lorvolia.mod.world.level.biome;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class BiomeSawmill {
    
    public static Biome create() {
        BiomeSpecialEffects specEffects = new BiomeSpecialEffects.Builder()
                .m_48040_(7972607)
                .m_48019_(12638463)
                .m_48034_(4159204)
                .m_48037_(329011)
                .m_48018_();
        
        BiomeGenerationSettings genSettings = new BiomeGenerationSettings.Builder()
                .m_47831_();
        
        // The spawn builder is kept in a variable so the entry can be added before m_48381_ is
        // called on it.
        MobSpawnSettings.Builder mobBuilder = new MobSpawnSettings.Builder();
        // Per SpawnerData's arguments, this is weight 100 and a group size of 2 to 6 entities of
        // type f_20501_ in the MONSTER category.
        mobBuilder.m_48376_(MobCategory.MONSTER, new MobSpawnSettings.SpawnerData(EntityType.f_20501_, 100, 2, 6));
        MobSpawnSettings mobSettings = mobBuilder.m_48381_();
        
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
