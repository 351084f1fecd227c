// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.registries;

import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A named reference to a registry entry; get() works once the entry is registered. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final Supplier<? extends IForgeRegistry<?>> registry;
    private T value;

    RegistryObject(ResourceLocation name, Supplier<? extends IForgeRegistry<?>> registry) {
        this.name = name;
        this.registry = registry;
    }

    /** A reference that looks the name up in the registry. */
    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, () -> registry);
    }

    void updateReference(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    private T resolve() {
        // The name is looked up on each call until a value turns up, and that value is then kept;
        // Forge fills the reference when the registry events fire instead.
        if (value == null && registry != null) {
            value = (T) registry.get().getValue(name);
        }
        return value;
    }

    @Override
    public T get() {
        T v = resolve();
        Objects.requireNonNull(v, () -> "Registry Object not present: " + name);
        return v;
    }

    public ResourceLocation getId() {
        return name;
    }

    /** The entry's key in its registry (keys are interned, so == compares them). */
    public ResourceKey<T> getKey() {
        @SuppressWarnings("unchecked")
        IForgeRegistry<T> reg = (IForgeRegistry<T>) registry.get();
        return ResourceKey.m_135785_(reg.getRegistryKey(), name);
    }

    public boolean isPresent() {
        return resolve() != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T v = resolve();
        if (v != null) consumer.accept(v);
    }

    public <U> Optional<U> map(Function<? super T, ? extends U> mapper) {
        return Optional.ofNullable(resolve()).map(mapper);
    }

    public T orElse(T other) {
        T v = resolve();
        return v != null ? v : other;
    }

    public T orElseGet(Supplier<? extends T> other) {
        T v = resolve();
        return v != null ? v : other.get();
    }

    public T orElseThrow() {
        T v = resolve();
        if (v == null) throw new NoSuchElementException("Registry Object not present: " + name);
        return v;
    }

    public Stream<T> stream() {
        return isPresent() ? Stream.of(get()) : Stream.of();
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
