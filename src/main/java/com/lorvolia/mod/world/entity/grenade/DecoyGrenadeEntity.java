/*
 * A grenade that arms on its first stop and goes off when it is later deactivated. Once it is
 * armed, the base grenade counts activated ticks on the server and calls setActivated(false) when
 * they reach the configured deactivation time. That change reaches activatedChanged, which
 * explodes the grenade with the configured radius and then ends the entity. Damage multiplier
 * comes from the server config, and knockback is zero.
 */
package com.lorvolia.mod.world.entity.grenade;

import com.craftingdead.core.world.entity.ExplosionSource;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.ExplosiveDetonation;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.GrenadeItem;

import java.util.OptionalInt;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Decoy grenade: it arms on its first stop and, when its deactivation time is up, goes off in a
 * small explosion (explosivesDecoyGrenadeRadius, scaled by explosivesDecoyGrenadeDamageMultiplier).
 */
public class DecoyGrenadeEntity extends Grenade implements ExplosionSource {

    public DecoyGrenadeEntity(EntityType<? extends Grenade> entityIn, Level worldIn) {
        super(entityIn, worldIn);
    }

    public DecoyGrenadeEntity(Level worldIn) {
        super(AddonEntityTypes.DECOY_GRENADE.get(), worldIn);
    }

    public DecoyGrenadeEntity(LivingEntity thrower, Level worldIn) {
        super(AddonEntityTypes.DECOY_GRENADE.get(), thrower, worldIn);
    }

    @Override
    public OptionalInt getMinimumTicksUntilAutoDeactivation() {
        // Read from the config on every call, so a changed value also applies to grenades already
        // in flight.
        return OptionalInt.of(
                Configuration.SERVER_CONFIG.explosivesDecoyGrenadeTimeBeforeDeactivation.get().intValue());
    }

    @Override
    public void onMotionStop(int stopsCount) {
        // Only the first stop arms it; later stops after a bounce do nothing.
        if (stopsCount == 1) {
            this.setActivated(true);
        }
    }

    @Override
    public void activatedChanged(boolean activated) {
        // Only deactivation detonates, and only on the server; the client gets the same change
        // through synced data but does not explode.
        if (!activated && !this.f_19853_.m_5776_()) {
            ExplosiveDetonation.detonate(this,
                    Configuration.SERVER_CONFIG.explosivesDecoyGrenadeRadius.get().floatValue(), false);
            // The base tick re-checks m_6084_ after each activation change and returns early, so
            // nothing more runs for this grenade after this call.
            this.m_6074_();
        }
    }

    @Override
    public void onGrenadeTick() {
    }

    @Override
    public GrenadeItem asItem() {
        return AddonItems.DECOY_GRENADE.get();
    }

    public float getDamageMultiplier() {
        return Configuration.SERVER_CONFIG.explosivesDecoyGrenadeDamageMultiplier.get().floatValue();
    }

    public double getKnockbackMultiplier() {
        return 0.0D;
    }
}
