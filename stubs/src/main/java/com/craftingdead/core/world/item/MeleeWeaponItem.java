// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item;

import net.minecraft.world.item.Item;

/** A melee weapon. */
public class MeleeWeaponItem extends Item {
    public MeleeWeaponItem(Item.Properties properties) {
        super(properties);
    }
}
