/*
 * Builds the second quarry biome, with precipitation NONE and category MESA. Spawns come from a
 * private helper, and special effects and a generation-settings object with nothing added are
 * built inline. All three go to Biome.BiomeBuilder.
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

public class BiomeQuarry2 {

	public static Biome create() {
		// Only the first hex value differs from other factories; this one, 0x6EB1FF, is shared
		// with the airfield and prison biomes.
		BiomeSpecialEffects specialEffects = new BiomeSpecialEffects.Builder()
			.m_48040_(0x6EB1FF)
			.m_48019_(0xc0d8ff)
			.m_48034_(0x3f76e4)
			.m_48037_(0x50533)
			.m_48018_();

		BiomeGenerationSettings generationSettings = new BiomeGenerationSettings.Builder().m_47831_();
		// The spawn list is built before the biome builder chain, so a failing get() on a survival
		// entity type throws before any biome setter runs.
		MobSpawnSettings mobSpawnSettings = createQuarrySpawns();

		// Biome.BiomeBuilder throws on its final call if any setter is skipped.
		return new Biome.BiomeBuilder()
			.m_47597_(Precipitation.NONE)
			.m_47595_(BiomeCategory.MESA)
			.m_47609_(2.0f)
			.m_47611_(0.0f)
			.m_47603_(specialEffects)
			.m_47605_(mobSpawnSettings)
			.m_47601_(generationSettings)
			.m_47592_();
	}

	/**
	 * Builds five MONSTER entries with weights totalling 760. The vanilla and weak zombies each
	 * get about 26% of picks, and the miner gets about 10.5%. The list is identical to the other
	 * quarry factories, but this private copy must be edited on its own.
	 */
	private static MobSpawnSettings createQuarrySpawns() {
		MobSpawnSettings.Builder builder = new MobSpawnSettings.Builder();
		builder.m_48376_(MobCategory.MONSTER,
			new MobSpawnSettings.SpawnerData(EntityType.f_20501_, 200, 2, 6));
		builder.m_48376_(MobCategory.MONSTER,
			new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.WEAK_ZOMBIE.get(), 200, 2, 6));
		builder.m_48376_(MobCategory.MONSTER,
			new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.FAST_ZOMBIE.get(), 160, 2, 4));
		builder.m_48376_(MobCategory.MONSTER,
			new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.TANK_ZOMBIE.get(), 120, 1, 3));
		builder.m_48376_(MobCategory.MONSTER,
			new MobSpawnSettings.SpawnerData(SurvivalEntityTypes.MINER_ZOMBIE.get(), 80, 2, 4));
		// Only the MONSTER category receives entries before this build call.
		return builder.m_48381_();
	}
}
