// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.entity.extension;

import net.minecraft.resources.ResourceLocation;

/** The key a handler is registered under on a living extension. */
public final class LivingHandlerType<T extends LivingHandler> {
    private final ResourceLocation id;

    public LivingHandlerType(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return this.id;
    }

    @Override
    public String toString() {
        return String.valueOf(this.id);
    }
}
