// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item;

import net.minecraft.world.item.Item;

/** Crafting Dead's shovel. */
public class ModShovelItem extends Item {
    public ModShovelItem(Item.Properties properties) {
        super(properties);
    }
}
