/*
 * Defines a grenade that runs flash() when its activated flag turns on, unless the fluid at its
 * position is one of the two checked Fluids, and calls m_6074_() when the flag turns off on the
 * side where f_19853_.m_5776_() is false. When m_5776_() is true, flash() emits flash and smoke
 * particles and hands this grenade to the client distribution hook. When it is false, flash()
 * emits FLASH_EXPLODE and gives each LivingEntity found within the configured flash radius flash
 * blindness and deafened effects. The durations come from calculateFlashDuration and
 * calculateDeafenedDuration, which share calculateDistanceFactor with a range capped by the
 * configured radius.
 */
package com.lorvolia.mod.world.entity.grenade;

import com.craftingdead.core.particle.FlashParticleOptions;
import com.craftingdead.core.world.effect.ModMobEffects;
import com.craftingdead.core.world.entity.EntityUtil;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.craftingdead.core.world.item.equipment.Equipment;
import com.craftingdead.core.world.item.equipment.Hat;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.particle.AddonParticleTypes;
import com.lorvolia.mod.sound.AddonSoundEvents;
import com.lorvolia.mod.world.effect.AddonEffectTypes;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.GrenadeItem;

import java.util.OptionalInt;

import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class FlashGrenadeEntity extends Grenade {

  /**
   * Base length in ticks; calculateFlashDuration scales it by a distance factor and a facing
   * factor, then quadruples it for non-players.
   */
  public static final int FLASH_MAX_DURATION = 140;
  /**
   * Base length in ticks; calculateDeafenedDuration scales it by a distance factor and an
   * obstruction factor, then triples it for non-players.
   */
  public static final int DEAFENED_MAX_DURATION = 180;

  /**
   * Upper bound on the range used for flash falloff, applied with Math.min against the configured
   * flash radius.
   */
  private static final double MAX_VISUAL_RANGE = 32.0D;
  /**
   * Upper bound on the range used for deafness falloff; the entity search box still uses the full
   * configured radius.
   */
  private static final double MAX_DEAFENING_RANGE = 40.0D;

  public FlashGrenadeEntity(EntityType<? extends Grenade> entityIn, Level worldIn) {
    super(entityIn, worldIn);
  }

  public FlashGrenadeEntity(Level worldIn) {
    super(AddonEntityTypes.FLASH_GRENADE.get(), worldIn);
  }

  public FlashGrenadeEntity(LivingEntity thrower, Level worldIn) {
    super(AddonEntityTypes.FLASH_GRENADE.get(), thrower, worldIn);
  }

  @Override
  public void activatedChanged(boolean activated) {
    // Returning early in the fluid skips the burst but leaves the grenade in place until the flag
    // turns off.
    if (activated) {
      var fluidState = this.f_19853_.m_6425_(this.m_142538_());
      if (fluidState.m_76152_() == Fluids.f_76193_
          || fluidState.m_76152_() == Fluids.f_76192_) {
        return;
      }
      // flash() runs on both sides, and each side does its own half depending on m_5776_().
      this.flash();
    } else if (!this.f_19853_.m_5776_()) {
      this.m_6074_();
    }
  }

  @Override
  public OptionalInt getMinimumTicksUntilAutoActivation() {
    // intValue truncates any fractional configured value to whole ticks.
    return OptionalInt
        .of(Configuration.SERVER_CONFIG.explosivesFlashGrenadeTimeBeforeExplosion.get().intValue());
  }

  @Override
  public OptionalInt getMinimumTicksUntilAutoDeactivation() {
    return OptionalInt.of(
        Configuration.SERVER_CONFIG.explosivesFlashGrenadeTimeBeforeDeactivation.get().intValue());
  }

  @Override
  public void onGrenadeTick() {
    // Nothing
  }

  @Override
  public void onMotionStop(int stopsCount) {
    // Nothing
  }

  private void flash() {
    // Both flash particles sit 0.15 above the grenade's m_20186_() with zero motion; the second
    // uses different colour values and 2.6 instead of 4.5.
    if (this.f_19853_.m_5776_()) {
      this.f_19853_.m_6493_(new FlashParticleOptions(1.0F, 1.0F, 1.0F, 4.5F), true,
          this.m_20185_(), this.m_20186_() + 0.15D, this.m_20189_(), 0.0D, 0.0D, 0.0D);
      this.f_19853_.m_6493_(new FlashParticleOptions(1.0F, 0.85F, 0.6F, 2.6F), true,
          this.m_20185_(), this.m_20186_() + 0.15D, this.m_20189_(), 0.0D, 0.0D, 0.0D);

      for (int i = 0; i < 18; i++) {
        // Speed ranges from 0.04 up to just under 0.14, and the y part of the direction is drawn
        // from 0 to 0.65, so smoke never starts moving downward.
        double speed = 0.04D + this.f_19796_.nextDouble() * 0.10D;
        var direction = new Vec3(this.f_19796_.nextDouble() - 0.5D,
            this.f_19796_.nextDouble() * 0.65D, this.f_19796_.nextDouble() - 0.5D).m_82541_()
                .m_82490_(speed);
        this.f_19853_.m_6493_(AddonParticleTypes.FLASH_GRENADE_AFTERSMOKE.get(), true,
            this.m_20185_(), this.m_20186_() + 0.10D, this.m_20189_(), direction.f_82479_,
            direction.f_82480_, direction.f_82481_);
      }

      // Per-viewer effects on this side are left to the client distribution hook rather than
      // computed here.
      Addons.getInstance().getClientDist().checkApplyFlashEffects(this);
    } else {
      this.m_5496_(AddonSoundEvents.FLASH_EXPLODE.get(), 3.0F, 1.2F);

      var flashRange = Configuration.SERVER_CONFIG.explosivesFlashRadius.get();
      // The search box is m_142469_() grown by the full configured radius, even though the falloff
      // ranges are capped at 32 and 40.
      this.f_19853_
          .m_6249_(this,
              this.m_142469_().m_82400_(flashRange), entity -> entity instanceof LivingEntity)
          .stream().map(entity -> (LivingEntity) entity)
          .forEach(livingEntity -> {
            // canSee with 120.0F only sets the visible flag for the facing factor; a false
            // m_142582_ check inside calculateFlashDuration still returns 0.
            final int flashDuration =
                this.calculateFlashDuration(livingEntity,
                    EntityUtil.canSee(livingEntity, this, 120.0F));
            final int deafenedDuration = this.calculateDeafenedDuration(livingEntity);

            if (flashDuration > 0) {
              // Only when applyOrOverrideIfLonger reports the effect applied does a Mob get
              // m_6710_(null), so a shorter flash that changes nothing leaves its target alone.
              boolean wasFlashApplied =
                  ModMobEffects.applyOrOverrideIfLonger(livingEntity,
                      new MobEffectInstance(ModMobEffects.FLASH_BLINDNESS.get(), flashDuration));
              if (wasFlashApplied && livingEntity instanceof Mob mobEntity) {
                mobEntity.m_6710_(null);
              }
            }
            // Deafness is handled separately, so an entity can be deafened even when its flash
            // duration is 0.
            if (deafenedDuration > 0) {
              ModMobEffects.applyOrOverrideIfLonger(livingEntity,
                  new MobEffectInstance(AddonEffectTypes.DEAFENED.get(), deafenedDuration));
            }
          });
    }
  }

  public int calculateFlashDuration(LivingEntity viewerEntity, boolean visible) {
    // Failing this check ends the method early, regardless of the visible argument.
    if (!viewerEntity.m_142582_(this)) {
      return 0;
    }

    // With no capability or no Hat in the HAT slot, the Optional is empty and orElse(false) means
    // not immune.
    final Boolean immuneToFlashes = viewerEntity.getCapability(LivingExtension.CAPABILITY)
        .resolve()
        .flatMap(living -> living.getEquipmentInSlot(Equipment.Slot.HAT, Hat.class))
        .map(Hat::immuneToFlashes)
        .orElse(false);

    final var flashRange =
        Math.min(Configuration.SERVER_CONFIG.explosivesFlashRadius.get(), MAX_VISUAL_RANGE);

    if (!immuneToFlashes) {
      final double distanceFactor = this.calculateDistanceFactor(viewerEntity, flashRange);
      final var directionToFlash =
          this.m_20182_().m_82546_(viewerEntity.m_146892_()).m_82541_();
      final double facingDot = viewerEntity.m_20154_().m_82526_(directionToFlash);
      // When visible, the facing dot is shifted by 0.15 and divided by 1.15 before m_14008_ with
      // bounds 0.12 and 1.0; for example, a dot of 0.5 gives 0.65 / 1.15 ≈ 0.565. When not
      // visible, the factor is a fixed 0.08.
      final double facingFactor = visible
          ? Mth.m_14008_((facingDot + 0.15D) / 1.15D, 0.12D, 1.0D)
          : 0.08D;
      // Example for a player at distance 8 with range 32 and a dot of 0.5: the distance factor is
      // (1 - 0.25)² = 0.5625, and 140 × 0.5625 × 0.565 ≈ 44.5, which the cast truncates to 44
      // ticks.
      int calculatedDuration = (int) (FLASH_MAX_DURATION * distanceFactor * facingFactor);
      if (!(viewerEntity instanceof Player)) {
        calculatedDuration *= 4;
      }
      return calculatedDuration;
    } else {
      return 0;
    }
  }

  public int calculateDeafenedDuration(LivingEntity viewerEntity) {
    // This reads Hat::immuneToFlashes, so the same hat setting that blocks the flash also blocks
    // deafness.
    final Boolean immuneToDeafening = viewerEntity.getCapability(LivingExtension.CAPABILITY)
        .resolve()
        .flatMap(living -> living.getEquipmentInSlot(Equipment.Slot.HAT, Hat.class))
        .map(Hat::immuneToFlashes)
        .orElse(false);

    if (!immuneToDeafening) {
      final var deafeningRange =
          Math.min(Configuration.SERVER_CONFIG.explosivesFlashRadius.get(), MAX_DEAFENING_RANGE);
      // A failed m_142582_ check does not cancel deafness but multiplies it by 0.30; for example,
      // a distance factor of 1 gives 180 × 0.3 = 54 ticks for a player and 162 for other entities.
      final double obstructionFactor = viewerEntity.m_142582_(this) ? 1.0D : 0.30D;
      int calculatedDuration =
          (int) (DEAFENED_MAX_DURATION * this.calculateDistanceFactor(viewerEntity, deafeningRange)
              * obstructionFactor);
      if (!(viewerEntity instanceof Player)) {
        calculatedDuration *= 3;
      }
      return calculatedDuration;
    } else {
      return 0;
    }
  }

  private double calculateDistanceFactor(LivingEntity viewerEntity, double range) {
    // The ratio of distance to range goes through m_14008_ with bounds 0 and 1 and is then
    // inverted and squared; for example, distance 16 in range 32 gives a ratio of 0.5 and a factor
    // of (1 - 0.5)² = 0.25.
    final double normalizedDistance =
        Mth.m_14008_(this.m_20270_(viewerEntity) / range, 0.0D, 1.0D);
    final double remaining = 1.0D - normalizedDistance;
    return remaining * remaining;
  }

  @Override
  public GrenadeItem asItem() {
    return AddonItems.FLASH_GRENADE.get();
  }
}
