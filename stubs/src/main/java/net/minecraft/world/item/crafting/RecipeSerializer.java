// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** Builds recipes of one kind; here from the recipe id alone. */
public interface RecipeSerializer<T extends Recipe<?>> {
    T fromId(ResourceLocation id);
}
