/*
 * Incendiary grenade that works from a centre block once activated. Landing on a top face sets the
 * centre one block above the hit; any other activation uses the entity's own block. Activation
 * plays sounds, spawns particles and sets nearby living entities on fire. Every two activated
 * ticks, fire is tried on the next ring outward until the ring passes maximumRing, and then the
 * entity is removed. Any of the checked fluids at the centre removes it at once, and
 * processedPositions keeps each spot from being tried twice.
 */
package com.lorvolia.mod.world.entity.grenade;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.particle.AddonParticleTypes;
import com.lorvolia.mod.util.ExplosiveDetonation;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.GrenadeItem;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public class FireGrenadeEntity extends Grenade {

  private static final int SPREAD_INTERVAL_TICKS = 2;
  private static final int ENTITY_FIRE_SECONDS = 7;

  /**
   * A position is added before the chance roll, so a spot that failed its roll is not retried by a
   * later ring.
   */
  private final Set<BlockPos> processedPositions = new HashSet<>();
  private BlockPos fireCenter;
  private int currentRing;
  private int maximumRing;

  public FireGrenadeEntity(EntityType<? extends Grenade> entityIn, Level worldIn) {
    super(entityIn, worldIn);
  }

  public FireGrenadeEntity(Level worldIn) {
    super(AddonEntityTypes.FIRE_GRENADE.get(), worldIn);
  }

  public FireGrenadeEntity(LivingEntity thrower, Level worldIn) {
    super(AddonEntityTypes.FIRE_GRENADE.get(), thrower, worldIn);
  }

  @Override
  public void onSurfaceHit(BlockHitResult hitResult) {
    super.onSurfaceHit(hitResult);
    // Only an upward face hit on the server, before activation, sets the centre and activates.
    if (hitResult.m_82434_() == Direction.UP && !this.f_19853_.m_5776_() && !this.isActivated()) {
      this.fireCenter = hitResult.m_82425_().m_142300_(Direction.UP);
      this.setActivated(true);
    }
  }

  @Override
  public void activatedChanged(boolean activated) {
    if (!activated || this.f_19853_.m_5776_()) {
      return;
    }

    // Fallback when activation did not come from a top-face hit.
    if (this.fireCenter == null) {
      this.fireCenter = this.m_142538_();
    }

    if (this.isExtinguished(this.fireCenter)) {
      this.m_6074_();
      return;
    }

    // Ceiling of the configured radius: 3.5 becomes 4, so rings 0 through 4 are spread.
    this.maximumRing = Mth.m_14165_(Configuration.SERVER_CONFIG.explosiveFireGrenadeRadius.get());
    this.f_19853_.m_5594_(null, this.fireCenter, SoundEvents.f_11983_, SoundSource.BLOCKS, 1.1F,
        0.9F + this.f_19796_.nextFloat() * 0.12F);
    this.f_19853_.m_5594_(null, this.fireCenter, SoundEvents.f_11913_, SoundSource.BLOCKS, 0.8F,
        1.15F + this.f_19796_.nextFloat() * 0.12F);
    this.spawnIncendiaryBurst((ServerLevel) this.f_19853_);
    this.igniteNearbyEntities();
  }

  @Override
  public void onGrenadeTick() {
    if (!this.isActivated() || this.f_19853_.m_5776_() || this.fireCenter == null) {
      return;
    }

    if (this.isExtinguished(this.fireCenter)) {
      this.m_6074_();
      return;
    }

    // With maximumRing 4, rings 0–4 are spread on five successive even activated ticks, and the
    // entity is removed on the sixth.
    if (this.getActivatedTicksCount() % SPREAD_INTERVAL_TICKS == 0) {
      if (this.currentRing <= this.maximumRing) {
        this.spreadFireRing(this.currentRing++);
      } else {
        this.m_6074_();
      }
    }
  }

  private void spawnIncendiaryBurst(ServerLevel level) {
    var x = this.fireCenter.m_123341_() + 0.5D;
    var y = this.fireCenter.m_123342_() + 0.2D;
    var z = this.fireCenter.m_123343_() + 0.5D;

    ExplosiveDetonation.sendLongDistanceParticles(level, AddonParticleTypes.FIRE_GRENADE_FLASH.get(), x, y, z, 2,
        0.08D, 0.04D, 0.08D, 0.02D);
    ExplosiveDetonation.sendLongDistanceParticles(level, AddonParticleTypes.FIRE_GRENADE_SMOKE.get(), x, y, z, 28,
        0.65D, 0.35D, 0.65D, 0.12D);
    ExplosiveDetonation.sendLongDistanceParticles(level, AddonParticleTypes.FIRE_GRENADE_EMBER.get(), x, y, z, 45,
        0.9D, 0.3D, 0.9D, 0.16D);
  }

  private void igniteNearbyEntities() {
    var radius = Configuration.SERVER_CONFIG.explosiveFireGrenadeRadius.get();
    // The box reaches the radius horizontally and max(2, radius/2) vertically; the
    // horizontal-distance check then trims it to a cylinder. For radius 6 the box is ±6 × ±3 × ±6.
    this.f_19853_.m_6443_(LivingEntity.class,
        this.m_142469_().m_82377_(radius, Math.max(2.0D, radius * 0.5D), radius), LivingEntity::m_6084_)
        .forEach(entity -> {
          var horizontalDistance = entity.m_20182_().m_82542_(1.0D, 0.0D, 1.0D)
              .m_82554_(this.m_20182_().m_82542_(1.0D, 0.0D, 1.0D));
          if (horizontalDistance <= radius) {
            entity.m_20254_(ENTITY_FIRE_SECONDS);
          }
        });
  }

  private void spreadFireRing(int ring) {
    var radiusLimit = this.maximumRing;
    for (var x = -ring; x <= ring; x++) {
      for (var z = -ring; z <= ring; z++) {
        var distance = Math.sqrt(x * x + z * z);
        // Each ring covers distances from ring-1 up to ring, capped at the limit. For ring 3, the
        // offset (2,2) at 2.83 is kept and (1,1) at 1.41 is skipped.
        if (distance > radiusLimit || distance < Math.max(0, ring - 1)) {
          continue;
        }

        var firePosition = this.findSupportedAir(this.fireCenter.m_142082_(x, 0, z));
        if (firePosition == null || !this.processedPositions.add(firePosition)) {
          continue;
        }

        // The edge factor falls from 1 at the centre to 0 at the limit (distance 2 of 4 gives 0.5)
        // and is mapped with the bounds 0.34 and 0.82 into the chance of placing fire.
        var edgeFactor = 1.0D - distance / Math.max(1.0D, radiusLimit);
        var ignitionChance = Mth.m_14139_(edgeFactor, 0.34D, 0.82D);
        if (this.f_19796_.nextDouble() > ignitionChance
            || !BaseFireBlock.m_49255_(this.f_19853_, firePosition, Direction.UP)) {
          continue;
        }

        this.f_19853_.m_46597_(firePosition, BaseFireBlock.m_49245_(this.f_19853_, firePosition));
      }
    }
  }

  private BlockPos findSupportedAir(BlockPos origin) {
    // Scans from two blocks above down to two below and returns the first candidate that passes
    // the state check and sits on a block whose upward face passes the support check; null means
    // no fire in that column.
    for (var offset = 2; offset >= -2; offset--) {
      var candidate = origin.m_142082_(0, offset, 0);
      if (!this.f_19853_.m_8055_(candidate).m_60795_()) {
        continue;
      }
      var below = candidate.m_7495_();
      if (this.f_19853_.m_8055_(below).m_60783_(this.f_19853_, below, Direction.UP)) {
        return candidate.m_7949_();
      }
    }
    return null;
  }

  /**
   * Any of these four fluids at the centre counts as extinguished and removes the grenade.
   */
  private boolean isExtinguished(BlockPos position) {
    var fluidState = this.f_19853_.m_6425_(position);
    return fluidState.m_76152_() == Fluids.f_76193_
        || fluidState.m_76152_() == Fluids.f_76192_
        || fluidState.m_76152_() == Fluids.f_76195_
        || fluidState.m_76152_() == Fluids.f_76194_;
  }

  @Override
  public GrenadeItem asItem() {
    return AddonItems.FIRE_GRENADE.get();
  }

  @Override
  public void onMotionStop(int stopsCount) {
  }

}
