// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;

/** Damage by one entity (e.g. a grenade) on behalf of another (its thrower, possibly none). */
public class IndirectEntityDamageSource extends DamageSource {
    private final Entity direct;
    @Nullable
    private final Entity owner;

    public IndirectEntityDamageSource(String msgId, Entity direct, @Nullable Entity owner) {
        super(msgId);
        this.direct = direct;
        this.owner = owner;
    }

    @Nullable
    @Override
    public Entity m_7639_() {
        return owner;
    }

    @Nullable
    @Override
    public Entity m_7640_() {
        return direct;
    }
}
