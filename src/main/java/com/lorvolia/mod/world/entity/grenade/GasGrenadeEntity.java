/*
 * Defines a grenade that turns itself on at its first motion stop and, while on, spends each tick
 * poisoning nearby players and, every fifth activated tick, scattering gray and black smoke. The
 * radius for both grows with activated ticks through the first 30, based on the configured gas
 * radius. While the grenade sits in either of the two checked fluids, it skips all of this and
 * counts ticks, and after 80 such ticks it is removed on the side where f_19853_.m_5776_() is
 * false. That same side also removes it when the activated flag turns off.
 */
package com.lorvolia.mod.world.entity.grenade;

import com.craftingdead.core.particle.GrenadeSmokeParticleData;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.craftingdead.core.world.item.equipment.Hat;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.effect.AddonEffectTypes;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.GrenadeItem;

import java.util.OptionalInt;

import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;

public class GasGrenadeEntity extends Grenade {

  /**
   * Each smoke particle picks one of these two presets with even odds.
   */
  public static final GrenadeSmokeParticleData LARGE_GRAY_SMOKE =
      new GrenadeSmokeParticleData(0.5F, 0.5F, 0.5F, 1.0F);
  public static final GrenadeSmokeParticleData LARGE_BLACK_SMOKE =
      new GrenadeSmokeParticleData(0.2F, 0.2F, 0.2F, 1.0F);

  public GasGrenadeEntity(EntityType<? extends Grenade> entityIn, Level worldIn) {
    super(entityIn, worldIn);
  }

  public GasGrenadeEntity(Level worldIn) {
    super(AddonEntityTypes.GAS_GRENADE.get(), worldIn);
  }

  public GasGrenadeEntity(LivingEntity thrower, Level worldIn) {
    super(AddonEntityTypes.GAS_GRENADE.get(), thrower, worldIn);
  }

  @Override
  public OptionalInt getMinimumTicksUntilAutoDeactivation() {
    // intValue truncates any fractional configured value to whole ticks.
    return OptionalInt.of(
        Configuration.SERVER_CONFIG.explosivesGasGrenadeTimeBeforeDeactivation.get().intValue());
  }

  @Override
  public void onMotionStop(int stopsCount) {
    // Activate on the first stop
    if (stopsCount == 1) {
      this.setActivated(true);
    }
  }

  @Override
  public void activatedChanged(boolean activated) {
    // Turning on needs no action here because onGrenadeTick checks isActivated each tick.
    if (!activated && !this.f_19853_.m_5776_()) {
      this.m_6074_();
    }
  }

  @Override
  public void onGrenadeTick() {
    if (!this.isActivated()) {
      return;
    }

    // The fluid test runs before anything else, so a submerged grenade neither poisons players nor
    // emits smoke.
    var fluidState = this.f_19853_.m_6425_(this.m_142538_());
    if (fluidState.m_76152_() == Fluids.f_76193_
        || fluidState.m_76152_() == Fluids.f_76192_) {
      this.underwaterTicks++;
      // After 80 consecutive ticks, only the non-m_5776_ side calls m_6074_.
      if (this.underwaterTicks >= 80) {
        if (!this.f_19853_.m_5776_()) {
          this.m_6074_();
        }
      }
      return;
    }
    // Any tick out of the fluid sets the count back to zero.
    this.underwaterTicks = 0;

    final int activatedTicksCount = this.getActivatedTicksCount();
    // The first argument rises from 0 to 1 over the first 30 activated ticks and then stays at 1;
    // m_14139_ combines it with 2 and 5, and the result multiplies the configured radius.
    final var radius =
        Mth.m_14139_(Math.min(activatedTicksCount, 30D) / 30D, 2D, 5D)
            * Configuration.SERVER_CONFIG.explosivesGasGrenadeRadius.get();

    this.f_19853_
        .m_6249_(this, this.m_142469_()
            .m_82400_(radius), entity -> entity instanceof Player)
        .forEach(entity -> {
          Player player = (Player) entity;
          // Immunity comes from Hat::immuneToGas in the HAT slot, and with no capability or no hat
          // the player is not immune.
          boolean immuneToGas = player.getCapability(LivingExtension.CAPABILITY)
              .resolve()
              .flatMap(living -> living.getEquipmentInSlot(Equipment.Slot.HAT, Hat.class))
              .map(Hat::immuneToGas)
              .orElse(false);
          if (!immuneToGas) {
            // The effect is re-applied each tick a player stays inside the box, with a length of
            // 400, amplifier 0 and both flags false.
            player.m_7292_(
                new MobEffectInstance(AddonEffectTypes.POISON.get(), 400, 0, false, false));
          }
        });

    // Smoke is emitted only on every fifth activated tick, such as ticks 0, 5 and 10.
    if (activatedTicksCount % 5 == 0) {
      // The particle count is 4.18879… times (radius/2)³ divided by 3; for example, radius 4 gives
      // 4.18879 × 8 / 3 ≈ 11.2, so the loop spawns 12 particles.
      var halfSphereVolume = 4.1887902047863905D * Math.pow(radius / 2D, 3D) / 3D;
      for (int i = 0; i < halfSphereVolume; i++) {
        double theta = this.f_19796_.nextDouble() * 2 * Math.PI;
        double phi = Math.acos(2 * this.f_19796_.nextDouble() - 1);
        double extraX = radius * Math.sin(phi) * Math.cos(theta);
        // The vertical offset takes an absolute value and a random scale, so smoke only spreads
        // upward from the grenade, between 0 and the radius.
        double extraY = radius * Math.abs(Math.sin(phi) * Math.sin(theta) * this.f_19796_.nextDouble());
        double extraZ = radius * Math.cos(phi);

        final GrenadeSmokeParticleData particleData = this.f_19796_.nextDouble() < 0.5D ? LARGE_GRAY_SMOKE : LARGE_BLACK_SMOKE;
        this.f_19853_.m_6493_(
            particleData, true, this.m_20185_() + extraX, this.m_20186_() + extraY,
            this.m_20189_() + extraZ, 0.0D, 0.0D, 0.0D);
      }
    }
  }

  @Override
  public GrenadeItem asItem() {
    return AddonItems.GAS_GRENADE.get();
  }
}
