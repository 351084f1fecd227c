/*
 * A thrown grenade that starts emitting smoke the first time it stops moving, and removes itself
 * when deactivated or after 80 consecutive ticks in either of two Fluids types. While active,
 * onGrenadeTick plays a hissing sound now and then and calls spawnSmoke every fourth tick, only
 * when m_5776_() is false. containsSmoke uses the same config radius and 110-tick expansion curve
 * as spawnSmoke, so its cylinder tracks the visible cloud.
 */
package com.lorvolia.mod.world.entity.grenade;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.particle.AddonParticleTypes;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.GrenadeItem;

import java.util.OptionalInt;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

public class SmokeGrenadeEntity extends Grenade {
    /**
     * About 2.39996 radians; stepping by it means no two emissions share a direction.
     */
    private static final double GOLDEN_ANGLE = Math.PI * (3.0D - Math.sqrt(5.0D));
    /**
     * Scales both the particle spread in spawnSmoke and the test volume in containsSmoke, so the
     * two stay matched.
     */
    private static final double SMOKE_SIZE_MULTIPLIER = 1.3D;

    public SmokeGrenadeEntity(EntityType<? extends Grenade> entityIn, Level worldIn) {
        super(entityIn, worldIn);
    }

    public SmokeGrenadeEntity(Level worldIn) {
        super(AddonEntityTypes.SMOKE_GRENADE.get(), worldIn);
    }

    public SmokeGrenadeEntity(LivingEntity thrower, Level worldIn) {
        super(AddonEntityTypes.SMOKE_GRENADE.get(), thrower, worldIn);
    }

    @Override
    public OptionalInt getMinimumTicksUntilAutoDeactivation() {
        return OptionalInt.of(Configuration.SERVER_CONFIG.explosivesSmokeGrenadeTimeBeforeDeactivation.get().intValue());
    }

    @Override
    public void onMotionStop(int stopsCount) {
        // Only the first stop activates the grenade; later stops leave the state unchanged.
        if (stopsCount == 1) setActivated(true);
    }

    @Override
    public void activatedChanged(boolean activated) {
        // Deactivation removes the entity outright, and only when m_5776_() is false.
        if (!activated && !this.f_19853_.m_5776_()) this.m_6074_();
    }

