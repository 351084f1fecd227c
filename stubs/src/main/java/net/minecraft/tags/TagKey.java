// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.tags;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Names a tag: the registry it belongs to and its location. Members live in a plain tag store
 * shared by all keys with the same registry and location; tag providers or tests fill it with
 * {@link #add}, and {@link #contains} checks membership (a member may itself be a TagKey, whose
 * members then count too).
 */
public final class TagKey<T> {
    private static final Map<String, Set<Object>> STORE = new ConcurrentHashMap<>();

    private final ResourceKey<? extends Registry<T>> registry;
    private final String registryName;
    private final ResourceLocation location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, String registryName, ResourceLocation location) {
        this.registry = registry;
        this.registryName = registryName;
        this.location = location;
    }

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, String.valueOf(registry), location);
    }

    /** A key in the registry with the given name ("item", "block", "fluid", "entity_type", "worldgen/biome"). */
    public static <T> TagKey<T> of(String registryName, ResourceLocation location) {
        return new TagKey<>(null, registryName, location);
    }

    public ResourceKey<? extends Registry<T>> registry() {
        return this.registry;
    }

    public String registryName() {
        return this.registryName;
    }

    public ResourceLocation location() {
        return this.location;
    }

    private String storeKey() {
        return this.registryName + "#" + this.location;
    }

    /** Adds members (values or other tag keys) to this tag. */
    public TagKey<T> add(Object... values) {
        Set<Object> members = STORE.computeIfAbsent(this.storeKey(),
                key -> Collections.synchronizedSet(new LinkedHashSet<>()));
        Collections.addAll(members, values);
        return this;
    }

    public boolean remove(Object value) {
        Set<Object> members = STORE.get(this.storeKey());
        return members != null && members.remove(value);
    }

    /** The direct members of this tag (values and nested tag keys). */
    public Set<Object> members() {
        Set<Object> members = STORE.get(this.storeKey());
        return members == null ? Set.of() : Set.copyOf(members);
    }

    public boolean contains(Object value) {
        return this.contains(value, new HashSet<>());
    }

    private boolean contains(Object value, Set<String> visited) {
        if (value == null || !visited.add(this.storeKey())) {
            return false;
        }
        for (Object member : this.members()) {
            if (member == value || member.equals(value)) {
                return true;
            }
            if (member instanceof TagKey<?> nested && nested.contains(value, visited)) {
                return true;
            }
        }
        return false;
    }

    public static void clearAll() {
        STORE.clear();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TagKey<?> other && this.storeKey().equals(other.storeKey());
    }

    @Override
    public int hashCode() {
        return this.storeKey().hashCode();
    }

    @Override
    public String toString() {
        return "TagKey[" + this.registryName + " / " + this.location + "]";
    }
}
