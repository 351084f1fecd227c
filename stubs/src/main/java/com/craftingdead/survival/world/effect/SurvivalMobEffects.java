// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.survival.world.effect;

import com.craftingdead.core.util.Registration;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The survival mod's mob effects (registered under "craftingdeadsurvival"). */
public class SurvivalMobEffects {
    public static final RegistryObject<MobEffect> INFECTION = Registration.register(ForgeRegistries.MOB_EFFECTS,
            "craftingdeadsurvival", "infection", () -> new MobEffect(MobEffectCategory.HARMFUL, 0x4E9331) {});
}
