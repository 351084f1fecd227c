package com.lorvolia.mod.world.damagesource;

import com.lorvolia.mod.world.entity.grenade.Grenade;

import javax.annotation.Nullable;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.IndirectEntityDamageSource;
import net.minecraft.world.entity.Entity;

/**
 * Addon-specific damage sources.
 */
public class AddonDamageSource extends DamageSource {

    /**
     * Grenade sources are both built and recognised by this identifier, so changing it changes
     * both at once.
     */
    private static final String GRENADE = "grenade";

    /**
     * Creates a new AddonDamageSource with the specified message identifier.
     * 
     * @param messageIdentifier Damage source message identifier
     */
    public AddonDamageSource(String messageIdentifier) {
        super(messageIdentifier);
    }

    /** Damage source for wired block effects. */
    public static final DamageSource WIRED_BLOCK = new AddonDamageSource("wired_block");

    /** Poison damage source from poison mob effect. */
    public static final DamageSource POISON = new AddonDamageSource("poison");

    /**
     * Creates a grenade damage source.
     * 
     * @param grenade The grenade entity causing damage
     * @param shooter The thrower, or null if none
     * @return A new grenade damage source instance
     */
    public static DamageSource grenadeDamageSource(Grenade grenade, @Nullable Entity shooter) {
        // Builds a new instance on each call, because each one carries its own grenade and
        // thrower; the thrower may be null.
        return new IndirectEntityDamageSource(GRENADE, grenade, shooter).m_19375_();
    }

    /**
     * Checks whether this is a grenade damage source.
     * 
     * @param damageSource Damage source to check
     * @return True if this is a grenade damage source
     */
    public static boolean isGrenadeDamage(DamageSource damageSource) {
        // Matches on the message identifier alone, so any source created with "grenade" counts,
        // whatever its class. Calling equals on the constant gives false for a null identifier.
        return GRENADE.equals(damageSource.m_19385_());
    }
}
