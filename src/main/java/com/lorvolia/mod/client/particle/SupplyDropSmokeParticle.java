/*
 * Spawns a short-lived, upward-drifting smoke puff tinted with one of five fixed colour presets.
 * Each static factory wraps a Provider record that holds a colour triple. The Provider refreshes
 * the smoke sound at the spawn position and builds the particle with full brightness. The
 * constructor randomises size, f_107225_, opacity and motion. Each update, after the superclass's,
 * recomputes a fade-in/fade-out value, grows the size slightly and reselects the sprite from the
 * shared SpriteSet.
 */
package com.lorvolia.mod.client.particle;

import com.lorvolia.mod.client.sound.SupplyDropSmokeSound;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.Mth;

public class SupplyDropSmokeParticle extends TextureSheetParticle {
    private final SpriteSet sprites;
    private final float baseAlpha;
    private final boolean fullBright;

    private SupplyDropSmokeParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites, float red, float green, float blue, boolean fullBright) {
        super(level, x, y, z);
        this.sprites = sprites;
        this.f_107227_ = red;
        this.f_107228_ = green;
        this.f_107229_ = blue;
        // Picked once in [0.90, 1.00) and used as the peak value of the fade envelope computed on
        // every update.
        this.baseAlpha = 0.90F + this.f_107223_.nextFloat() * 0.10F;
        this.fullBright = fullBright;
        // Starts at 0.0 so the puff shows nothing until the first update writes the envelope
        // value.
        this.f_107230_ = 0.0F;

        // Random between 0.36 and 0.54, then multiplied by 1.004 every update, so over 60 updates
        // it grows by about 27 percent.
        this.f_107663_ = 0.36F + this.f_107223_.nextFloat() * 0.18F;
        // nextInt(11) yields 0 to 10, so this lies between 50 and 60 inclusive; it is the
        // denominator of the progress ratio in the update.
        this.f_107225_ = 50 + this.f_107223_.nextInt(11);
        this.f_172258_ = 0.96F;
        this.f_107226_ = -0.002F;
        // The first and third components are centred on zero within plus or minus 0.003, while the
        // middle one is always positive, 0.085 to 0.12, giving a mostly upward drift.
        this.f_107215_ = (this.f_107223_.nextDouble() - 0.5D) * 0.006D;
        this.f_107216_ = 0.085D + this.f_107223_.nextDouble() * 0.035D;
        this.f_107217_ = (this.f_107223_.nextDouble() - 0.5D) * 0.006D;
        this.f_107219_ = false;
        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        super.m_5989_();

        // If the superclass update has set f_107220_, the fade, growth and sprite steps are
        // skipped.
        if (this.f_107220_) {
            return;
        }

        float progress = this.f_107224_ / (float) this.f_107225_;
        // Ramps up over the first 12 percent of progress and down over the last 45 percent,
        // clamped to [0, 1]. Example: with f_107225_ 50 and f_107224_ 3, progress is 0.06, so
        // 0.06/0.12 gives 0.5 against a fade-out term of 2.09, and the result is half of
        // baseAlpha. At f_107224_ 40, progress 0.8 gives 0.2/0.45, about 0.44.
        this.f_107230_ = this.baseAlpha * Mth.m_14036_(Math.min(progress / 0.12F, (1.0F - progress) / 0.45F), 0.0F, 1.0F);
        this.f_107663_ *= 1.004F;
        this.m_108339_(sprites);
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    @Override
    protected int m_6355_(float partialTicks) {
        // 15728880 is full block and sky light
        return this.fullBright ? 15728880 : super.m_6355_(partialTicks);
    }

    /**
     * Each factory differs only in the red, green and blue values it passes to Provider.
     */
    public static ParticleProvider<SimpleParticleType> military(SpriteSet sprites) {
        return new Provider(sprites, 0.16F, 0.82F, 0.18F);
    }

    public static ParticleProvider<SimpleParticleType> armory(SpriteSet sprites) {
        return new Provider(sprites, 0.04F, 0.32F, 0.08F);
    }

    public static ParticleProvider<SimpleParticleType> medical(SpriteSet sprites) {
        return new Provider(sprites, 0.88F, 0.08F, 0.07F);
    }

    public static ParticleProvider<SimpleParticleType> builder(SpriteSet sprites) {
        return new Provider(sprites, 1.0F, 0.67F, 0.10F);
    }

    public static ParticleProvider<SimpleParticleType> civilian(SpriteSet sprites) {
        return new Provider(sprites, 0.38F, 0.22F, 0.10F);
    }

    /**
     * Every particle from a Provider is created with fullBright true, and each spawn also calls
     * SupplyDropSmokeSound.refresh at the spawn coordinates. The speed arguments are not used;
     * motion comes from the constructor's random values.
     */
    private record Provider(SpriteSet sprites, float red, float green, float blue) implements ParticleProvider<SimpleParticleType> {
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
            SupplyDropSmokeSound.refresh(level, x, y, z);
            return new SupplyDropSmokeParticle(level, x, y, z, this.sprites, this.red, this.green, this.blue, true);
        }
    }
}
