// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * A plain name-to-object map. Values come from register(...) and, for a game registry (item, block, entity_type...),
 * also from the Forge stand-in's registry of the same name, which is looked up when this map lacks an entry.
 */
public class Registry<T> implements Iterable<T> {
    private static final Map<ResourceLocation, Registry<?>> REGISTRIES = new ConcurrentHashMap<>();

    public static final ResourceKey<Registry<Level>> f_122819_ = ResourceKey.m_135788_(new ResourceLocation("dimension"));
    public static final ResourceKey<Registry<Biome>> f_122885_ = ResourceKey.m_135788_(new ResourceLocation("worldgen/biome"));
    public static final Registry<Block> f_122824_ = m_194555_(ResourceKey.m_135788_(new ResourceLocation("block")));
    public static final Registry<Item> f_122827_ = m_194555_(ResourceKey.m_135788_(new ResourceLocation("item")));
    public static final Registry<EntityType<?>> f_122826_ = m_194555_(ResourceKey.m_135788_(new ResourceLocation("entity_type")));
    public static final Registry<Feature<?>> f_122839_ = m_194555_(ResourceKey.m_135788_(new ResourceLocation("worldgen/feature")));

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byName = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<T, ResourceLocation> byValue = Collections.synchronizedMap(new IdentityHashMap<>());

    protected Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** The registry for a registry key, made empty on first use. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> m_194555_(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key.m_135782_(), k -> new Registry<>(key));
    }

    /** register(registry, name, value) */
    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation name, T value) {
        return registry.register(name, value);
    }

    /** register(registry, name, value) with a "namespace:path" name. */
    public static <V, T extends V> T m_122961_(Registry<V> registry, String name, T value) {
        return registry.register(new ResourceLocation(name), value);
    }

    /** Adds (or replaces) a value under a name. */
    public <V extends T> V register(ResourceLocation name, V value) {
        // A name already in use is silently replaced here, and registering is never refused.
        // Minecraft rejects writes to a registry once it has been frozen.
        T old = byName.put(name, value);
        if (old != null) byValue.remove(old);
        byValue.put(value, name);
        return value;
    }

    @SuppressWarnings("unchecked")
    private net.minecraftforge.registries.ForgeRegistry<T> forge() {
        for (net.minecraftforge.registries.ForgeRegistry<?> r : net.minecraftforge.registries.ForgeRegistry.all()) {
            if (key.m_135782_().equals(r.getRegistryName())) return (net.minecraftforge.registries.ForgeRegistry<T>) r;
        }
        return null;
    }

    /** key */
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    /** get(name): null when absent. */
    public T m_7745_(ResourceLocation name) {
        // An unknown name gives null here for every registry. In Minecraft the item, block and
        // entity type registries have a default entry and return that instead.
        if (name == null) return null;
        T value = byName.get(name);
        if (value == null) {
            net.minecraftforge.registries.ForgeRegistry<T> forge = forge();
            if (forge != null) value = forge.getValue(name);
        }
        return value;
    }

    /** get(key) */
    public T m_6246_(ResourceKey<T> resourceKey) {
        return resourceKey == null ? null : m_7745_(resourceKey.m_135782_());
    }

    /** getOptional(name) */
    public Optional<T> m_6612_(ResourceLocation name) {
        return Optional.ofNullable(m_7745_(name));
    }

    /** getKey(value): null when absent. */
    public ResourceLocation m_7981_(T value) {
        // An unregistered value gives null here for every registry. Minecraft's item, block and
        // entity type registries return their default entry's name instead.
        if (value == null) return null;
        ResourceLocation name = byValue.get(value);
        if (name == null) {
            net.minecraftforge.registries.ForgeRegistry<T> forge = forge();
            if (forge != null) name = forge.getKey(value);
        }
        return name;
    }

    /** getResourceKey(value) */
    public Optional<ResourceKey<T>> m_7854_(T value) {
        ResourceLocation name = m_7981_(value);
        return name == null ? Optional.empty() : Optional.of(ResourceKey.m_135785_(key, name));
    }

    /** getHolderOrThrow(key) */
    public Holder<T> m_206081_(ResourceKey<T> resourceKey) {
        T value = m_6246_(resourceKey);
        if (value == null) throw new IllegalStateException("Missing key in " + key + ": " + resourceKey);
        return Holder.of(resourceKey, value);
    }

    /** containsKey */
    public boolean m_7804_(ResourceLocation name) {
        return m_7745_(name) != null;
    }

    private Map<ResourceLocation, T> snapshot() {
        Map<ResourceLocation, T> all = new LinkedHashMap<>();
        net.minecraftforge.registries.ForgeRegistry<T> forge = forge();
        if (forge != null) {
            for (ResourceLocation name : forge.getKeys()) all.put(name, forge.getValue(name));
        }
        synchronized (byName) {
            all.putAll(byName);
        }
        return all;
    }

    /** keySet */
    public Set<ResourceLocation> m_6566_() {
        return Collections.unmodifiableSet(snapshot().keySet());
    }

    /** entrySet */
    public Set<Map.Entry<ResourceLocation, T>> entries() {
        return Collections.unmodifiableSet(snapshot().entrySet());
    }

    @Override
    public Iterator<T> iterator() {
        return java.util.List.copyOf(snapshot().values()).iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
