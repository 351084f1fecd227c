// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

/** The loaded recipes, by type; filled with {@link #addRecipe} (no data packs are read here). */
public class RecipeManager {
    private final Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> recipes = new LinkedHashMap<>();

    public synchronized void addRecipe(Recipe<?> recipe) {
        this.recipes.computeIfAbsent(recipe.m_6671_(), type -> new LinkedHashMap<>()).put(recipe.m_6423_(), recipe);
    }

    public synchronized Collection<Recipe<?>> getRecipes() {
        List<Recipe<?>> all = new ArrayList<>();
        this.recipes.values().forEach(byId -> all.addAll(byId.values()));
        return all;
    }

    @SuppressWarnings("unchecked")
    public synchronized <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container,
            Level level) {
        Map<ResourceLocation, Recipe<?>> byId = this.recipes.get(type);
        if (byId == null) {
            return Optional.empty();
        }
        for (Recipe<?> recipe : byId.values()) {
            T typed = (T) recipe;
            if (typed.m_5818_(container, level)) {
                return Optional.of(typed);
            }
        }
        return Optional.empty();
    }
}
