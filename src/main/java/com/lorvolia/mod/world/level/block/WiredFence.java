/*
 * Builds a fence that will not join wood fences or wood fence gates. Like WiredBlock, it slows
 * every entity inside, and where f_46443_ is false it damages them and may give living entities
 * bleeding. The constructor forces m_155956_(2.50F) onto whatever properties it is given.
 */
package com.lorvolia.mod.world.level.block;

import com.craftingdead.core.world.effect.ModMobEffects;
import com.lorvolia.mod.world.damagesource.AddonDamageSource;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class WiredFence extends FenceBlock {

	private final float damagePerTick;
	private final float bleedingChance;

	public WiredFence(Properties properties, float damagePerTick, float bleedingChance) {
		// m_155956_(2.50F) is applied after the caller's settings, so it replaces any value they
		// set for it.
		super(properties.m_155956_(2.50F));
		this.damagePerTick = damagePerTick;
		this.bleedingChance = bleedingChance;
	}

	@Override
	public boolean m_53329_(BlockState pState, boolean pDoBlockFace, Direction pFace) {
		// WOOD_FENCE and WOOD_FENCE_GATE states are refused outright; every other state is decided
		// by the FenceBlock rule.
		if (pState.m_60713_(AddonBlocks.WOOD_FENCE.get()) || pState.m_60713_(AddonBlocks.WOOD_FENCE_GATE.get())) {
			return false;
		}

		return super.m_53329_(pState, pDoBlockFace, pFace);
	}

	//entityInside
	@Override
	public void m_7892_(@NotNull BlockState state, @NotNull Level level, @NotNull BlockPos pos, @NotNull Entity entity) {
		//slow down entity
		entity.m_7601_(state, new Vec3(0.25, 0.05F, 0.25));
		// Unlike WiredBlock, bleeding is checked only inside this damage branch, so a fence with
		// damagePerTick of 0 or less never causes bleeding.
		if (!level.f_46443_ && damagePerTick > 0 && entity.m_6084_()) {
			entity.m_6469_(AddonDamageSource.WIRED_BLOCK, this.damagePerTick);
			if (this.bleedingChance > 0 && entity instanceof LivingEntity livingEntity) {
				// A roll happens only when f_19797_ is a multiple of 20; with bleedingChance 0.5,
				// about half of those rolls apply the 999999-duration effect.
				if (entity.f_19797_ % 20 == 0 && level.f_46441_.nextFloat() < bleedingChance) {
					livingEntity.m_7292_(new MobEffectInstance(ModMobEffects.BLEEDING.get(), 999999, 0));
				}
			}
		}
	}
}
