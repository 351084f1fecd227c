// Stand-in for JEI (Just Enough Items, optional client mod): a plain replacement with only the members this project calls.
package mezz.jei.api.recipe.category;

import mezz.jei.api.recipe.RecipeType;

/** A category of recipes in JEI's recipe screen. */
public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();
}
