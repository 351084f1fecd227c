/*
 * Keeps player crafting recipes in one static mutable list. RecipeLoader fills it from
 * "custom_recipes/player" JSON through CustomRecipeJsonLoader, and setClientRecipes overwrites it
 * with a list passed in. loadRecipes returns a read-only view over that same list, so later
 * changes show through views handed out earlier.
 */
package com.lorvolia.mod.world.inventory.recipes.player;

import com.lorvolia.mod.world.inventory.recipes.CustomRecipe;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipeJsonLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class PlayerRecipes extends CustomRecipe
{
    /**
     * The same list object is handed to the loader and refilled by setClientRecipes, with no
     * synchronization.
     */
    private static final List<PlayerRecipes> RECIPES = new ArrayList<>();

    public PlayerRecipes(String name, ItemStack output, List<ItemStack> additionalOutputs, int sortRecipes, ItemStack... inputItems)
    {
        super(name, output, additionalOutputs, sortRecipes, inputItems);
    }

    public static List<PlayerRecipes> loadRecipes()
    {
        return Collections.unmodifiableList(RECIPES);
    }

    public static void setClientRecipes(List<PlayerRecipes> recipes)
    {
        // Replaces the contents in place instead of swapping the list, so existing views and the
        // loader's reference stay attached.
        RECIPES.clear();
        RECIPES.addAll(recipes);
    }

    public static Optional<PlayerRecipes> findByName(String name)
    {
        // Linear scan by exact name. When names repeat, the earliest recipe in the list wins.
        return RECIPES.stream().filter(recipe -> recipe.name.equals(name)).findFirst();
    }

    public static class RecipeLoader extends CustomRecipeJsonLoader<PlayerRecipes>
    {

        public RecipeLoader()
        {
            super("custom_recipes/player", PlayerRecipes.RECIPES);
        }

        @Override
        protected PlayerRecipes createRecipe(String name, ItemStack output, List<ItemStack> additionalOutputs, int sortOrder, ItemStack[] inputs)
        {
            return new PlayerRecipes(name, output, additionalOutputs, sortOrder, inputs);
        }
    }
}
