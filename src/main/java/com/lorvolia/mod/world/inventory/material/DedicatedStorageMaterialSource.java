/*
 * Treats the dedicated storages that DedicatedStorageIndex finds for a base and an item in a level
 * as one material source. count and extract walk the same found list in its order.
 */
package com.lorvolia.mod.world.inventory.material;

import com.lorvolia.mod.world.level.block.entity.DedicatedStorageBlockEntity;
import com.lorvolia.mod.world.level.block.entity.DedicatedStorageIndex;
import com.lorvolia.mod.world.level.extension.LegacyBase;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class DedicatedStorageMaterialSource implements BaseMaterialSource {

    private final Level level;
    private final LegacyBase base;

    public DedicatedStorageMaterialSource(Level level, LegacyBase base) {
        this.level = level;
        this.base = base;
    }

    @Override
    public int count(Item item) {
        long count = 0;
        for (DedicatedStorageBlockEntity storage : DedicatedStorageIndex.find(this.level, this.base, item)) {
            // Adds each found storage's getStoredItemCount and stops at Integer.MAX_VALUE.
            count += storage.getStoredItemCount();
            if (count >= Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }
        }
        return (int) count;
    }

    @Override
    public int extract(Item item, int amount) {
        // Zero or negative amounts, or a level where m_5776_ holds, return 0 without touching any
        // storage.
        if (amount <= 0 || this.level.m_5776_()) {
            return 0;
        }
        int remaining = amount;
        for (DedicatedStorageBlockEntity storage : DedicatedStorageIndex.find(this.level, this.base, item)) {
            remaining -= storage.extract(item, remaining);
            if (remaining <= 0) {
                break;
            }
        }
        // For example, asking 10 from storages that give 6 and then 4 returns 10. The max(0) keeps
        // the result at or below the amount if a storage reports more than it was asked for.
        return amount - Math.max(0, remaining);
    }
}
