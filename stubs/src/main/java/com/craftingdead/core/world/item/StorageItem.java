// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item;

import net.minecraft.world.item.Item;

/** A wearable storage item (vest, backpack, gun bag). */
public class StorageItem extends Item {
    public StorageItem(Item.Properties properties) {
        super(properties);
    }
}
