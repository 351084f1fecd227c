/*
 * Emits infection particles on the server side for players with the survival INFECTION effect,
 * falling back to the addon POISON effect when INFECTION is absent. Unlike the bleeding handler,
 * it is gated by LicenseHandler.runtime() instead of the addon switch. It also checks only
 * m_21224_ before reading effects.
 */
package com.lorvolia.mod.event.forge;

import com.craftingdead.survival.world.effect.SurvivalMobEffects;
import com.lorvolia.mod.client.particle.InfectionParticle;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.world.effect.AddonEffectTypes;

import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class InfectionParticleEvent {

    private static final Random random = new Random();

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.f_19853_.f_46443_) return;
        // The config is read first, so runtime() is not called at all while custom particles are
        // off.
        if (!Configuration.SERVER_CONFIG.allowCustomParticles.get() || !LicenseHandler.runtime()) return;

        Player player = event.player;
        if (player.m_21224_()) return;

        MobEffectInstance infectionEffect = player.m_21124_(SurvivalMobEffects.INFECTION.get());
        // INFECTION takes precedence; with both effects, only INFECTION's instance is tested for
        // duration.
        if (infectionEffect == null) {
            infectionEffect = player.m_21124_(AddonEffectTypes.POISON.get());
        }

        if (infectionEffect != null && infectionEffect.m_19557_() > 0) {
            int tickRate = Configuration.SERVER_CONFIG.infectionParticleTickRate.get();
            int particleCount = Configuration.SERVER_CONFIG.infectionParticleCount.get();
            // Same roll as the other particle handlers: tickRate 1 spawns on every tick, and a
            // value of 0 or below makes nextInt throw.
            if (random.nextInt(tickRate) == 0) {
                ServerLevel serverLevel = (ServerLevel) player.f_19853_;
                InfectionParticle.spawnParticle(serverLevel, player, particleCount);
            }
        }
    }
}
