/*
 * Builds the bunker biome. Special effects and a generation-settings object with nothing added to
 * its builder are created first, then ten weighted MONSTER spawn entries, and all are combined
 * with precipitation RAIN and category PLAINS in Biome.BiomeBuilder. Its effects value 0x78A7FF,
 * category and both float values match the third quarry biome, so the two differ only in their
 * spawn lists.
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

public class BiomeBunker {

    public static Biome create() {
        // Only the first hex value differs from the other biome factories; the remaining three are
        // identical across all of them.
        BiomeSpecialEffects specEffects = new BiomeSpecialEffects.Builder()
                .m_48040_(0x78A7FF)
                .m_48019_(0xc0d8ff)
                .m_48034_(0x3f76e4)
                .m_48037_(0x50533)
                .m_48018_();

        BiomeGenerationSettings genSettings = new BiomeGenerationSettings.Builder().m_47831_();

        MobSpawnSettings.Builder mobBuilder = new MobSpawnSettings.Builder();
        // The weights in this list total 860, so this entry at 200 gets about 23% of weighted
        // picks. Each SpawnerData gives type, weight, and minimum and maximum group size.
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(EntityType.f_20501_, 200, 2, 6)); //Zombie
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.WEAK_ZOMBIE.get(), 200, 2, 6));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.FAST_ZOMBIE.get(), 160, 2, 4));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.TANK_ZOMBIE.get(), 120, 1, 3));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.ALFA_ZOMBIE.get(), 40, 1, 2));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.SOLDIER_ZOMBIE.get(), 40, 1, 2));
        // The juggernaut here uses weight 30 with groups of up to two, higher than its airfield
        // entry of 25 with single spawns. Reordering entries does not change the odds, which
        // depend only on the weights.
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.JUGGERNAUT_ZOMBIE.get(), 30, 1, 2));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.PILOT_ZOMBIE.get(), 30, 1, 1));
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.SNIPER_ZOMBIE.get(), 20, 1, 1));
        // This bounty hunter entry and the sniper entry share the lowest weight, 20, each about
        // 20/860 ≈ 2.3% of picks, and spawn alone.
        mobBuilder.m_48376_(MobCategory.MONSTER,
                new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.BOUNTY_HUNTER_ZOMBIE.get(), 20, 1, 1));

        // The built settings carry only MONSTER entries; other mob categories receive none.
        MobSpawnSettings mobSettings = mobBuilder.m_48381_();

        // Every setter must be called before the final build call, since Biome.BiomeBuilder throws
        // when any parameter is missing.
        return new Biome.BiomeBuilder()
                .m_47597_(Precipitation.RAIN)
                .m_47595_(BiomeCategory.PLAINS)
                .m_47609_(0.8f)
                .m_47611_(0.4f)
                .m_47603_(specEffects)
                .m_47605_(mobSettings)
                .m_47601_(genSettings)
                .m_47592_();
    }
}
