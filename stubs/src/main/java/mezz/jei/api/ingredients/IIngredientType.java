// Stand-in for JEI (Just Enough Items, optional client mod): a plain replacement with only the members this project calls.
package mezz.jei.api.ingredients;

/** A kind of ingredient (item stacks, fluids...). */
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
