// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.particle;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

/** Keeps the registered particle providers; no particle is drawn. */
public class ParticleEngine {
    private final Map<ParticleType<?>, Object> providers = new HashMap<>();

    /** register (a provider made from the type's sprite set) */
    public <T extends ParticleOptions> void m_107378_(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        this.providers.put(type, registration);
    }

    /** register (a plain provider) */
    public <T extends ParticleOptions> void m_107381_(ParticleType<T> type, ParticleProvider<T> provider) {
        this.providers.put(type, provider);
    }

    public boolean isRegistered(ParticleType<?> type) {
        return this.providers.containsKey(type);
    }

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> m_107419_(SpriteSet sprites);
    }
}
