/*
 * Applies the GIANT effect to players while the addon is enabled: it scales their size and eye
 * height, boosts vertical jump velocity and cancels every attack event aimed at them. While the
 * addon is disabled, it instead removes the effect on each server tick and denies new
 * applications. Together these two paths keep the effect from persisting after the addon is
 * switched off.
 */
package com.lorvolia.mod.event.forge;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.PotionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public final class WienerSchnitzelGiantHandler {

    /**
     * Public multiplier for both size and eye height; an eye height of 1.62 becomes 7.29.
     */
    public static final float GIANT_SCALE = 4.5f;

    private static final double GIANT_JUMP_VELOCITY_MULTIPLIER = 1.5;

    /**
     * m_21221_ must be non-null before the effect lookup is tried.
     */
    @SubscribeEvent
    public static void scaleGiantPlayer(EntityEvent.Size event) {
        if (Addons.isEnabled()
                && event.getEntity() instanceof Player player
                && player.m_21221_() != null
                && player.m_21023_(AddonEffectTypes.GIANT.get())) {
            event.setNewSize(event.getNewSize().m_20388_(GIANT_SCALE));
            event.setNewEyeHeight(event.getNewEyeHeight() * GIANT_SCALE);
        }
    }

    @SubscribeEvent
    public static void boostGiantPlayerJump(LivingEvent.LivingJumpEvent event) {
        if (Addons.isEnabled()
                && event.getEntityLiving() instanceof Player player
                && player.m_21023_(AddonEffectTypes.GIANT.get())) {
            // Only the vertical component is multiplied, so an upward 0.42 becomes 0.63 while
            // horizontal momentum stays the same.
            player.m_20256_(player.m_20184_().m_82542_(1.0, GIANT_JUMP_VELOCITY_MULTIPLIER, 1.0));
        }
    }

    @SubscribeEvent
    public static void preventGiantPlayerDamage(LivingAttackEvent event) {
        if (Addons.isEnabled()
                && event.getEntityLiving() instanceof Player player
                && player.m_21023_(AddonEffectTypes.GIANT.get())) {
            // Cancels the attack for every source without checking the damage type.
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void removeGiantEffectWhenDisabled(TickEvent.PlayerTickEvent event) {
        // Runs in the START phase on the server side only, whereas the particle handlers use END.
        if (event.phase != TickEvent.Phase.START
                || event.player.f_19853_.f_46443_
                || Addons.isEnabled()) {
            return;
        }
        if (event.player.m_21023_(AddonEffectTypes.GIANT.get())) {
            event.player.m_21195_(AddonEffectTypes.GIANT.get());
        }
    }

    @SubscribeEvent
    public static void preventGiantEffectWhenDisabled(PotionEvent.PotionApplicableEvent event) {
        if (Addons.isEnabled()) {
            return;
        }
        if (event.getPotionEffect().m_19544_() == AddonEffectTypes.GIANT.get()) {
            // DENY blocks the effect from being applied at all, which complements the per-tick
            // removal of effects already present.
            event.setResult(Event.Result.DENY);
        }
    }
}
