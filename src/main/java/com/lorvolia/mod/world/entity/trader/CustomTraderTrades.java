/*
 * Loads custom trader trades from JSON data resources and turns them into randomized merchant
 * offers paid in scrap metal. On each reload, apply parses every element of each file's "trades"
 * array through parse and parseRange into validated TradeEntry records, then swaps the whole list
 * into the shared entries field. select later draws from that list, filtering by level and chance
 * and picking by weight, and TradeEntry.createOffer builds each offer with a rolled count and
 * number of uses.
 */
package com.lorvolia.mod.world.entity.trader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.world.item.AddonItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public final class CustomTraderTrades extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    /**
     * Replaced as a whole immutable list on each reload, never mutated, so a reader sees either
     * the old or the new list and never a half-built one.
     */
    private static volatile List<TradeEntry> entries = List.of();

    public CustomTraderTrades() {
        super(GSON, "trades");
    }

    @Override
    protected void apply(@NotNull Map<ResourceLocation, JsonElement> resources, @NotNull ResourceManager manager, @NotNull ProfilerFiller profiler) {
        List<TradeEntry> loaded = new ArrayList<>();
        resources.forEach((file, json) -> {
            // Files are skipped without logging when their m_135827_ value is not "tcdeuaddons" or
            // the root is not a JSON object, and likewise when there is no "trades" array.
            if (!file.m_135827_().equals("tcdeuaddons") || !json.isJsonObject()) {
                return;
            }

            JsonObject root = json.getAsJsonObject();
            JsonArray trades = root.getAsJsonArray("trades");

            if (trades == null) {
                return;
            }

            for (JsonElement element : trades) {
                // Each element has its own try, so a malformed trade is logged and skipped while
                // the rest of the file still loads; this includes a range whose max is below its
                // min.
                try {
                    JsonObject object = element.getAsJsonObject();
                    TradeEntry entry = parse(object);

                    if (entry != null) {
                        loaded.add(entry);
                    }
                } catch (RuntimeException exception) {
                    Addons.LOGGER.error("Invalid custom trader entry in {}: {}", file, exception.getMessage());
                }
            }
        });

        entries = List.copyOf(loaded);
        Addons.LOGGER.info("Loaded {} custom trader trades", entries.size());
    }

    /**
     * The result is either an object with "item" and an optional "count", or a plain item string
     * with an optional top-level "result_count". Returns null after logging when the item is
     * unknown or a value is out of bounds.
     */
    private static TradeEntry parse(JsonObject object) {
        String id = object.has("id") ? object.get("id").getAsString() : "unnamed";
        JsonObject resultObject = object.has("result") && object.get("result").isJsonObject()
                ? object.getAsJsonObject("result") : null;
        String itemName = resultObject != null ? resultObject.get("item").getAsString() : object.get("result").getAsString();
        ResourceLocation itemId = ResourceLocation.m_135820_(itemName);
        Item result = itemId == null ? null : ForgeRegistries.ITEMS.getValue(itemId);

        if (result == null || result == Items.f_41852_) {
            Addons.LOGGER.error("Skipping custom trader trade {}: unknown result item {}", id, itemName);
            return null;
        }

        IntRange resultCount = resultObject != null && resultObject.has("count")
                ? parseRange(resultObject.get("count"), 1)
                : object.has("result_count") ? parseRange(object.get("result_count"), 1) : new IntRange(1, 1);
        // scrap_metal_price wins over the nested price.count form; with neither present the lookup
        // throws and the caller logs the entry.
        int price = object.has("scrap_metal_price")
                ? object.get("scrap_metal_price").getAsInt()
                : object.getAsJsonObject("price").get("count").getAsInt();
        int weight = object.has("weight") ? object.get("weight").getAsInt() : 1;
        double chance = object.has("chance") ? object.get("chance").getAsDouble() : 1.0D;
        IntRange maxUses = object.has("max_uses") ? parseRange(object.get("max_uses"), 1) : new IntRange(1, 1);
        int experience = object.has("experience") ? object.get("experience").getAsInt() : 0;
        int requiredLevel = object.has("required_level") ? object.get("required_level").getAsInt() : 1;
        boolean duplicates = object.has("allow_duplicates") && object.get("allow_duplicates").getAsBoolean();

        // The price cap of 120 matches the two 60-item cost slots that createOffer fills. Only the
        // minimum of maxUses is checked, because IntRange already forces max >= min.
        if (resultCount.min() <= 0
                || resultCount.max() > result.m_41459_()
                || price <= 0
                || price > 120
                || weight <= 0
                || chance < 0.0D
                || chance > 1.0D
                || maxUses.min() <= 0
                || requiredLevel <= 0) {
            Addons.LOGGER.error("Skipping invalid custom trader trade {}", id);
            return null;
        }

        return new TradeEntry(id, result, resultCount, price, weight, chance, maxUses, Math.max(0, experience), requiredLevel, duplicates);
    }

    /**
     * A bare number gives a fixed range, for example 3 gives 3..3. An object gives {"min":2} as
     * 2..2, since max defaults to min, and {"max":5} with fallback 1 as 1..5.
     */
    private static IntRange parseRange(JsonElement element, int fallback) {
        if (element == null) {
            return new IntRange(fallback, fallback);
        }

        if (element.isJsonPrimitive()) {
            int value = element.getAsInt();
            return new IntRange(value, value);
        }

        JsonObject range = element.getAsJsonObject();
        int min = range.has("min") ? range.get("min").getAsInt() : fallback;
        int max = range.has("max") ? range.get("max").getAsInt() : min;
        return new IntRange(min, max);
    }

    /**
     * Only entries with requiredLevel at most 1 enter the pool, and each passes its chance roll
     * once per call. Returns at most maximum offers, fewer if the pool empties; a maximum of 0
     * gives an empty list.
     */
    public static List<MerchantOffer> select(Random random, int maximum) {
        ArrayList<TradeEntry> pool = new ArrayList<>(entries.stream()
                .filter(candidate -> candidate.requiredLevel() <= 1)
                .filter(candidate -> random.nextDouble() <= candidate.chance())
                .toList());
        ArrayList<MerchantOffer> selected = new ArrayList<>();

        while (!pool.isEmpty() && selected.size() < maximum) {
            // The weights are summed again on each pass because removing an entry changes the
            // total. Weights are validated as positive, so nextInt gets a positive bound.
            int totalWeight = pool.stream().mapToInt(TradeEntry::weight).sum();
            int roll = random.nextInt(totalWeight);
            TradeEntry choice = pool.get(0);

            // Walks the cumulative weights. With weights 3 and 1 the total is 4: a roll of 0 to 2
            // goes negative on the first entry, while a roll of 3 reaches 0 there and picks the
            // second.
            for (TradeEntry entry : pool) {
                roll -= entry.weight();

                if (roll < 0) {
                    choice = entry;
                    break;
                }
            }

            selected.add(choice.createOffer(random));

            // An entry that allows duplicates stays in the pool and can fill several slots.
            if (!choice.allowDuplicates()) {
                pool.remove(choice);
            }
        }

        return selected;
    }

    /**
     * Validated trade definition; weight, chance and requiredLevel steer select, while the other
     * fields shape the offer.
     */
    private record TradeEntry(
            String id,
            Item result,
            IntRange resultCount,
            int price,
            int weight,
            double chance,
            IntRange maxUses,
            int experience,
            int requiredLevel,
            boolean allowDuplicates) {

        MerchantOffer createOffer(Random random) {
            // Prices above 60 spill over into the second cost slot.
            ItemStack primaryCost = new ItemStack(AddonItems.SCRAP_METAL.get(), Math.min(price, 60));
            // A price of 90 gives 60 in the first slot and 30 in the second. A price of 40 gives
            // 40 and leaves the second slot as ItemStack.f_41583_.
            ItemStack secondaryCost = price > 60
                    ? new ItemStack(AddonItems.SCRAP_METAL.get(), price - 60)
                    : ItemStack.f_41583_;
            // Count and uses are rolled for every offer, so two offers from one entry can differ.
            return new MerchantOffer(primaryCost, secondaryCost, new ItemStack(result, resultCount.roll(random)),
                    maxUses.roll(random), experience, 0.05F);
        }
    }

    /**
     * Inclusive integer range whose compact constructor throws when max is below min.
     */
    private record IntRange(int min, int max) {
        IntRange {
            if (max < min) {
                throw new IllegalArgumentException("Range max must be greater than or equal to min");
            }
        }

        int roll(Random random) {
            // For min 2 and max 5, nextInt(4) yields 0 to 3, so the result spans 2 to 5; equal
            // bounds skip the random call.
            return min == max ? min : min + random.nextInt(max - min + 1);
        }
    }
}
