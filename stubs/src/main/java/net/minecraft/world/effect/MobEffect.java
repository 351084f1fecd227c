// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.client.EffectRenderer;

/**
 * A kind of effect. Each effect gets a numeric id in the order it is made (stable within a run); the id is what
 * MobEffectInstance writes to tags.
 */
public class MobEffect {
    private static final List<MobEffect> BY_ID = new ArrayList<>();

    private final MobEffectCategory category;
    private final int color;
    private final int id;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
        synchronized (BY_ID) {
            this.id = BY_ID.size() + 1;
            BY_ID.add(this);
        }
    }

    public static int m_19459_(MobEffect effect) {
        return effect == null ? 0 : effect.id;
    }

    @Nullable
    public static MobEffect m_19453_(int id) {
        synchronized (BY_ID) {
            return id >= 1 && id <= BY_ID.size() ? BY_ID.get(id - 1) : null;
        }
    }

    public MobEffectCategory m_19483_() {
        return category;
    }

    /** Called every tick for which m_6584_ says so. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    public boolean m_8093_() {
        return false;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), toString(), amount, operation));
        return this;
    }

    /** Applies this effect's attribute modifiers to the entity (when the effect starts). */
    public void m_6385_(LivingEntity entity, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = entity.m_21051_(e.getKey());
            if (instance != null) {
                AttributeModifier m = e.getValue();
                instance.m_22130_(m);
                instance.m_22118_(new AttributeModifier(m.m_22209_(), m.m_22214_(), m.m_22218_() * (amplifier + 1), m.m_22217_()));
            }
        }
    }

    /** Removes this effect's attribute modifiers from the entity (when the effect ends). */
    public void m_6386_(LivingEntity entity, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> e : attributeModifiers.entrySet()) {
            AttributeInstance instance = entity.m_21051_(e.getKey());
            if (instance != null) {
                instance.m_22130_(e.getValue());
            }
        }
    }

    /** Forge: client render properties. The stand-in draws nothing, so the consumer's value is dropped. */
    public void initializeClient(Consumer<EffectRenderer> consumer) {
    }

    @Override
    public String toString() {
        return "effect#" + id;
    }
}
