// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item;

import net.minecraft.world.item.Item;

/** Crafting Dead's pickaxes (pickaxe, sledgehammer). */
public class ModPickaxeItem extends Item {
    public ModPickaxeItem(Item.Properties properties) {
        super(properties);
    }
}
