// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A loot table read from its JSON: pools with "rolls" (a number or {min,max}) and optional "random_chance"
 * conditions, entries of type "minecraft:item" with "weight" and the function "minecraft:set_count".
 * Other entry types, conditions and functions are ignored.
 */
public class LootTable {
    public static final LootTable EMPTY = new LootTable(new JsonArray());

    private final JsonArray pools;

    private LootTable(JsonArray pools) {
        this.pools = pools;
    }

    static LootTable fromJson(JsonObject json) {
        return new LootTable(json.has("pools") ? json.getAsJsonArray("pools") : new JsonArray());
    }

    /** The rolled stacks (items not registered here are left out). */
    public List<ItemStack> roll(Random random) {
        List<ItemStack> result = new ArrayList<>();
        for (JsonElement p : pools) {
            JsonObject pool = p.getAsJsonObject();
            if (!conditionsPass(pool, random)) continue;
            List<JsonObject> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement e : pool.has("entries") ? pool.getAsJsonArray("entries") : new JsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                if (!conditionsPass(entry, random)) continue;
                entries.add(entry);
                total += Math.max(0, entry.has("weight") ? entry.get("weight").getAsInt() : 1);
            }
            int rolls = number(pool.get("rolls"), random, 1);
            for (int i = 0; i < rolls && total > 0; i++) {
                int pick = random.nextInt(total);
                for (JsonObject entry : entries) {
                    pick -= Math.max(0, entry.has("weight") ? entry.get("weight").getAsInt() : 1);
                    if (pick < 0) {
                        ItemStack stack = item(entry, random);
                        if (!stack.m_41619_()) result.add(stack);
                        break;
                    }
                }
            }
        }
        return result;
    }

    private static ItemStack item(JsonObject entry, Random random) {
        if (!"minecraft:item".equals(entry.has("type") ? entry.get("type").getAsString() : "")) return ItemStack.f_41583_;
        ResourceLocation name = ResourceLocation.m_135820_(entry.get("name").getAsString());
        Item item = ForgeRegistries.ITEMS.getValue(name);
        if (item == null) return ItemStack.f_41583_;
        int count = 1;
        if (entry.has("functions")) {
            for (JsonElement f : entry.getAsJsonArray("functions")) {
                JsonObject function = f.getAsJsonObject();
                if ("minecraft:set_count".equals(function.get("function").getAsString()) && conditionsPass(function, random)) {
                    count = number(function.get("count"), random, count);
                }
            }
        }
        return count <= 0 ? ItemStack.f_41583_ : new ItemStack(item, count);
    }

    private static boolean conditionsPass(JsonObject json, Random random) {
        if (!json.has("conditions")) return true;
        for (JsonElement c : json.getAsJsonArray("conditions")) {
            JsonObject condition = c.getAsJsonObject();
            if ("minecraft:random_chance".equals(condition.get("condition").getAsString())
                    && random.nextFloat() >= condition.get("chance").getAsFloat()) return false;
        }
        return true;
    }

    /** A number, or {min,max} (uniform; a whole number drawn between them). */
    private static int number(JsonElement json, Random random, int fallback) {
        if (json == null) return fallback;
        if (json.isJsonPrimitive()) return Math.round(json.getAsFloat());
        JsonObject range = json.getAsJsonObject();
        int min = Math.round(range.get("min").getAsFloat());
        int max = Math.round(range.get("max").getAsFloat());
        return max <= min ? min : min + random.nextInt(max - min + 1);
    }

    /** fill: puts the rolled stacks into random empty slots of the container. */
    public void m_79123_(Container container, LootContext context) {
        Random random = context.random();
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_41619_()) empty.add(i);
        }
        Collections.shuffle(empty, random);
        // Only the random is passed to the roll, so the context's luck and each entry's quality do
        // nothing in this stub, unlike Minecraft, where luck times quality is added to an entry's
        // weight.
        for (ItemStack stack : roll(random)) {
            if (empty.isEmpty()) return;
            // A stack above its max size is cut down to it in this stub, and the rest is lost,
            // unlike Minecraft's fill, which splits large stacks over several slots.
            if (stack.m_41613_() > stack.m_41741_()) stack.m_41764_(stack.m_41741_());
            container.m_6836_(empty.remove(empty.size() - 1), stack);
        }
        container.m_6596_();
    }
}
