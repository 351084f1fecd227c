/*
 * Emits regeneration particles on the server side for players with the MobEffects.f_19605_ effect,
 * following the same end-phase, 1-in-tickRate pattern as the other particle handlers. It is gated
 * by the custom-particle config and RuntimeGate.pass() instead of the addon switch.
 */
package com.lorvolia.mod.event.forge;

import com.lorvolia.mod.client.particle.RegenerationParticle;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.RuntimeGate;

import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class RegenerationParticleEvent {

    private static final Random random = new Random();

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.f_19853_.f_46443_) return;
        // The config is checked first, so RuntimeGate.pass() is skipped while custom particles are
        // off.
        if (!Configuration.SERVER_CONFIG.allowCustomParticles.get() || !RuntimeGate.pass()) return;

        Player player = event.player;
        if (player.m_21224_()) return;

        MobEffectInstance regenerationEffect = player.m_21124_(MobEffects.f_19605_);
        // Requires both a present effect and a positive m_19557_ value.
        if (regenerationEffect != null && regenerationEffect.m_19557_() > 0) {
            int tickRate = Configuration.SERVER_CONFIG.regenerationParticleTickRate.get();
            int particleCount = Configuration.SERVER_CONFIG.regenerationParticleCount.get();
            // With tickRate 40, each tick has a 1-in-40 chance, about one burst every two seconds
            // at 20 ticks per second.
            if (random.nextInt(tickRate) == 0) {
                ServerLevel serverLevel = (ServerLevel) player.f_19853_;
                RegenerationParticle.spawnParticle(serverLevel, player, particleCount);
            }
        }
    }
}
