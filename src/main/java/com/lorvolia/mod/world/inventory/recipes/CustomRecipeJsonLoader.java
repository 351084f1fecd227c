/*
 * Resource reload listener that turns each JSON file under the given path into a recipe of type T
 * through the subclass's createRecipe. Subclasses may prepend fixed inputs and filter the inputs
 * read from JSON. The shared list passed in at construction has its contents replaced after every
 * reload, sorted by the sort value. Files that lack a name or an output are skipped silently.
 * Files that fail to parse are logged and skipped.
 */
package com.lorvolia.mod.world.inventory.recipes;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvolia.mod.Addons;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public abstract class CustomRecipeJsonLoader<T extends CustomRecipe> extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new Gson();

    /**
     * Owned by the subclass and shared with readers; only its contents change, so anyone holding
     * the reference sees each reload.
     */
    private final List<T> recipes;

    protected CustomRecipeJsonLoader(String recipesPath, List<T> recipes) {
        super(GSON, recipesPath);
        this.recipes = recipes;
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> map, @NotNull ResourceManager resourceManager, @NotNull ProfilerFiller profiler) {
        // Recipes are built in a separate list so the shared list changes only once, after every
        // file has been tried.
        ArrayList<T> loaded = new ArrayList<>();

        for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                // Such files are skipped with no log entry, unlike files that throw.
                if (!json.has("name") || !json.has("output")) {
                    continue;
                }

                String name = json.get("name").getAsString();
                ItemStack output = parseOutput(json);
                // Recipes without "sort" get 0.
                int sortOrder = json.has("sort") ? json.get("sort").getAsInt() : 0;

                // Injected inputs come first and are not passed through shouldSkipJsonInput.
                ArrayList<ItemStack> inputs = new ArrayList<>(createInjectedInputs());
                if (json.has("inputs")) {
                    JsonArray inputsArray = json.getAsJsonArray("inputs");
                    for (JsonElement inputElement : inputsArray) {
                        JsonObject inputObject = inputElement.getAsJsonObject();
                        // Each input entry needs both "item" and "count". A missing one throws,
                        // which rejects the whole recipe through the catch below.
                        ItemStack input = parseStack(
                            inputObject.get("item").getAsString(),
                            inputObject.get("count").getAsInt(),
                            "input"
                        );
                        if (!shouldSkipJsonInput(input)) {
                            inputs.add(input);
                        }
                    }
                }

                ArrayList<ItemStack> additionalOutputs = new ArrayList<>();
                if (json.has("additional_outputs")) {
                    JsonArray additionalOutputsArray = json.getAsJsonArray("additional_outputs");
                    for (JsonElement outputElement : additionalOutputsArray) {
                        JsonObject outputObject = outputElement.getAsJsonObject();
                        // Additional outputs default to a count of 1, unlike inputs.
                        additionalOutputs.add(parseStack(
                            outputObject.get("item").getAsString(),
                            outputObject.has("count") ? outputObject.get("count").getAsInt() : 1,
                            "additional output"
                        ));
                    }
                }

                loaded.add(createRecipe(
                    name,
                    output,
                    additionalOutputs,
                    sortOrder,
                    inputs.toArray(new ItemStack[0])
                ));
            } catch (Exception e) {
                // Only the message is logged. One bad file drops just its own recipe, and loading
                // continues with the next entry.
                Addons.LOGGER.error("Failed to load recipe from {}: {}", entry.getKey(), e.getMessage());
            }
        }

        // List.sort is stable, so recipes with equal sort values keep the order in which they were
        // loaded.
        loaded.sort(Comparator.comparingInt(recipe -> recipe.sortRecipes));
        this.recipes.clear();
        this.recipes.addAll(loaded);
    }

    /**
     * Default injects no inputs.
     */
    protected List<ItemStack> createInjectedInputs() {
        return List.of();
    }

    /**
     * Default keeps every JSON input.
     */
    protected boolean shouldSkipJsonInput(ItemStack input) {
        return false;
    }

    protected abstract T createRecipe(String name, ItemStack output, List<ItemStack> additionalOutputs, int sortOrder, ItemStack[] inputs);

    /**
     * Accepts either an object with "item" and an optional "count", or a plain item id string with
     * a sibling "output_count". For example, "output": "minecraft:stick" with "output_count": 4
     * gives 4 sticks.
     */
    private static ItemStack parseOutput(JsonObject recipeJson) {
        JsonElement outputElement = recipeJson.get("output");

        if (outputElement.isJsonObject()) {
            JsonObject outputObject = outputElement.getAsJsonObject();
            if (!outputObject.has("item")) {
                throw new IllegalArgumentException("Missing output item");
            }

            int count = outputObject.has("count") ? outputObject.get("count").getAsInt() : 1;
            return parseStack(outputObject.get("item").getAsString(), count, "output");
        }

        int count = recipeJson.has("output_count") ? recipeJson.get("output_count").getAsInt() : 1;
        return parseStack(outputElement.getAsString(), count, "output");
    }

    /**
     * Counts are clamped to at least 1, so 0 or -3 become 1. A null registry lookup throws,
     * rejecting the recipe.
     */
    private static ItemStack parseStack(String itemId, int count, String fieldName) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(itemId));
        if (item == null) {
            throw new IllegalArgumentException("Invalid " + fieldName + " item: " + itemId);
        }
        return new ItemStack(item, Math.max(1, count));
    }
}
