// Stand-in for JEI (Just Enough Items, optional client mod): a plain replacement with only the members this project calls.
package mezz.jei.startup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IRecipeCategoriesLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * JEI on the client: it starts once the player has joined a world and its recipes have arrived. It finds the classes
 * annotated {@code @JeiPlugin} on the class path (as JEI reads the loader's scan data), makes one of each and hands
 * it the runtime. The runtime has one recipe category for each type of the level's recipes and the registered items
 * as its item list; it keeps what a plugin hides or removes and prints each change ("JEI: ...").
 */
public final class JeiStarter implements IJeiRuntime, IRecipeManager, IIngredientManager {
    private static final IIngredientType<ItemStack> ITEM_STACK = () -> ItemStack.class;

    private final List<IRecipeCategory<?>> categories = new ArrayList<>();
    private final Set<RecipeType<?>> hidden = new HashSet<>();
    private final List<ItemStack> itemList = new ArrayList<>();

    private JeiStarter(Level level) {
        level.m_7465_().getRecipes().stream().map(recipe -> recipe.m_6671_().toString()).distinct().forEach(name -> {
            RecipeType<Recipe<?>> type = new RecipeType<>(new ResourceLocation(name));
            categories.add((IRecipeCategory<Recipe<?>>) () -> type);
        });
        for (Item item : ForgeRegistries.ITEMS) itemList.add(new ItemStack(item));
    }

    /** JEI's start in the level (whose recipes the client has): JEI joins the mod list, each plugin gets the runtime. */
    public static void start(Level level) {
        ModList.get().add(new ModContainer("jei"));
        JeiStarter runtime = new JeiStarter(level);
        for (Class<?> type : ModLoader.annotatedClasses(JeiPlugin.class)) {
            IModPlugin plugin;
            try {
                plugin = (IModPlugin) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("JEI could not make the plugin " + type.getName(), e);
            }
            System.out.println("JEI: runtime available to plugin " + plugin.getPluginUid());
            plugin.onRuntimeAvailable(runtime);
        }
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public IIngredientManager getIngredientManager() {
        return this;
    }

    @Override
    public IRecipeCategoriesLookup createRecipeCategoryLookup() {
        return () -> categories.stream().filter(category -> !hidden.contains(category.getRecipeType()));
    }

    @Override
    public void hideRecipeCategory(RecipeType<?> recipeType) {
        if (hidden.add(recipeType)) System.out.println("JEI: recipe category " + recipeType.getUid() + " hidden");
    }

    @Override
    public void unhideRecipeCategory(RecipeType<?> recipeType) {
        if (hidden.remove(recipeType)) System.out.println("JEI: recipe category " + recipeType.getUid() + " shown");
    }

    @Override
    public Collection<IIngredientType<?>> getRegisteredIngredientTypes() {
        return List.of(ITEM_STACK);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> Collection<V> getAllIngredients(IIngredientType<V> ingredientType) {
        return ingredientType == ITEM_STACK ? (Collection<V>) List.copyOf(itemList) : List.of();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V> void addIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        if (ingredientType == ITEM_STACK) itemList.addAll((Collection<ItemStack>) ingredients);
        System.out.println("JEI: " + ingredients.size() + " ingredients added to the item list");
    }

    @Override
    public <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients) {
        itemList.removeAll(ingredients);
        System.out.println("JEI: " + ingredients.size() + " ingredients removed from the item list");
    }
}
