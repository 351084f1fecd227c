/*
 * Lists the supply drop kinds, each pairing a weight with a loot table and a smoke marker type.
 * Two kinds use BuiltInLootTables from the survival library, and three use tables under the
 * tcdeuaddons namespace.
 */
package com.lorvolia.mod.world.event;

import com.craftingdead.survival.world.level.storage.loot.BuiltInLootTables;
import com.lorvolia.mod.particle.SupplyDropSmokeType;

import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public enum SupplyDropEventType {
    /**
     * The weights across all five constants add up to 100 (30 + 20 + 35 + 10 + 5).
     */
    MEDICAL(30, BuiltInLootTables.MEDICAL_SUPPLY_DROP, SupplyDropSmokeType.RED),
    MILITARY(20, BuiltInLootTables.MILITARY_SUPPLY_DROP, SupplyDropSmokeType.GREEN),
    CIVILIAN(35, new ResourceLocation("tcdeuaddons", "supply_drops/civilian"), SupplyDropSmokeType.CIVILIAN),
    BUILDER(10, new ResourceLocation("tcdeuaddons", "supply_drops/builder"), SupplyDropSmokeType.BUILDER),
    ARMORY(5, new ResourceLocation("tcdeuaddons", "supply_drops/armory"), SupplyDropSmokeType.ARMORY);

    private final int weight;
    private final ResourceLocation lootTable;
    private final SupplyDropSmokeType smokeType;

    SupplyDropEventType(int weight, ResourceLocation lootTable, SupplyDropSmokeType smokeType) {
        this.weight = weight;
        this.lootTable = lootTable;
        this.smokeType = smokeType;
    }

    public int weight() {
        return weight;
    }
    public ResourceLocation lootTable() {
        return lootTable;
    }

    public SupplyDropSmokeType smokeType() {
        return smokeType;
    }

    /**
     * Built from the constant name, so ARMORY gives "supply_drop.type.armory"; renaming a constant
     * changes its key.
     */
    public String translationKey() {
        return "supply_drop.type." + name().toLowerCase(Locale.ROOT);
    }

}
