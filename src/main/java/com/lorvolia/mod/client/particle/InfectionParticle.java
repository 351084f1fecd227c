package com.lorvolia.mod.client.particle;

import com.mojang.math.Vector3f;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

/**
 * Server-side particles for infected or poisoned players: sickly green specks around the body.
 * Called from the server player tick: it sends vanilla dust particles to the watching clients
 * and loads no client class.
 */
public final class InfectionParticle {
    private static final DustParticleOptions PARTICLE = new DustParticleOptions(new Vector3f(0.35F, 0.6F, 0.1F), 1.2F);

    private InfectionParticle() {
    }

    /** Sends count particles spread over the middle of the player's body. */
    public static void spawnParticle(ServerLevel level, Player player, int count) {
        if (count <= 0) {
            return;
        }
        level.m_8767_(PARTICLE,
                player.m_20185_(), player.m_20186_() + player.m_20206_() * 0.5D, player.m_20189_(),
                count,
                player.m_20205_() * 0.4D, player.m_20206_() * 0.3D, player.m_20205_() * 0.4D,
                0.0D);
    }
}
