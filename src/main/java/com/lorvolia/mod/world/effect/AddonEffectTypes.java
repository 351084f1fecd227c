package com.lorvolia.mod.world.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registry for addon-specific mob effect types.
 */
public class AddonEffectTypes {
    /** Deferred register for mob effect registration. */
    public static final DeferredRegister<MobEffect> deferredRegister = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "tcdeuaddons");

    /** Parachute effect slowing the fall of the entity. */
    public static final RegistryObject<MobEffect> PARACHUTE = deferredRegister.register("parachute", ParachuteMobEffect::new);

    /** Wind howl effect. */
    public static final RegistryObject<MobEffect> WIND_HOWL = deferredRegister.register("wind_howl", WindHowlMobEffect::new);

    /** Poison effect causing periodic damage over time. */
    public static final RegistryObject<MobEffect> POISON = deferredRegister.register("poison", PoisonMobEffect::new);

    /** Deafened effect. */
    public static final RegistryObject<MobEffect> DEAFENED = deferredRegister.register("deafened", DeafenedMobEffect::new);

    /** Giant effect increasing reach, attack range and movement speed. */
    public static final RegistryObject<MobEffect> GIANT = deferredRegister.register("giant", GiantMobEffect::new);
    
    /** Newbie protection effect. */
    public static final RegistryObject<MobEffect> NEWBIE_PROTECTION = deferredRegister.register("newbie_protection", NewbieProtectionMobEffect::new);
}
