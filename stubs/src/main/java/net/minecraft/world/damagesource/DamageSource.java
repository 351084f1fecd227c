// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: a message id, flags, and (for entity sources) the direct and the responsible entity. */
public class DamageSource {
    public static final DamageSource f_19318_ = new DamageSource("generic");
    /** OUT_OF_WORLD: what /kill deals. */
    public static final DamageSource f_19317_ = new DamageSource("outOfWorld");

    public final String f_19326_;
    private boolean projectile;
    private boolean explosion;
    private boolean fire;
    private boolean bypassArmor;

    public DamageSource(String msgId) {
        this.f_19326_ = msgId;
    }

    public String m_19385_() {
        return f_19326_;
    }

    /** The entity responsible (the shooter for a projectile). */
    @Nullable
    public Entity m_7639_() {
        return null;
    }

    /** The entity that hit (the projectile itself for a projectile). */
    @Nullable
    public Entity m_7640_() {
        return null;
    }

    public boolean m_19360_() {
        return projectile;
    }

    public boolean m_19372_() {
        return explosion;
    }

    public DamageSource m_19375_() {
        this.explosion = true;
        return this;
    }

    public boolean m_19384_() {
        return fire;
    }

    @Override
    public String toString() {
        return "DamageSource (" + f_19326_ + ")";
    }
}
