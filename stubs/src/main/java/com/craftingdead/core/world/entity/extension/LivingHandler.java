// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.entity.extension;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/** A piece of state and behaviour attached to a living extension under a LivingHandlerType. */
public interface LivingHandler {
    default void tick() {
    }

    default CompoundTag serializeNBT() {
        return new CompoundTag();
    }

    default void deserializeNBT(CompoundTag tag) {
    }

    default void encode(FriendlyByteBuf out, boolean initial) {
    }

    default void decode(FriendlyByteBuf in) {
    }

    default boolean requiresSync() {
        return false;
    }
}
