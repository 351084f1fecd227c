/*
 * Client-side sound helpers that share one cached game instance. WindSoundHandler and
 * StunSoundHandler are sounds with Attenuation.NONE, each kept as a lazily created singleton. On
 * each update they copy the local player's position and set a level from the time left on one
 * effect, WIND_HOWL or DEAFENED. Once that effect or the player is gone, they stop and clear their
 * singleton. SoundMuted wraps another SoundInstance, swapping in a volume lowered by
 * getMutedVolume for a given duration and forwarding the other queries, apart from m_7796_, to the
 * wrapped sound.
 */
package com.lorvolia.mod.sound;

import com.lorvolia.mod.world.effect.AddonEffectTypes;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.NotNull;

public class SoundHandler {
    /**
     * Cached once when the class loads, so every handler below reads the same object.
     */
    private static final Minecraft minecraft = Minecraft.m_91087_();

    public static class WindSoundHandler extends AbstractTickableSoundInstance {
        /**
         * get creates this on demand, and m_7788_ sets it back to null when the effect ends, so
         * the next get builds a fresh sound.
         */
        private static WindSoundHandler instance;

        public static WindSoundHandler get() {
            if (instance == null) {
                instance = new WindSoundHandler();
            }
            return instance;
        }

        public WindSoundHandler() {
            super(AddonSoundEvents.WIND_HOWL.get(), SoundSource.MASTER);
            this.f_119578_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            // Running the update here sets position and level before first use. If the effect is
            // absent at that moment, this call resets instance, which get then assigns to the new
            // object anyway.
            m_7788_();
        }

        // Lowers the volume towards 5% of the base as the duration approaches 90
        public float getMutedVolume(float duration, float volumeBase) {
            // Worked example: base 1.0 and duration 45 give a minimum of 0.05 and percent 0.5, so
            // the result is 0.05 + 0.5 × 0.95 = 0.525. Duration 0 returns the full base, and 90 or
            // more returns 0.05.
            float volumeMin = volumeBase * 0.05f;
            float percent = Math.min(duration / 90F, 1f);
            return volumeMin + ((1f - percent) * (volumeBase - volumeMin));
        }

        // Follows the player while the effect lasts, otherwise stops and drops the shared instance
        @Override
        public void m_7788_() {
            Player player = minecraft.f_91074_;
            if (player != null && player.m_6084_()) {
                MobEffectInstance mobEffectInstance = player.m_21124_(AddonEffectTypes.WIND_HOWL.get());
                if (mobEffectInstance != null) {
                    this.f_119575_ = (float) player.m_20185_();
                    this.f_119576_ = (float) player.m_20186_();
                    this.f_119577_ = (float) player.m_20189_();
                    // The level grows with the remaining value: 45 gives 0.5, and 90 or more is
                    // capped at 1, so the sound fades as the effect runs out.
                    this.f_119573_ = Math.min(mobEffectInstance.m_19557_() / 90F, 1f);
                    return;
                }
            }

            // Reached when there is no player, the player fails m_6084_, or the effect is missing.
            // Clearing instance lets get create a new sound when the effect comes back.
            m_119609_();
            instance = null;
        }
    }

    /**
     * Same pattern as WindSoundHandler, but it plays STUN_RING and tracks the DEAFENED effect.
     */
    public static class StunSoundHandler extends AbstractTickableSoundInstance {
        private static StunSoundHandler instance;

        public static StunSoundHandler get() {
            if (instance == null) {
                instance = new StunSoundHandler();
            }
            return instance;
        }

        public StunSoundHandler() {
            super(AddonSoundEvents.STUN_RING.get(), SoundSource.MASTER);
            this.f_119578_ = true;
            this.f_119580_ = SoundInstance.Attenuation.NONE;
            m_7788_();
        }

        // Lowers the volume towards 5% of the base as the duration approaches 90
        public float getMutedVolume(float duration, float volumeBase) {
            float volumeMin = volumeBase * 0.05f;
            float percent = Math.min(duration / 90F, 1f);
            return volumeMin + ((1f - percent) * (volumeBase - volumeMin));
        }

        // Follows the player while the effect lasts, otherwise stops and drops the shared instance
        @Override
        public void m_7788_() {
            Player player = minecraft.f_91074_;
            if (player != null && player.m_6084_()) {
                MobEffectInstance mobEffectInstance = player.m_21124_(AddonEffectTypes.DEAFENED.get());
                if (mobEffectInstance != null) {
                    this.f_119575_ = (float) player.m_20185_();
                    this.f_119576_ = (float) player.m_20186_();
                    this.f_119577_ = (float) player.m_20189_();
                    this.f_119573_ = Math.min(mobEffectInstance.m_19557_() / 90F, 1f);
                    return;
                }
            }

            m_119609_();
            instance = null;
        }
    }

    /**
     * Overrides only the volume and m_7796_, which is fixed to false; every other answer comes
     * from the wrapped parent.
     */
    public static class SoundMuted implements SoundInstance {
        private final SoundInstance parent;
        private final float volume;
        /**
         * Not final because the constructor may replace it with the lowered volume.
         */
        private float volumeInitial;

        public SoundMuted(SoundInstance parent, int duration, boolean isWindOrStun) {
            this.parent = parent;
            // Clamped into the 0 to 1 range first so getMutedVolume starts from a valid base.
            this.volumeInitial = Mth.m_14036_(parent.m_7769_(), 0.0F, 1.0F);
            // The flag picks which handler computes the value, and both use the same formula.
            // Calling get may construct that handler's shared sound as a side effect. Example:
            // parent volume 0.8 and duration 90 give 0.04.
            this.volume = isWindOrStun ? WindSoundHandler.get().getMutedVolume(duration, volumeInitial) :
                    StunSoundHandler.get().getMutedVolume(duration, volumeInitial);
            // With the flag set, getVolumeInitial reports the lowered volume too; otherwise it
            // keeps the clamped parent volume.
            if (isWindOrStun) this.volumeInitial = volume;
        }

        /**
         * Returns the value fixed at construction, so later changes to the parent's volume are not
         * reflected.
         */
        public float m_7769_() {
            return this.volume;
        }

        public float getVolumeInitial() {
            return volumeInitial;
        }

        @NotNull
        public ResourceLocation m_7904_() {
            return this.parent.m_7904_();
        }

        @Nullable
        public WeighedSoundEvents m_6775_(@NotNull SoundManager handler) {
            return this.parent.m_6775_(handler);
        }

        @NotNull
        public Sound m_5891_() {
            return this.parent.m_5891_();
        }

        @NotNull
        public SoundSource m_8070_() {
            return this.parent.m_8070_();
        }

        public boolean m_7775_() {
            return this.parent.m_7775_();
        }

        public boolean m_7796_() {
            return false;
        }

        public int m_7766_() {
            return this.parent.m_7766_();
        }

        public float m_7783_() {
            return this.parent.m_7783_();
        }

        public double m_7772_() {
            return this.parent.m_7772_();
        }

        public double m_7780_() {
            return this.parent.m_7780_();
        }

        public double m_7778_() {
            return this.parent.m_7778_();
        }

        @NotNull
        public Attenuation m_7438_() {
            return this.parent.m_7438_();
        }
    }
}
