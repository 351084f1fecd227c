package com.lorvolia.mod.compat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.compat.JeiCompat.Feature;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.ResourceLocation;

/**
 * Applies the server's JEI policy ({@link JeiCompat}) to JEI: while recipes are not allowed their categories are
 * hidden, while the item list is not its ingredients are removed. JEI's API has no switch for the other features.
 */
@JeiPlugin
public class AddonsJeiPlugin implements IModPlugin {
    private static IJeiRuntime runtime;
    // What this plugin switched off in the current runtime, to switch back on.
    private static final List<RecipeType<?>> HIDDEN_CATEGORIES = new ArrayList<>();
    private static final Map<IIngredientType<?>, Collection<?>> REMOVED_INGREDIENTS = new HashMap<>();

    @Override
    public ResourceLocation getPluginUid() {
        return new ResourceLocation(Addons.ID, "jei");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime) {
        runtime = jeiRuntime;
        HIDDEN_CATEGORIES.clear();
        REMOVED_INGREDIENTS.clear();
        apply();
    }

    /** Also called when the server's config reaches the client. */
    public static void apply() {
        if (runtime == null) return;
        IRecipeManager recipes = runtime.getRecipeManager();
        if (!JeiCompat.isAllowed(Feature.RECIPES)) {
            recipes.createRecipeCategoryLookup().get().forEach(category -> {
                HIDDEN_CATEGORIES.add(category.getRecipeType());
                recipes.hideRecipeCategory(category.getRecipeType());
            });
        } else {
            HIDDEN_CATEGORIES.forEach(recipes::unhideRecipeCategory);
            HIDDEN_CATEGORIES.clear();
        }
        boolean itemList = JeiCompat.isAllowed(Feature.ITEM_LIST);
        IIngredientManager ingredients = runtime.getIngredientManager();
        ingredients.getRegisteredIngredientTypes().forEach(type -> showIngredients(ingredients, type, itemList));
    }

    @SuppressWarnings("unchecked")
    private static <V> void showIngredients(IIngredientManager ingredients, IIngredientType<V> type, boolean shown) {
        Collection<V> removed = (Collection<V>) REMOVED_INGREDIENTS.get(type);
        if (shown && removed != null) {
            REMOVED_INGREDIENTS.remove(type);
            ingredients.addIngredientsAtRuntime(type, removed);
        } else if (!shown && removed == null) {
            removed = List.copyOf(ingredients.getAllIngredients(type));
            REMOVED_INGREDIENTS.put(type, removed);
            ingredients.removeIngredientsAtRuntime(type, removed);
        }
    }
}
