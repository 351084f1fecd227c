// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.util;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryObject;

/**
 * How the Crafting Dead stand-in fills its registries: each entry is created and put in the registry (a plain
 * map) when its holder class is first used, and its RegistryObject looks it up there.
 */
public final class Registration {
    private Registration() {
    }

    public static <T, U extends T> RegistryObject<U> register(IForgeRegistry<T> registry, String namespace, String name,
            Supplier<U> factory) {
        ResourceLocation id = new ResourceLocation(namespace, name);
        synchronized (registry) {
            if (!registry.containsKey(id)) {
                registry.register(id, factory.get());
            }
        }
        return RegistryObject.create(id, registry);
    }
}
