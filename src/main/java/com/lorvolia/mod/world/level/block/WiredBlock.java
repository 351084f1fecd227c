/*
 * Makes a shearable block that slows every entity inside it. Where f_46443_ is false, it also
 * deals damage each call with the WIRED_BLOCK source and may give a living entity bleeding. Damage
 * and bleeding chance come from the constructor, and each is skipped when zero or less.
 */
package com.lorvolia.mod.world.level.block;

import com.craftingdead.core.world.effect.ModMobEffects;
import com.lorvolia.mod.world.damagesource.AddonDamageSource;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.IForgeShearable;

import org.jetbrains.annotations.NotNull;

public class WiredBlock extends Block implements IForgeShearable {


	/**
	 * Damage per m_7892_ call; zero or less turns damage off while bleeding can still apply.
	 */
	private final float damagePerTick;
	/**
	 * Compared against nextFloat in [0,1): 1 or more always succeeds on a roll, 0 or less never
	 * rolls.
	 */
	private final float bleedingChance;

	public WiredBlock(Properties properties, float damagePerTick, float bleedingChance) {
		super(properties);
		this.damagePerTick = damagePerTick;
		this.bleedingChance = bleedingChance;
	}


	@Override
	public void m_7892_(@NotNull BlockState state, Level level, @NotNull BlockPos pos, Entity entity) {
		// The slowdown (0.2, 0.05, 0.2) applies on both sides, before the side check.
		entity.m_7601_(state, new Vec3(0.2f, 0.05f, 0.2f));
		if (!level.f_46443_ && entity.m_6084_()) {
			if (this.damagePerTick > 0) {
				entity.m_6469_(AddonDamageSource.WIRED_BLOCK, this.damagePerTick);
			}
			if (this.bleedingChance > 0 && entity instanceof LivingEntity livingEntity) {
				// A roll happens only when f_19797_ is a multiple of 20. For example, with
				// bleedingChance 0.25 at f_19797_ = 40, a nextFloat of 0.1 applies bleeding and
				// 0.3 does not.
				if (entity.f_19797_ % 20 == 0 && level.f_46441_.nextFloat() < bleedingChance) {
					// Duration 999999 with amplifier 0.
					livingEntity.m_7292_(new MobEffectInstance(ModMobEffects.BLEEDING.get(), 999999, 0));
				}
			}
		}
	}
}
