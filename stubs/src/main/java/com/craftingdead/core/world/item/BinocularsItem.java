// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item;

import net.minecraft.world.item.Item;

/** Binoculars (used by holding the use key). */
public class BinocularsItem extends Item {
    public BinocularsItem(Item.Properties properties) {
        super(properties);
    }
}
