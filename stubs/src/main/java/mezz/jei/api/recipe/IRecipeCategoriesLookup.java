// Stand-in for JEI (Just Enough Items, optional client mod): a plain replacement with only the members this project calls.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

import mezz.jei.api.recipe.category.IRecipeCategory;

/** Made by {@link IRecipeManager#createRecipeCategoryLookup()}; get() gives the categories found. */
public interface IRecipeCategoriesLookup {
    Stream<IRecipeCategory<?>> get();
}