    @Override
    public void onGrenadeTick() {
        if (!isActivated()) return;
        FluidState fluidState = this.f_19853_.m_6425_(this.m_142538_());
        // Time spent in either of these fluids counts toward removal; while submerged, no sound or
        // smoke is produced.
        if (fluidState.m_76152_() == Fluids.f_76193_ || fluidState.m_76152_() == Fluids.f_76192_) {
            this.underwaterTicks++;
            // Removal needs 80 ticks in a row, because leaving the fluid resets the count below.
            if (this.underwaterTicks >= 80 && !this.f_19853_.m_5776_()) this.m_6074_();
            return;
        }
        this.underwaterTicks = 0;
        int activatedTicks = this.getActivatedTicksCount();
        // Sound plays on activated tick 1, then on each multiple of 14 with an 80% chance, e.g.
        // ticks 14, 28, 42.
        if (!this.f_19853_.m_5776_() && (activatedTicks == 1 || (activatedTicks % 14 == 0 && this.f_19796_.nextFloat() < 0.8F))) {
            this.f_19853_.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(), SoundEvents.f_11937_, SoundSource.BLOCKS, 0.42F + this.f_19796_.nextFloat() * 0.1F, 0.55F + this.f_19796_.nextFloat() * 0.12F);
        }
        // The ServerLevel cast is only reached when m_5776_() is false.
        if (!this.f_19853_.m_5776_() && activatedTicks % 4 == 0) spawnSmoke((ServerLevel)this.f_19853_, activatedTicks);
    }

    private void spawnSmoke(ServerLevel level, int activatedTicks) {
        double radiusMultiplier = Configuration.SERVER_CONFIG.explosivesSmokeGrenadeRadius.get();
        // Grows linearly from 0 to 1 over 110 ticks, e.g. 0.5 at tick 55, then stays at 1.
        double expansion = Mth.m_14008_((double)activatedTicks / 110.0D, 0.0D, 1.0D);
        int particleCount = (activatedTicks < 40) ? 14 : 11;
        int emissionIndex = activatedTicks / 4;
        // Each emission is rotated by the golden angle so successive plumes spread evenly around the grenade.
        double plumeDirection = GOLDEN_ANGLE * emissionIndex;
        for (int i = 0; i < particleCount; i++) {
            // i % 5 gives 0..4, so offsets are -0.48, -0.24, 0, 0.24, 0.48 rad: five lobes fanned
            // around the plume direction.
            double lobeOffset = ((i % 5) - 2) * 0.24D;
            double angle = plumeDirection + lobeOffset + (this.f_19796_.nextDouble() - 0.5D) * 0.18D;
            double distance = (0.15D + this.f_19796_.nextDouble() * 0.65D) * radiusMultiplier * SMOKE_SIZE_MULTIPLIER;
            double x = this.m_20185_() + Math.cos(angle) * distance;
            // Raising a uniform draw to 1.8 skews it toward 0, so most particles sit low in the
            // column.
            double verticalLayer = Math.pow(this.f_19796_.nextDouble(), 1.8D);
            double y = this.m_20186_() + 0.12D + (0.15D + verticalLayer * 1.25D) * radiusMultiplier;
            double z = this.m_20189_() + Math.sin(angle) * distance;
            double outwardSpeed = (0.028D + expansion * 0.018D) * SMOKE_SIZE_MULTIPLIER * (0.75D + this.f_19796_.nextDouble() * 0.5D);
            level.m_8767_(AddonParticleTypes.SMOKE_GRENADE.get(), x, y, z, 0, Math.cos(angle) * outwardSpeed, 0.006D + verticalLayer * 0.012D, Math.sin(angle) * outwardSpeed, 1.0D);
        }
        int coreParticleCount = (activatedTicks < 40) ? 7 : 5;
        for (int i = 0; i < coreParticleCount; i++) {
            // Core puffs fan out 0.32 rad apart on the side opposite the plume, closer in and
            // slower, to fill the middle.
            double angle = plumeDirection + Math.PI + (i - coreParticleCount / 2.0D) * 0.32D;
            double distance = (0.08D + this.f_19796_.nextDouble() * 0.32D) * radiusMultiplier * SMOKE_SIZE_MULTIPLIER;
            double verticalLayer = this.f_19796_.nextDouble();
            double outwardSpeed = (0.012D + expansion * 0.010D) * SMOKE_SIZE_MULTIPLIER;
            level.m_8767_(AddonParticleTypes.SMOKE_GRENADE.get(), this.m_20185_() + Math.cos(angle) * distance, this.m_20186_() + 0.12D + verticalLayer * 0.80D * radiusMultiplier, this.m_20189_() + Math.sin(angle) * distance, 0, Math.cos(angle) * outwardSpeed, 0.005D + verticalLayer * 0.008D, Math.sin(angle) * outwardSpeed, 1.0D);
        }
    }

    public boolean containsSmoke(Vec3 position) {
        if (!isActivated()) return false;
        double radiusMultiplier = Configuration.SERVER_CONFIG.explosivesSmokeGrenadeRadius.get();
        double expansion = Mth.m_14008_((double)getActivatedTicksCount() / 110.0D, 0.0D, 1.0D);
        // Radius runs from 0.25 to 2.2 by expansion; with a config radius of 1.0 it reaches 2.2 ×
        // 1.3 = 2.86 from tick 110.
        double horizontalRadius = Mth.m_14139_(expansion, 0.25D, 2.2D) * radiusMultiplier * SMOKE_SIZE_MULTIPLIER;
        double minimumY = this.m_20186_() - 0.25D;
        double maximumY = this.m_20186_() + 2.2D * radiusMultiplier * SMOKE_SIZE_MULTIPLIER;
        double xDistance = position.f_82479_ - this.m_20185_();
        double zDistance = position.f_82481_ - this.m_20189_();
        // A vertical cylinder test: squared horizontal distances are compared so no square root is
        // needed.
        return position.f_82480_ >= minimumY && position.f_82480_ <= maximumY && xDistance * xDistance + zDistance * zDistance <= horizontalRadius * horizontalRadius;
    }

    @Override
    public GrenadeItem asItem() {
        return AddonItems.SMOKE_GRENADE.get();
    }
}
