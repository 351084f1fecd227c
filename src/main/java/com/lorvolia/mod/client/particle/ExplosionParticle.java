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
 * Explosion visuals of the grenades and C4: short full-bright flashes, slow rising smoke and
 * falling embers. Each factory fixes one style; the motion the server sends (its spread speed) is
 * kept as the start velocity.
 */
public class ExplosionParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final Style style;
    private final float baseAlpha;

    private ExplosionParticle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed,
            double zSpeed, SpriteSet sprites, Style style) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.style = style;
        // Greys and oranges vary by up to 10% per particle so a cloud is not flat.
        float shade = 0.9F + this.f_107223_.nextFloat() * 0.1F;
        this.f_107227_ = style.red() * shade;
        this.f_107228_ = style.green() * shade;
        this.f_107229_ = style.blue() * shade;
        this.baseAlpha = style.alpha();
        this.f_107230_ = style.fadeIn() > 0.0F ? 0.0F : style.alpha();
        this.f_107663_ = Mth.m_14179_(this.f_107223_.nextFloat(), style.minSize(), style.maxSize());
        this.f_107225_ = style.minLifetime() + this.f_107223_.nextInt(style.maxLifetime() - style.minLifetime() + 1);
        this.f_172258_ = style.friction();
        this.f_107226_ = style.gravity();
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed + style.lift();
        this.f_107217_ = zSpeed;
        this.f_107219_ = style.physics();
        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        if (this.f_107220_) {
            return;
        }
        float progress = this.f_107224_ / (float) this.f_107225_;
        float fadeIn = this.style.fadeIn() > 0.0F ? progress / this.style.fadeIn() : 1.0F;
        float fadeOut = (1.0F - progress) / this.style.fadeOut();
        this.f_107230_ = this.baseAlpha * Mth.m_14036_(Math.min(fadeIn, fadeOut), 0.0F, 1.0F);
        this.f_107663_ *= this.style.growth();
        this.m_108339_(this.sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    protected int m_6355_(float partialTicks) {
        // 15728880 is full block and sky light
        return this.style.fullBright() ? 15728880 : super.m_6355_(partialTicks);
    }

    public static ParticleProvider<SimpleParticleType> thrownExplosiveFlash(SpriteSet sprites) {
        return new Provider(sprites, Style.flash(1.0F, 0.9F, 0.6F, 2.5F, 3.5F));
    }

    public static ParticleProvider<SimpleParticleType> thrownExplosiveSmoke(SpriteSet sprites) {
        return new Provider(sprites, Style.smoke(0.25F, 0.24F, 0.23F, 1.5F, 2.5F, 60, 90));
    }

    /** C4's flash is larger and lasts a tick longer than a thrown explosive's. */
    public static ParticleProvider<SimpleParticleType> c4Flash(SpriteSet sprites) {
        return new Provider(sprites, Style.flash(1.0F, 0.88F, 0.55F, 4.0F, 5.0F));
    }

    public static ParticleProvider<SimpleParticleType> c4Smoke(SpriteSet sprites) {
        return new Provider(sprites, Style.smoke(0.22F, 0.21F, 0.2F, 2.5F, 3.5F, 80, 120));
    }

    /** Light grey puffs that drift along the direction the flash grenade gives them. */
    public static ParticleProvider<SimpleParticleType> flashGrenadeAftersmoke(SpriteSet sprites) {
        return new Provider(sprites, Style.smoke(0.75F, 0.75F, 0.74F, 0.6F, 1.0F, 40, 60));
    }

    public static ParticleProvider<SimpleParticleType> fireGrenadeFlash(SpriteSet sprites) {
        return new Provider(sprites, Style.flash(1.0F, 0.55F, 0.15F, 2.0F, 2.6F));
    }

    /** Small glowing sparks that arc out and fall, bouncing on blocks. */
    public static ParticleProvider<SimpleParticleType> fireGrenadeEmber(SpriteSet sprites) {
        return new Provider(sprites, new Style(1.0F, 0.45F, 0.1F, 1.0F, 0.08F, 0.14F, 20, 40,
                0.6F, 0.96F, 0.02D, 1.0F, 0.0F, 0.3F, true, true));
    }

    public static ParticleProvider<SimpleParticleType> fireGrenadeSmoke(SpriteSet sprites) {
        return new Provider(sprites, Style.smoke(0.15F, 0.14F, 0.13F, 1.2F, 1.8F, 50, 70));
    }

    /**
     * One look: colour and alpha, size range, lifetime range in ticks, gravity, friction, extra
     * upward start speed, growth per tick, the fade-in and fade-out shares of life, full-bright
     * light and block collision.
     */
    private record Style(float red, float green, float blue, float alpha, float minSize, float maxSize,
            int minLifetime, int maxLifetime, float gravity, float friction, double lift, float growth,
            float fadeIn, float fadeOut, boolean fullBright, boolean physics) {

        /** A 4-6 tick full-bright flash that holds still and fades out over its whole life. */
        static Style flash(float red, float green, float blue, float minSize, float maxSize) {
            return new Style(red, green, blue, 1.0F, minSize, maxSize, 4, 6, 0.0F, 0.0F, 0.0D, 0.97F,
                    0.0F, 1.0F, true, false);
        }

        /** Rising smoke that fades in over 10% of its life, out over the last 60%, and grows. */
        static Style smoke(float red, float green, float blue, float minSize, float maxSize, int minLifetime,
                int maxLifetime) {
            return new Style(red, green, blue, 0.85F, minSize, maxSize, minLifetime, maxLifetime, -0.004F, 0.92F,
                    0.01D, 1.006F, 0.1F, 0.6F, false, false);
        }
    }

    private record Provider(SpriteSet sprites, Style style) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z,
                double xSpeed, double ySpeed, double zSpeed) {
            return new ExplosionParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, this.sprites, this.style);
        }
    }
}
