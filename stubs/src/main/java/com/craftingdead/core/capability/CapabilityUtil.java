// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.capability;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public final class CapabilityUtil {
    private CapabilityUtil() {
    }

    /** A provider that answers one capability with the supplied instance (created on first use). */
    public static <T> ICapabilityProvider provider(Supplier<? extends T> supplier, Capability<T> capability) {
        LazyOptional<T> instance = LazyOptional.of(supplier::get);
        return new ICapabilityProvider() {
            @Override
            public <C> LazyOptional<C> getCapability(Capability<C> cap, @Nullable Direction side) {
                return cap == capability ? instance.cast() : LazyOptional.empty();
            }
        };
    }
}
