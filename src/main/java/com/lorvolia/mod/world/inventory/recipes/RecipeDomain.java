/*
 * Selects which material source BaseMaterialResolver.forRecipe uses for ingredients.
 */
package com.lorvolia.mod.world.inventory.recipes;

public enum RecipeDomain {
    /**
     * Default domain for the overloads that take none.
     */
    PLAYER,
    BASE,
    RECIPE_BOOK
}
