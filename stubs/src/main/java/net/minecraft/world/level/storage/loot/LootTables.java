// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** The loot tables by id; an unknown id gives the empty table. */
public class LootTables {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public LootTable m_79217_(ResourceLocation id) {
        LootTable table = id == null ? null : tables.get(id);
        return table != null ? table : LootTable.EMPTY;
    }

    public void put(ResourceLocation id, LootTable table) {
        tables.put(id, table);
    }
}
