/*
 * Adapts a BaseCenterBlockEntity to BaseMaterialSource by forwarding count and extract to its
 * recipe-storage methods.
 */
package com.lorvolia.mod.world.inventory.material;

import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;

import net.minecraft.world.item.Item;

public final class BaseCenterStorageMaterialSource implements BaseMaterialSource {

    private final BaseCenterBlockEntity baseCenter;

    public BaseCenterStorageMaterialSource(BaseCenterBlockEntity baseCenter) {
        this.baseCenter = baseCenter;
    }

    @Override
    public int count(Item item) {
        return this.baseCenter.getRecipeStorageItemCount(item);
    }

    @Override
    public int extract(Item item, int amount) {
        // The returned count is compared with the requested amount by the resolver's consume.
        return this.baseCenter.consumeRecipeStorageItem(item, amount);
    }
}
