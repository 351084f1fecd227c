/*
 * Holds recipe-book recipes exactly as PlayerRecipes does: one shared static list, a read-only
 * view, client replacement and lookup by name. The source folder is "custom_recipes/recipe_book".
 * The loader also overrides two CustomRecipeJsonLoader hooks. createInjectedInputs supplies a
 * blank blueprint stack, and shouldSkipJsonInput flags any JSON input whose item is the blank
 * blueprint.
 */
package com.lorvolia.mod.world.inventory.recipes.recipebook;

import com.lorvolia.mod.world.inventory.recipes.CustomRecipe;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipeJsonLoader;
import com.lorvolia.mod.world.item.AddonItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;

public class RecipeBookRecipes extends CustomRecipe
{
    /**
     * Shared by reference with RecipeLoader and refilled by setClientRecipes, with no locking.
     */
    private static final List<RecipeBookRecipes> RECIPES = new ArrayList<>();

    public RecipeBookRecipes(String name, ItemStack output, List<ItemStack> additionalOutputs, int sortRecipes, ItemStack... inputItems)
    {
        super(name, output, additionalOutputs, sortRecipes, inputItems);
    }

    public static List<RecipeBookRecipes> loadRecipes()
    {
        return Collections.unmodifiableList(RECIPES);
    }

    public static void setClientRecipes(List<RecipeBookRecipes> recipes)
    {
        // Clears and refills in place, so views returned by loadRecipes see the new recipes.
        RECIPES.clear();
        RECIPES.addAll(recipes);
    }

    public static Optional<RecipeBookRecipes> findByName(String name)
    {
        // When names repeat, the first recipe in list order is returned.
        return RECIPES.stream().filter(recipe -> recipe.name.equals(name)).findFirst();
    }

    public static class RecipeLoader extends CustomRecipeJsonLoader<RecipeBookRecipes>
    {

        public RecipeLoader()
        {
            super("custom_recipes/recipe_book", RecipeBookRecipes.RECIPES);
        }

        @Override
        protected List<ItemStack> createInjectedInputs()
        {
            // Builds a new stack on every call, so recipes never share one mutable ItemStack. The
            // returned list itself is immutable.
            return List.of(new ItemStack(AddonItems.BLUEPRINT_BLANK.get()));
        }

        @Override
        protected boolean shouldSkipJsonInput(ItemStack input)
        {
            // Compares the item only. Count and tag are ignored, so any stack of the blank
            // blueprint matches.
            return input.m_41720_() == AddonItems.BLUEPRINT_BLANK.get();
        }

        @Override
        protected RecipeBookRecipes createRecipe(String name, ItemStack output, List<ItemStack> additionalOutputs, int sortOrder, ItemStack[] inputs)
        {
            return new RecipeBookRecipes(name, output, additionalOutputs, sortOrder, inputs);
        }
    }
}
