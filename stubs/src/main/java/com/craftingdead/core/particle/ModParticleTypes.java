// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.particle;

import com.craftingdead.core.util.Registration;

import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Crafting Dead's particle types (registered under "craftingdead"). */
public class ModParticleTypes {
    public static final RegistryObject<ParticleType<FlashParticleOptions>> FLASH = Registration.register(
            ForgeRegistries.PARTICLE_TYPES, "craftingdead", "flash", () -> new Type<FlashParticleOptions>());

    public static final RegistryObject<ParticleType<GrenadeSmokeParticleData>> GRENADE_SMOKE = Registration.register(
            ForgeRegistries.PARTICLE_TYPES, "craftingdead", "grenade_smoke", () -> new Type<GrenadeSmokeParticleData>());

    private static final class Type<T extends net.minecraft.core.particles.ParticleOptions> extends ParticleType<T> {
        Type() {
            super(false);
        }
    }
}
