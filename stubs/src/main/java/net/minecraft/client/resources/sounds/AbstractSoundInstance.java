// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.resources.sounds;

import javax.annotation.Nullable;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** A sound instance with plain fields. */
public abstract class AbstractSoundInstance implements SoundInstance {
    protected Sound f_119570_;
    protected final SoundSource f_119571_;
    protected final ResourceLocation f_119572_;
    protected float f_119573_ = 1.0F;
    protected float f_119574_ = 1.0F;
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    protected boolean f_119578_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected boolean f_119582_;

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source) {
        this.f_119572_ = location;
        this.f_119571_ = source;
        this.f_119570_ = new Sound(location);
    }

    @Override
    public ResourceLocation m_7904_() {
        return this.f_119572_;
    }

    /**
     * Always returns null here, and the sound stays the one made from the location in the
     * constructor. In Minecraft, this looks the event up in the sound manager and picks the sound
     * from it.
     */
    @Override
    @Nullable
    public WeighedSoundEvents m_6775_(SoundManager manager) {
        return null;
    }

    @Override
    public Sound m_5891_() {
        return this.f_119570_;
    }

    @Override
    public SoundSource m_8070_() {
        return this.f_119571_;
    }

    @Override
    public boolean m_7775_() {
        return this.f_119578_;
    }

    @Override
    public boolean m_7796_() {
        return this.f_119582_;
    }

    @Override
    public int m_7766_() {
        return this.f_119579_;
    }

    @Override
    public float m_7769_() {
        return this.f_119573_;
    }

    @Override
    public float m_7783_() {
        return this.f_119574_;
    }

    @Override
    public double m_7772_() {
        return this.f_119575_;
    }

    @Override
    public double m_7780_() {
        return this.f_119576_;
    }

    @Override
    public double m_7778_() {
        return this.f_119577_;
    }

    @Override
    public SoundInstance.Attenuation m_7438_() {
        return this.f_119580_;
    }
}
