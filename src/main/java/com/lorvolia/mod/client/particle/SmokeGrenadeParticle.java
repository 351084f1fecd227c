package com.lorvolia.mod.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

/**
 * One puff of the smoke grenade's cloud: a large grey puff, the grey of the smoke fog, that
 * drifts outward with the speed the grenade gives it, slows down, swells and lingers for 8 to 11
 * seconds.
 */
public class SmokeGrenadeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseAlpha;

    private SmokeGrenadeParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed, SpriteSet sprites) {
        super(level, x, y, z);
        this.sprites = sprites;
        float shade = 0.95F + this.f_107223_.nextFloat() * 0.05F;
        this.f_107227_ = 0.32F * shade;
        this.f_107228_ = 0.33F * shade;
        this.f_107229_ = 0.34F * shade;
        this.baseAlpha = 0.9F + this.f_107223_.nextFloat() * 0.1F;
        this.f_107230_ = 0.0F;
        this.f_107663_ = 1.8F + this.f_107223_.nextFloat() * 0.8F;
        // 160 to 220 ticks
        this.f_107225_ = 160 + this.f_107223_.nextInt(61);
        this.f_172258_ = 0.96F;
        this.f_107226_ = -0.0005F;
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
        this.f_107219_ = true;
        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        if (this.f_107220_) {
            return;
        }
        float progress = this.f_107224_ / (float) this.f_107225_;
        // Fades in over the first 10% of life and out over the last 35%.
        this.f_107230_ = this.baseAlpha * Mth.m_14036_(Math.min(progress / 0.1F, (1.0F - progress) / 0.35F), 0.0F, 1.0F);
        // Swells 0.3% per tick while young, then holds its size.
        if (progress < 0.5F) {
            this.f_107663_ *= 1.003F;
        }
        this.m_108339_(this.sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    public static ParticleProvider<SimpleParticleType> provider(SpriteSet sprites) {
        return (type, level, x, y, z, xSpeed, ySpeed, zSpeed)
                -> new SmokeGrenadeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, sprites);
    }
}
