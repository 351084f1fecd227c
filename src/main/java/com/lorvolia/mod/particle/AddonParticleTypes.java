/*
 * Registers the mod's fourteen simple particle types in the tcdeuaddons namespace through one
 * Forge DeferredRegister and exposes a shared smoke lifetime constant. Each type is built lazily
 * by its supplier only when the register fires. Callers reach a type through its RegistryObject,
 * which resolves only once the register has been attached to the mod event bus and registration
 * has run.
 */
package com.lorvolia.mod.particle;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Deferred registry holder for the mod's particle types.
 */
public final class AddonParticleTypes {

    /**
     * Measured in game ticks: at the standard 20 ticks per second, 60 ticks is three seconds.
     */
    public static final int SUPPLY_DROP_SMOKE_MAX_LIFETIME_TICKS = 60;
    /**
     * Every key below is namespaced by this string, so the first entry becomes
     * tcdeuaddons:military_supply_drop_smoke. Calling get() on any RegistryObject here before
     * registration has run throws.
     */
    public static final DeferredRegister<ParticleType<?>> deferredRegister = DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES,
            "tcdeuaddons");
    /**
     * Every type here passes false as the constructor's override-limiter flag, so all fourteen
     * share the same limiter behaviour.
     */
    public static final RegistryObject<SimpleParticleType> MILITARY_SUPPLY_DROP_SMOKE = deferredRegister.register(
            "military_supply_drop_smoke", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> MEDICAL_SUPPLY_DROP_SMOKE = deferredRegister.register(
            "medical_supply_drop_smoke", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> ARMORY_SUPPLY_DROP_SMOKE = deferredRegister.register(
            "armory_supply_drop_smoke", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> BUILDER_SUPPLY_DROP_SMOKE = deferredRegister.register(
            "builder_supply_drop_smoke", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> CIVILIAN_SUPPLY_DROP_SMOKE = deferredRegister.register(
            "civilian_supply_drop_smoke", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> THROWN_EXPLOSIVE_EXPLOSION_FLASH = deferredRegister.register(
            "thrown_explosive_explosion_flash", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> THROWN_EXPLOSIVE_EXPLOSION_SMOKE = deferredRegister.register(
            "thrown_explosive_explosion_smoke", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> C4_EXPLOSION_FLASH = deferredRegister.register(
            "c4_explosion_flash", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> C4_EXPLOSION_SMOKE = deferredRegister.register(
            "c4_explosion_smoke", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> FLASH_GRENADE_AFTERSMOKE = deferredRegister.register(
            "flash_grenade_aftersmoke", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> FIRE_GRENADE_FLASH = deferredRegister.register(
            "fire_grenade_flash", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> FIRE_GRENADE_EMBER = deferredRegister.register(
            "fire_grenade_ember", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> FIRE_GRENADE_SMOKE = deferredRegister.register(
            "fire_grenade_smoke", () -> new SimpleParticleType(false)
    );
    public static final RegistryObject<SimpleParticleType> SMOKE_GRENADE = deferredRegister.register(
            "smoke_grenade", () -> new SimpleParticleType(false)
    );
}
