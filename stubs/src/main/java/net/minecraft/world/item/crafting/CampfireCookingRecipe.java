// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Cooks the stack in slot 0 into the result over the cooking time. */
public class CampfireCookingRecipe implements Recipe<Container> {
    private final ResourceLocation id;
    private final String group;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    public CampfireCookingRecipe(ResourceLocation id, String group, Ingredient ingredient, ItemStack result,
            float experience, int cookingTime) {
        this.id = id;
        this.group = group;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return this.ingredient.test(container.m_8020_(0));
    }

    @Override
    public ItemStack m_5874_(Container container) {
        return this.result.m_41777_();
    }

    @Override
    public ItemStack m_8043_() {
        return this.result;
    }

    public int m_43753_() {
        return this.cookingTime;
    }

    public float getExperience() {
        return this.experience;
    }

    public String getGroup() {
        return this.group;
    }

    public Ingredient getIngredient() {
        return this.ingredient;
    }

    @Override
    public ResourceLocation m_6423_() {
        return this.id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        // Gives null in this stub, unlike Minecraft, whose campfire cooking recipe returns the
        // registered campfire cooking serializer, so code here cannot get a serializer from this
        // recipe.
        return null;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return RecipeType.f_44111_;
    }
}
