/*
 * Spawns blood particles around players who have the bleeding effect, at the end of each player
 * tick and only when f_46443_ is false. Emission is a random 1-in-tickRate roll per tick rather
 * than a fixed interval. The whole handler is gated by the addon switch and the server
 * custom-particle config.
 */
package com.lorvolia.mod.event.forge;

import com.craftingdead.core.world.effect.ModMobEffects;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.client.particle.BloodParticle;
import com.lorvolia.mod.config.Configuration;

import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class BleedingParticleEvent {

    /**
     * One Random shared by every player passing through this handler.
     */
    private static final Random random = new Random();

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The ServerLevel cast below relies on this f_46443_ check.
        if (event.phase != TickEvent.Phase.END || event.player.f_19853_.f_46443_) return;
        if (!Addons.isEnabled() || !Configuration.SERVER_CONFIG.allowCustomParticles.get()) return;

        Player player = event.player;
        if (player.m_21224_() || player.m_5833_()) return;

        MobEffectInstance bleedingEffect = player.m_21124_(ModMobEffects.BLEEDING.get());
        // The effect must be present and its m_19557_ value positive.
        if (bleedingEffect != null && bleedingEffect.m_19557_() > 0) {
            int tickRate = Configuration.SERVER_CONFIG.bleedingParticleTickRate.get();
            int particleCount = Configuration.SERVER_CONFIG.bleedingParticleCount.get();
            // nextInt throws unless tickRate is positive; with tickRate 20 each tick has a 1-in-20
            // chance, about one burst per second at 20 ticks per second.
            if (random.nextInt(tickRate) == 0) {
                ServerLevel serverLevel = (ServerLevel) player.f_19853_;
                BloodParticle.spawnParticle(serverLevel, player, particleCount);
            }
        }
    }
}
