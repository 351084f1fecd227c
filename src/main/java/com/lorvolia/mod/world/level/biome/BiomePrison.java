/*
 * Builds the prison biome. A ten-entry MONSTER spawn list is combined with special effects and a
 * generation-settings object with nothing added. Precipitation is NONE and category is DESERT. Its
 * first effects value and both float values match the airfield biome, while the category and
 * spawns differ.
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

public class BiomePrison {

    public static Biome create() {
        // Only the first hex value varies between the biome factories; this one, 0x6EB1FF, is
        // shared with the airfield and second quarry biomes.
        BiomeSpecialEffects specEffects = new BiomeSpecialEffects.Builder()
                .m_48040_(0x6EB1FF)
                .m_48019_(0xc0d8ff)
                .m_48034_(0x3f76e4)
                .m_48037_(0x50533)
                .m_48018_();

        BiomeGenerationSettings genSettings = new BiomeGenerationSettings.Builder().m_47831_();

        MobSpawnSettings.Builder mobBuilder = new MobSpawnSettings.Builder();
        // The weights total 870, so this entry at 200 gets about 200/870 ≈ 23% of weighted picks.
        // SpawnerData arguments are type, weight, and minimum and maximum group size.
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(EntityType.f_20501_, 200, 2, 6)); //Zombie
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.WEAK_ZOMBIE.get(), 200, 2, 6));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.FAST_ZOMBIE.get(), 160, 2, 4));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.TANK_ZOMBIE.get(), 120, 1, 3));
        // The alfa, swat and desert raider entries each weigh 40, about 4.6% of picks apiece, in
        // groups of one or two.
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.ALFA_ZOMBIE.get(), 40, 1, 2));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.SWAT_ZOMBIE.get(), 40, 1, 2));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.DESERT_RAIDER_ZOMBIE.get(), 40, 1, 2));
        // The pilot, sniper and bounty hunter entries use a group size of 1 to 1, so each spawns
        // alone; their weights of 30, 20 and 20 make them the rarest here.
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.PILOT_ZOMBIE.get(), 30, 1, 1));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.SNIPER_ZOMBIE.get(), 20, 1, 1));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.BOUNTY_HUNTER_ZOMBIE.get(), 20, 1, 1));

        // The built settings hold only the MONSTER entries added above.
        MobSpawnSettings mobSettings = mobBuilder.m_48381_();

        // Every setter must run before the final build call, since Biome.BiomeBuilder throws when
        // a parameter is missing.
        return new Biome.BiomeBuilder()
                .m_47597_(Precipitation.NONE)
                .m_47595_(BiomeCategory.DESERT)
                .m_47609_(2.0f)
                .m_47611_(0.0f)
                .m_47603_(specEffects)
                .m_47605_(mobSettings)
                .m_47601_(genSettings)
                .m_47592_();
    }
}
