// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.item.crafting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The loaded recipes, by type: read from the data packs' data/NAMESPACE/recipes/PATH.json by the serializer their
 * "type" names (recipes of a type with no registered serializer are skipped), or added with {@link #addRecipe}.
 */
public class RecipeManager extends SimpleJsonResourceReloadListener {
    private final Map<RecipeType<?>, Map<ResourceLocation, Recipe<?>>> recipes = new LinkedHashMap<>();

    public RecipeManager() {
        super(new Gson(), "recipes");
    }

    @Override
    protected synchronized void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        // Recipes from earlier loads stay here, unlike the game, which replaces the whole map on
        // each reload; only "type" is read, as fromId gets the id alone, not the JSON.
        files.forEach((id, json) -> {
            try {
                String type = json.getAsJsonObject().get("type").getAsString();
                RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(type));
                if (serializer != null) {
                    this.addRecipe(serializer.fromId(id));
                }
            } catch (RuntimeException e) {
                System.err.println("Could not read recipe " + id + ": " + e);
            }
        });
    }

    public synchronized void addRecipe(Recipe<?> recipe) {
        this.recipes.computeIfAbsent(recipe.m_6671_(), type -> new LinkedHashMap<>()).put(recipe.m_6423_(), recipe);
    }

    public synchronized Collection<Recipe<?>> getRecipes() {
        List<Recipe<?>> all = new ArrayList<>();
        this.recipes.values().forEach(byId -> all.addAll(byId.values()));
        return all;
    }

    @SuppressWarnings("unchecked")
    public synchronized <C extends Container, T extends Recipe<C>> Optional<T> m_44015_(RecipeType<T> type, C container,
            Level level) {
        Map<ResourceLocation, Recipe<?>> byId = this.recipes.get(type);
        if (byId == null) {
            return Optional.empty();
        }
        for (Recipe<?> recipe : byId.values()) {
            T typed = (T) recipe;
            if (typed.m_5818_(container, level)) {
                return Optional.of(typed);
            }
        }
        return Optional.empty();
    }
}
