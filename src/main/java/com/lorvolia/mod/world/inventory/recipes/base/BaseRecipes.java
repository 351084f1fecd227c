/*
 * Keeps one shared list of base recipes, which a JSON loader fills from the custom_recipes/base
 * folder and which setClientRecipes can overwrite. Callers read the list through an unmodifiable
 * view or look up a recipe by name. The nested loader supplies the blank blueprint as an injected
 * input, skips that item when it appears among the JSON inputs, and builds each entry as a
 * BaseRecipes.
 */
package com.lorvolia.mod.world.inventory.recipes.base;

import com.lorvolia.mod.world.inventory.recipes.CustomRecipe;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipeJsonLoader;
import com.lorvolia.mod.world.item.AddonItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class BaseRecipes extends CustomRecipe {
    public BaseRecipes(String name, ItemStack output, List<ItemStack> additionalOutputs, int sortRecipes, ItemStack ... inputItems) {
        super(name, output, additionalOutputs, sortRecipes, inputItems);
    }

    /**
     * The same list instance is handed to the loader, so whatever the loader writes here is what
     * every static reader sees.
     */
    private static final List<BaseRecipes> RECIPES = new ArrayList<>();

    public static List<BaseRecipes> loadRecipes() {
        return Collections.unmodifiableList(RECIPES);
    }

    /**
     * Clears and refills in place instead of reassigning, so the loader's reference and any view
     * already returned stay tied to the live data.
     */
    public static void setClientRecipes(List<BaseRecipes> recipes) {
        RECIPES.clear();
        RECIPES.addAll(recipes);
    }

    /**
     * Scans in list order and returns the first match, so a duplicate name resolves to the earlier
     * entry.
     */
    public static Optional<BaseRecipes> findByName(String name) {
        return RECIPES.stream()
                .filter(recipe -> recipe.name.equals(name))
                .findFirst();
    }

    public static class RecipeLoader extends CustomRecipeJsonLoader<BaseRecipes> {
        public RecipeLoader() {
            super("custom_recipes/base", RECIPES);
        }

        @Override
        protected List<ItemStack> createInjectedInputs() {
            return List.of(new ItemStack((ItemLike) AddonItems.BLUEPRINT_BLANK.get()));
        }

        @Override
        protected boolean shouldSkipJsonInput(ItemStack input) {
            return input.m_41720_() == AddonItems.BLUEPRINT_BLANK.get();
        }

        @Override
        protected BaseRecipes createRecipe(
                String name,
                ItemStack output,
                List<ItemStack> additionalOutputs,
                int sortOrder,
                ItemStack[] inputs
        ) {
            return new BaseRecipes(name, output, additionalOutputs, sortOrder, inputs);
        }
    }
}
