// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item;

import net.minecraft.world.item.Item;

/** A Crafting Dead tool. */
public class ToolItem extends Item {
    public ToolItem(Item.Properties properties) {
        super(properties);
    }
}
