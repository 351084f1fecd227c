// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.world.Container;

/** A loot table (no entries are loaded here, so rolling it adds nothing). */
public class LootTable {
    public static final LootTable EMPTY = new LootTable();

    /** Fills the container from the table: nothing to add here. */
    public void m_79123_(Container container, LootContext context) {
    }
}
