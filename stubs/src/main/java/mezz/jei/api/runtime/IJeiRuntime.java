// Stand-in for JEI (Just Enough Items, optional client mod): a plain replacement with only the members this project calls.
package mezz.jei.api.runtime;

import mezz.jei.api.recipe.IRecipeManager;

/** JEI's functions once everything has loaded, handed to each plugin's onRuntimeAvailable. */
public interface IJeiRuntime {
    IRecipeManager getRecipeManager();

    IIngredientManager getIngredientManager();
}
