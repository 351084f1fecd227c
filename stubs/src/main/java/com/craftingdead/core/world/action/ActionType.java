// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.action;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;

/** A kind of action, registered in the ActionTypes.REGISTRY_KEY registry; encodes and decodes its actions. */
public class ActionType<T extends Action> {

    public void encode(T action, FriendlyByteBuf out) {
    }

    public T decode(LivingExtension<?, ?> performer, FriendlyByteBuf in) {
        throw new UnsupportedOperationException("Action type " + this.getRegistryName() + " cannot be decoded");
    }

    /** The name this type is registered under, or null while unregistered. */
    public ResourceLocation getRegistryName() {
        return ForgeRegistry.findKey(this);
    }

    public String getTranslationKey() {
        ResourceLocation name = this.getRegistryName();
        return name == null ? "action.unknown" : "action." + name.m_135827_() + "." + name.m_135815_();
    }

    @Override
    public String toString() {
        ResourceLocation name = this.getRegistryName();
        return name == null ? super.toString() : name.toString();
    }
}
