/*
 * Holds one recipe's data: a name, a primary output, extra outputs, a sort value and the input
 * stacks. The crafting, loading and network code read these public fields directly rather than
 * through accessors.
 */
package com.lorvolia.mod.world.inventory.recipes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.world.item.ItemStack;

public class CustomRecipe {
    public final String name;
    public final ItemStack output;
    public final List<ItemStack> additionalOutputs;
    public final int sortRecipes;
    public final List<ItemStack> inputs;

    public CustomRecipe(String name, ItemStack output, List<ItemStack> additionalOutputs, int sortRecipes, ItemStack ... inputItems) {
        this.name = name;
        this.output = output;
        // A null list becomes an empty one, and a non-null list is copied, so later changes to the
        // caller's list do not reach the recipe.
        this.additionalOutputs = additionalOutputs != null ? new ArrayList<>(additionalOutputs) : new ArrayList<>();
        this.sortRecipes = sortRecipes;
        this.inputs = new ArrayList<>(Arrays.asList(inputItems));
    }

    public List<ItemStack> getAdditionalOutputs() {
        return Collections.unmodifiableList(additionalOutputs);
    }

    public String getTranslationKey() {
        // Lowercases the name and turns each run of other characters into one underscore, so "Iron
        // Sword+2" gives "recipe.tcdeuaddons.iron_sword_2" and "Axe!" gives
        // "recipe.tcdeuaddons.axe_".
        return "recipe.tcdeuaddons." + this.name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
    }
}
