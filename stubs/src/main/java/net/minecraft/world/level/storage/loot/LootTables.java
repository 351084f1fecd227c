// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

/**
 * The loot tables by id, read on first use from data/NAMESPACE/loot_tables/PATH.json on the class path;
 * an unknown id gives the empty table.
 */
public class LootTables extends SimpleJsonResourceReloadListener {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();
    private boolean loaded;

    public LootTables() {
        super(new Gson(), "loot_tables");
    }

    public synchronized LootTable m_79217_(ResourceLocation id) {
        load();
        LootTable table = id == null ? null : tables.get(id);
        return table != null ? table : LootTable.EMPTY;
    }

    public synchronized void put(ResourceLocation id, LootTable table) {
        load();
        tables.put(id, table);
    }

    private void load() {
        if (loaded) return;
        loaded = true;
        reload(new ResourceManager("data"));
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        files.forEach((id, json) -> {
            try {
                tables.putIfAbsent(id, LootTable.fromJson(json.getAsJsonObject()));
            } catch (RuntimeException e) {
                System.err.println("Could not read loot table " + id + ": " + e);
            }
        });
    }
}
