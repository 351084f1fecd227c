// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.effect;

import com.craftingdead.core.util.Registration;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Crafting Dead's core mob effects (registered under "craftingdead"). */
public class ModMobEffects {
    public static final RegistryObject<MobEffect> BLEEDING = Registration.register(ForgeRegistries.MOB_EFFECTS,
            "craftingdead", "bleeding", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x8A0303) {});

    public static final RegistryObject<MobEffect> FLASH_BLINDNESS = Registration.register(ForgeRegistries.MOB_EFFECTS,
            "craftingdead", "flash_blindness", () -> new MobEffect(MobEffectCategory.HARMFUL, 0xFFFFFF) {});

    /**
     * Adds the effect unless the entity already has the same effect for at least as long; returns whether it was
     * applied.
     */
    public static boolean applyOrOverrideIfLonger(LivingEntity entity, MobEffectInstance effect) {
        MobEffectInstance current = entity.m_21124_(effect.m_19544_());
        if (current != null && current.m_19557_() >= effect.m_19557_()) {
            return false;
        }
        if (current != null) {
            entity.m_21195_(effect.m_19544_());
        }
        entity.m_7292_(effect);
        return true;
    }
}
