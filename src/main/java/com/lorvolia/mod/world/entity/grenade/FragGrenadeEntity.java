/*
 * Defines a grenade that, when its activated flag turns on, calls ExplosiveDetonation.detonate
 * with the configured radius and then m_6074_(), but only where f_19853_.m_5776_() is false.
 * Damage whose source passes m_19372_() switches the grenade on and records the source's m_7639_()
 * entity when there is one. The damage multiplier is read from server config, while the knockback
 * multiplier is fixed.
 */
package com.lorvolia.mod.world.entity.grenade;

import com.craftingdead.core.world.entity.ExplosionSource;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ExplosiveDetonation;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.GrenadeItem;

import java.util.OptionalInt;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class FragGrenadeEntity extends Grenade implements ExplosionSource {

  public FragGrenadeEntity(EntityType<? extends Grenade> entityIn, Level worldIn) {
    super(entityIn, worldIn);
  }

  public FragGrenadeEntity(Level worldIn) {
    super(AddonEntityTypes.FRAG_GRENADE.get(), worldIn);
  }

  public FragGrenadeEntity(LivingEntity thrower, Level worldIn) {
    super(AddonEntityTypes.FRAG_GRENADE.get(), thrower, worldIn);
  }

  @Override
  public OptionalInt getMinimumTicksUntilAutoActivation() {
    return OptionalInt.of(
        Configuration.SERVER_CONFIG.explosivesFragGrenadeTimeBeforeExplosion.get().intValue());
  }

  @Override
  public boolean m_6469_(DamageSource source, float amount) {
    // Only damage passing m_19372_() triggers activation; any other damage goes straight to the
    // superclass.
    if (source.m_19372_()) {
      if (source.m_7639_() != null) {
        this.setSource(source.m_7639_());
      }
      this.setActivated(true);
    }
    // The superclass handler still runs after activation, so its normal damage handling and return
    // value are kept.
    return super.m_6469_(source, amount);

  }

  @Override
  public void onMotionStop(int stopsCount) {
    // Nothing
  }

  @Override
  public void activatedChanged(boolean activated) {
    // A false flag, or the m_5776_() side, does nothing, so detonation and m_6074_() happen once
    // on the other side.
    if (activated && !this.f_19853_.m_5776_()) {
      ExplosiveDetonation.detonate(this,
          Configuration.SERVER_CONFIG.explosivesFragGrenadeRadius.get().floatValue(), false);
      this.m_6074_();
    }
  }

  @Override
  public void onGrenadeTick() {
    // Nothing
  }

  @Override
  public GrenadeItem asItem() {
    return AddonItems.FRAG_GRENADE.get();
  }

  public float getDamageMultiplier() {
    // Read from config on every call, so a changed value takes effect at the next query.
    return Configuration.SERVER_CONFIG.explosivesFragGrenadeDamageMultiplier.get().floatValue();
  }

  public double getKnockbackMultiplier() {
    // A fixed zero, whatever the config says.
    return 0.00D;
  }
}
