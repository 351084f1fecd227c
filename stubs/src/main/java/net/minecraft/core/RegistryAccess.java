// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    /** BUILTIN: the registries of the game, looked up by their keys. */
    Supplier<Frozen> f_123049_ = () -> Frozen.INSTANCE;

    /** registry(key) */
    default <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.of(m_175515_(key));
    }

    /** registryOrThrow(key) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return (Registry<E>) Registry.m_194555_((ResourceKey) key);
    }

    interface Frozen extends RegistryAccess {
        Frozen INSTANCE = new Frozen() {
        };
    }
}
