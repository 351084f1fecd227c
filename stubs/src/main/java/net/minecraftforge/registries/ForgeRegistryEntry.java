// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

/** Base for registrable engine objects: holds the name the object is registered under. */
public class ForgeRegistryEntry<V> {
    private ResourceLocation registryName;

    public V setRegistryName(ResourceLocation name) {
        if (registryName != null) {
            throw new IllegalStateException("Attempted to set registry name with existing registry name! New: " + name + " Old: " + registryName);
        }
        this.registryName = name;
        return self();
    }

    public V setRegistryName(String name) {
        return setRegistryName(new ResourceLocation(name));
    }

    public V setRegistryName(String modId, String name) {
        return setRegistryName(new ResourceLocation(modId, name));
    }

    /** The registered name, or null when not registered. */
    public ResourceLocation getRegistryName() {
        if (registryName == null) registryName = ForgeRegistry.findKey(this);
        return registryName;
    }

    /** The name given with setRegistryName (or by registering), without searching the registries. */
    ResourceLocation explicitName() {
        return registryName;
    }

    @SuppressWarnings("unchecked")
    private V self() {
        return (V) this;
    }
}
