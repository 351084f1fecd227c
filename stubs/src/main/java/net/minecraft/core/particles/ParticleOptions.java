// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();
}
