// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.storage.loot;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * The loot tables by id, read on first use from data/NAMESPACE/loot_tables/PATH.json on the class path;
 * an unknown id gives the empty table.
 */
public class LootTables {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();
    private boolean loaded;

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
        ResourceManager data = new ResourceManager("data");
        for (ResourceLocation file : data.m_6540_("loot_tables", path -> path.endsWith(".json"))) {
            String path = file.m_135815_();
            ResourceLocation id = new ResourceLocation(file.m_135827_(), path.substring("loot_tables/".length(), path.length() - ".json".length()));
            try (Resource resource = data.m_142591_(file);
                 Reader reader = new InputStreamReader(resource.m_6679_(), StandardCharsets.UTF_8)) {
                tables.putIfAbsent(id, LootTable.fromJson(JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (IOException | RuntimeException e) {
                System.err.println("Could not read loot table " + file + ": " + e);
            }
        }
    }
}
