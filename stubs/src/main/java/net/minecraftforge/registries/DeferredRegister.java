// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Collects entries of one registry for a mod; once registered on the mod bus, the registry's
 * RegistryEvent.Register (fired by ModLoader) creates them and their RegistryObjects resolve.
 */
public class DeferredRegister<T> {
    private final Supplier<IForgeRegistry<T>> registry;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(Supplier<IForgeRegistry<T>> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> reg, String modid) {
        return new DeferredRegister<>(() -> reg, modid);
    }

    /** For a registry named by its key (e.g. another mod's registry): the key object identifies the registry. */
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(() -> ForgeRegistry.forKey(key), modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (registered) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegistryEvent.Register has been fired.");
        ResourceLocation key = new ResourceLocation(modid, name);
        RegistryObject<I> ret = new RegistryObject<>(key, registry);
        if (entries.putIfAbsent((RegistryObject<T>) ret, sup) != null) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        return ret;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegistryEvent.Register.class, event -> addEntries((RegistryEvent.Register<?>) event));
    }

    private void addEntries(RegistryEvent.Register<?> event) {
        IForgeRegistry<T> reg = registry.get();
        if (event.getRegistry() != reg) return;
        registered = true;
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            reg.register(e.getKey().getId(), value);
            e.getKey().updateReference(value);
        }
    }

    /** Makes this register's registry (named by its key): the supplier gives it once created. */
    public Supplier<IForgeRegistry<T>> makeRegistry(Class<T> base, Supplier<RegistryBuilder<T>> sup) {
        RegistryBuilder<T> builder = sup.get();
        IForgeRegistry<T> reg = registry.get();
        if (reg instanceof ForgeRegistry<T> fr) fr.setSuperType(base);
        return () -> reg;
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    public IForgeRegistry<T> getRegistry() {
        return registry.get();
    }
}
