// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.core.particles;

public class ParticleTypes {
    /** SMOKE */
    public static final SimpleParticleType f_123762_ = new SimpleParticleType(false);
    /** DUST */
    public static final ParticleType<DustParticleOptions> f_123811_ = new ParticleType<>(false) {
    };
}
