// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry: names to values, in registration order. All registries are listed in creation order. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private static final List<ForgeRegistry<?>> ALL = new ArrayList<>();
    private static final Map<Object, ForgeRegistry<?>> BY_KEY = new IdentityHashMap<>();

    private final String name;
    private Class<?> superType;
    private final Map<String, V> byName = new LinkedHashMap<>();
    private final Map<String, ResourceLocation> keys = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(String name, Class<?> superType) {
        this.name = name;
        this.superType = superType;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** The registry for a registry key object (e.g. a ResourceKey of a Registry), created on first use. */
    @SuppressWarnings("unchecked")
    public static <V> ForgeRegistry<V> forKey(Object key) {
        synchronized (ALL) {
            return (ForgeRegistry<V>) BY_KEY.computeIfAbsent(key, k -> new ForgeRegistry<>(
                    k instanceof ResourceKey<?> rk ? rk.m_135782_().toString() : String.valueOf(k), Object.class));
        }
    }

    public static List<ForgeRegistry<?>> all() {
        synchronized (ALL) {
            return new ArrayList<>(ALL);
        }
    }

    /** The name a value is registered under in any registry, or null. */
    public static ResourceLocation findKey(Object value) {
        for (ForgeRegistry<?> r : all()) {
            ResourceLocation k = r.byValue.get(value);
            if (k != null) return k;
        }
        return null;
    }

    void setSuperType(Class<?> type) {
        this.superType = type;
    }

    public Class<?> getSuperType() {
        return superType;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return new ResourceLocation(name.contains(":") ? name : "minecraft:" + name);
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        String k = key.toString();
        if (byName.containsKey(k)) throw new IllegalStateException("Duplicate registration " + k + " in " + name);
        byName.put(k, value);
        keys.put(k, key);
        byValue.put(value, key);
        if (value instanceof ForgeRegistryEntry<?> entry && entry.getRegistryName() == null) entry.setRegistryName(key);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        return key != null && byName.containsKey(key.toString());
    }

    @Override
    public synchronized boolean containsValue(V value) {
        return byValue.containsKey(value);
    }

    @Override
    public synchronized boolean isEmpty() {
        return byName.isEmpty();
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        // A missing name always gives null here, while Forge's defaulted registries, such as
        // blocks and items, give their default entry (air) instead.
        return key == null ? null : byName.get(key.toString());
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        ResourceLocation key = byValue.get(value);
        // A value not registered here falls back to the name set on the entry itself, whereas
        // Forge gives the registry's default key (null when the registry has none).
        if (key == null && value instanceof ForgeRegistryEntry<?> entry) key = entry.explicitName();
        return key;
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(keys.values()));
    }

    @Override
    public synchronized Collection<V> getValues() {
        return Collections.unmodifiableList(new ArrayList<>(byName.values()));
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
