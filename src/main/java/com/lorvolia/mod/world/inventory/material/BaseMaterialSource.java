/*
 * Contract for an item store that BaseMaterialResolver can count and extract from.
 */
package com.lorvolia.mod.world.inventory.material;

import net.minecraft.world.item.Item;

public interface BaseMaterialSource {

    int count(Item item);

    int extract(Item item, int amount);
}
