/*
 * Builds the military camp biome with the shortest spawn list shown: five MONSTER entries, four of
 * which repeat the shared base zombie entries. That list, special effects and a
 * generation-settings object with nothing added are combined with precipitation SNOW and category
 * PLAINS in Biome.BiomeBuilder.
 */
package com.lorvolia.mod.world.level.biome;

import com.craftingdead.survival.world.entity.SurvivalEntityTypes;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biome.BiomeCategory;
import net.minecraft.world.level.biome.Biome.Precipitation;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeSpecialEffects;
import net.minecraft.world.level.biome.MobSpawnSettings;

public class BiomeMilitaryCamp {

    public static Biome create() {
        // Of the four hex values, only the first differs from the other biome factories.
        BiomeSpecialEffects specEffects = new BiomeSpecialEffects.Builder()
                .m_48040_(0x7FA1FF)
                .m_48019_(0xc0d8ff)
                .m_48034_(0x3f76e4)
                .m_48037_(0x50533)
                .m_48018_();

        BiomeGenerationSettings genSettings = new BiomeGenerationSettings.Builder().m_47831_();

        MobSpawnSettings.Builder mobBuilder = new MobSpawnSettings.Builder();
        // The five weights total 720, so this entry at 200 gets about 28% of weighted picks.
        // SpawnerData arguments are type, weight, and minimum and maximum group size.
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(EntityType.f_20501_, 200, 2, 6)); //Zombie
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.WEAK_ZOMBIE.get(), 200, 2, 6));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.FAST_ZOMBIE.get(), 160, 2, 4));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.TANK_ZOMBIE.get(), 120, 1, 3));
        // At weight 40 out of 720, the winter soldier entry gets about 5.6% of picks, in groups of
        // one or two.
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.WINTER_SOLDIER_ZOMBIE.get(), 40, 1, 2));

        // No category other than MONSTER receives entries before this build call.
        MobSpawnSettings mobSettings = mobBuilder.m_48381_();

        // Both float values here differ from every other biome factory shown. All setters must run
        // before the final call, or Biome.BiomeBuilder throws.
        return new Biome.BiomeBuilder()
                .m_47597_(Precipitation.SNOW)
                .m_47595_(BiomeCategory.PLAINS)
                .m_47609_(0.0f)
                .m_47611_(0.5f)
                .m_47603_(specEffects)
                .m_47605_(mobSettings)
                .m_47601_(genSettings)
                .m_47592_();
    }
}
