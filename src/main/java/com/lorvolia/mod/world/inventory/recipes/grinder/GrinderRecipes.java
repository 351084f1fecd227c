/*
 * Loads grinder recipes from JSON under "grinder_recipes". Each recipe maps a Crafting Dead weapon
 * item to a scrap metal amount and a grind time stored in ticks. Parsed files arrive in two ways:
 * the reload listener's apply receives them, and ensureLoaded reads them straight from a
 * ResourceManager the first time it is called. Both paths go through loadRecipes, which builds a
 * fresh map and swaps it in whole. find therefore sees either the old complete set or the new one,
 * never a half-built map.
 */
package com.lorvolia.mod.world.inventory.recipes.grinder;

import com.craftingdead.core.world.item.GunItem;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.util.TimeUtil;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public final class GrinderRecipes extends SimpleJsonResourceReloadListener
{
    private static final Gson GSON = new Gson();
    /**
     * Never mutated, only replaced by loadRecipes. It is volatile so readers on other threads see
     * the newest immutable map. It starts empty, so find returns nothing until a load has run.
     */
    private static volatile Map<Item, Recipe> recipes = Map.of();
    private static volatile boolean initialized;

    public GrinderRecipes()
    {
        super(GSON, "grinder_recipes");
    }

    public static Optional<Recipe> find(ItemStack stack)
    {
        return stack.m_41619_() ? Optional.empty() : Optional.ofNullable(recipes.get(stack.m_41720_()));
    }

    public static void ensureLoaded(ResourceManager resourceManager)
    {
        // Unlocked fast path, checked again under the lock, so only the first caller scans
        // resources. apply also sets the flag, so after any reload this method returns at once.
        if(initialized)
        {
            return;
        }

        synchronized(GrinderRecipes.class)
        {
            if(initialized)
            {
                return;
            }

            var resources = new HashMap<ResourceLocation, JsonElement>();
            for(var location : resourceManager.m_6540_("grinder_recipes", path -> path.endsWith(".json")))
            {
                try(
                    var resource = resourceManager.m_142591_(location);
                    var reader = new InputStreamReader(resource.m_6679_(), StandardCharsets.UTF_8))
                {
                    // A file that fails to open or parse is logged and skipped, and the remaining
                    // files still load. Keys are only used in log messages.
                    resources.put(location, GSON.fromJson(reader, JsonElement.class));
                }
                catch(Exception exception)
                {
                    Addons.LOGGER.error("Failed to read Grinder recipes from {}", location, exception);
                }
            }

            loadRecipes(resources);
        }
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> resources, @NotNull ResourceManager resourceManager,
            @NotNull ProfilerFiller profiler)
    {
        loadRecipes(resources);
    }

    private static void loadRecipes(Map<ResourceLocation, JsonElement> resources)
    {
        var loaded = new HashMap<Item, Recipe>();
        // A bad entry aborts the rest of its own file only. Entries already put from that file
        // stay in loaded.
        resources.forEach((file, element) ->
        {
            try
            {
                var root = element.getAsJsonObject();
                var entries = root.getAsJsonArray("recipes");
                // Gson returns null when the member is absent. A member that is not an array
                // throws instead, and both cases end in the per-file catch.
                if(entries == null)
                {
                    throw new IllegalArgumentException("Missing recipes array");
                }

                entries.forEach(value ->
                {
                    var json = value.getAsJsonObject();
                    var id = new ResourceLocation(json.get("item").getAsString());
                    var item = ForgeRegistries.ITEMS.getValue(id);
                    // Any id that does not resolve to a GunItem rejects the whole file.
                    if(!(item instanceof GunItem))
                    {
                        throw new IllegalArgumentException("Grinder item is not a Crafting Dead weapon: " + id);
                    }

                    var scrap = json.get("scrap_metal").getAsInt();
                    var seconds = json.get("grind_time_seconds").getAsInt();
                    // The upper bound keeps seconds * TICKS_PER_SECOND within int range. For
                    // example, with TICKS_PER_SECOND of 20, a value of 30 is stored as 600 ticks.
                    // Zero or negative values are rejected.
                    if(scrap < 1 || seconds < 1 || seconds > Integer.MAX_VALUE / TimeUtil.TICKS_PER_SECOND)
                    {
                        throw new IllegalArgumentException("Invalid Grinder values for " + id);
                    }

                    // An item listed twice, in one file or across files, keeps whichever entry is
                    // put last. Across files that order follows HashMap iteration.
                    loaded.put(item, new Recipe(scrap, seconds * TimeUtil.TICKS_PER_SECOND));
                });
            }
            catch(Exception exception)
            {
                Addons.LOGGER.error("Failed to load Grinder recipes from {}", file, exception);
            }
        });

        // The map is published before the flag is set, so a caller that sees initialized also sees
        // the map.
        recipes = Map.copyOf(loaded);
        initialized = true;
        Addons.LOGGER.info("Loaded {} Grinder recipes", recipes.size());
    }

    /**
     * grindTicks is already converted from seconds by loadRecipes.
     */
    public record Recipe(int scrapMetal, int grindTicks) {}
}
