// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.effect;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

/** An effect on an entity: kind, remaining ticks, amplifier and display flags. */
public class MobEffectInstance implements Comparable<MobEffectInstance> {
    private final MobEffect effect;
    public int f_19503_;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.f_19503_ = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.f_19503_, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return f_19503_;
    }

    public int m_19564_() {
        return amplifier;
    }

    public boolean m_19571_() {
        return ambient;
    }

    public boolean m_19572_() {
        return visible;
    }

    public boolean m_19575_() {
        return showIcon;
    }

    /** Merges a newer instance of the same effect into this one; true when something changed. */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        // A stronger but shorter effect simply takes over the duration here, whereas Minecraft
        // keeps the longer, weaker one hidden and resumes it when the stronger one ends.
        if (other.amplifier > this.amplifier) {
            this.amplifier = other.amplifier;
            this.f_19503_ = other.f_19503_;
            changed = true;
        } else if (other.amplifier == this.amplifier && other.f_19503_ > this.f_19503_) {
            this.f_19503_ = other.f_19503_;
            changed = true;
        }
        if (other.ambient != this.ambient || other.visible != this.visible || other.showIcon != this.showIcon) {
            this.ambient = other.ambient;
            this.visible = other.visible;
            this.showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /** One tick: applies the effect when due and counts down; false once it has run out. */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        // The onUpdate callback is never run in this stub, unlike Minecraft, which runs it when a
        // hidden, weaker effect takes over on expiry.
        if (f_19503_ > 0) {
            if (effect.m_6584_(f_19503_, amplifier)) {
                effect.m_6742_(entity, amplifier);
            }
            --f_19503_;
        }
        return f_19503_ > 0;
    }

    /** Writes the effect's numeric id (and its registry name, when it has one), amplifier, duration and flags. */
    public CompoundTag m_19555_(CompoundTag tag) {
        // Id and Amplifier are written as ints here, while Minecraft writes them as bytes.
        tag.m_128405_("Id", MobEffect.m_19459_(effect));
        ResourceLocation name = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        if (name != null) {
            tag.m_128359_("forge:id", name.toString());
        }
        tag.m_128405_("Amplifier", amplifier);
        tag.m_128405_("Duration", f_19503_);
        tag.m_128379_("Ambient", ambient);
        tag.m_128379_("ShowParticles", visible);
        tag.m_128379_("ShowIcon", showIcon);
        return tag;
    }

    @Nullable
    public static MobEffectInstance m_19560_(CompoundTag tag) {
        MobEffect effect = null;
        if (tag.m_128441_("forge:id")) {
            effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(tag.m_128461_("forge:id")));
        }
        if (effect == null) {
            effect = MobEffect.m_19453_(tag.m_128451_("Id"));
        }
        if (effect == null) {
            return null;
        }
        boolean visible = !tag.m_128441_("ShowParticles") || tag.m_128471_("ShowParticles");
        boolean showIcon = tag.m_128441_("ShowIcon") ? tag.m_128471_("ShowIcon") : visible;
        return new MobEffectInstance(effect, tag.m_128451_("Duration"), tag.m_128451_("Amplifier"), tag.m_128471_("Ambient"), visible, showIcon);
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        // Orders by effect id alone, while Minecraft's ordering also weighs the ambient flag and
        // the duration.
        return Integer.compare(MobEffect.m_19459_(effect), MobEffect.m_19459_(other.effect));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MobEffectInstance other)) return false;
        return effect == other.effect && f_19503_ == other.f_19503_ && amplifier == other.amplifier
                && ambient == other.ambient && visible == other.visible && showIcon == other.showIcon;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * System.identityHashCode(effect) + f_19503_) + amplifier;
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + f_19503_;
    }
}
