package com.lorvolia.mod.util;

import com.lorvolia.mod.particle.AddonParticleTypes;
import com.lorvolia.mod.world.damagesource.AddonDamageSource;
import com.lorvolia.mod.world.entity.grenade.Grenade;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Explosion;

/**
 * The blast shared by the explosive grenades (frag, C4, ...). The grenade is the explosion's
 * source, so the raid handler gives it its configured base damage, and the grenade damage source
 * names the grenade and its thrower for the kill feed.
 */
public final class ExplosiveDetonation {
    private ExplosiveDetonation() {
    }

    /** Server side only; does nothing on the client. */
    public static void detonate(Grenade explosive, float radius, boolean c4) {
        if (!(explosive.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        double x = explosive.m_20185_();
        double y = explosive.m_20186_();
        double z = explosive.m_20189_();
        level.m_7703_(explosive, AddonDamageSource.grenadeDamageSource(explosive, explosive.getSource().orElse(null)),
                null, x, y, z, radius, false, Explosion.BlockInteraction.BREAK);

        // C4 gets its own, larger flash and smoke. The spread grows with the radius.
        double spread = Math.max(0.5D, radius * 0.35D);
        if (c4) {
            sendLongDistanceParticles(level, AddonParticleTypes.C4_EXPLOSION_FLASH.get(), x, y, z, 4,
                    0.2D, 0.2D, 0.2D, 0.0D);
            sendLongDistanceParticles(level, AddonParticleTypes.C4_EXPLOSION_SMOKE.get(), x, y, z, 60,
                    spread, spread * 0.5D, spread, 0.08D);
        } else {
            sendLongDistanceParticles(level, AddonParticleTypes.THROWN_EXPLOSIVE_EXPLOSION_FLASH.get(), x, y, z, 2,
                    0.1D, 0.1D, 0.1D, 0.0D);
            sendLongDistanceParticles(level, AddonParticleTypes.THROWN_EXPLOSIVE_EXPLOSION_SMOKE.get(), x, y, z, 30,
                    spread, spread * 0.5D, spread, 0.06D);
        }
    }

    /**
     * Sends the particles to every player in the level with the long-distance flag, so they are
     * seen beyond the normal 32-block particle range.
     */
    public static void sendLongDistanceParticles(ServerLevel level, ParticleOptions particle, double x, double y,
            double z, int count, double xSpread, double ySpread, double zSpread, double speed) {
        for (ServerPlayer player : level.m_6907_()) {
            level.m_8624_(player, particle, true, x, y, z, count, xSpread, ySpread, zSpread, speed);
        }
    }
}
