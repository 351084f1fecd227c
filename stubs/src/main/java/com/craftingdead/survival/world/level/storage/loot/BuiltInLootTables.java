// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.survival.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;

/** The survival mod's loot table ids. */
public class BuiltInLootTables {
    public static final ResourceLocation MEDICAL_SUPPLY_DROP =
            new ResourceLocation("craftingdeadsurvival", "supply_drops/medical");
    public static final ResourceLocation MILITARY_SUPPLY_DROP =
            new ResourceLocation("craftingdeadsurvival", "supply_drops/military");
}
