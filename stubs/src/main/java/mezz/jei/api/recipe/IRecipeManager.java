// Stand-in for JEI (Just Enough Items, optional client mod): a plain replacement with only the members this project calls.
package mezz.jei.api.recipe;

/** JEI's recipes and their categories. */
public interface IRecipeManager {
    /** A lookup of the recipe categories; by default hidden ones are left out. */
    IRecipeCategoriesLookup createRecipeCategoryLookup();

    void hideRecipeCategory(RecipeType<?> recipeType);

    void unhideRecipeCategory(RecipeType<?> recipeType);
}
