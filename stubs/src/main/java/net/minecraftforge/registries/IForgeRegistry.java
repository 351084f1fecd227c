// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getRegistryName();

    /** The registry's own key (ResourceKey.createRegistryKey of its name). */
    default ResourceKey<net.minecraft.core.Registry<V>> getRegistryKey() {
        return ResourceKey.m_135788_(getRegistryName());
    }

    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    boolean containsValue(V value);

    boolean isEmpty();

    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();
}
