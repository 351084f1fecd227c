// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item.crafting;

public class RecipeType<T extends Recipe<?>> {
    public static final RecipeType<CustomRecipe> CRAFTING = new RecipeType<>("crafting");
    public static final RecipeType<CampfireCookingRecipe> f_44111_ = new RecipeType<>("campfire_cooking");

    private final String name;

    public RecipeType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
