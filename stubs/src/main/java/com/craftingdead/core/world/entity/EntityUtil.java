// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public final class EntityUtil {
    private EntityUtil() {
    }

    /** Whether the target lies within the viewer's field of view (in degrees) around its look direction. */
    public static boolean canSee(LivingEntity viewer, Entity target, float fieldOfView) {
        var look = viewer.m_20154_().m_82541_();
        var direction = target.m_20182_().m_82546_(viewer.m_146892_()).m_82541_();
        double cos = Math.max(-1.0D, Math.min(1.0D, look.m_82526_(direction)));
        return Math.toDegrees(Math.acos(cos)) <= fieldOfView / 2.0F;
    }
}
