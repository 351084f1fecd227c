// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.entity.grenade;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/** A thrown Crafting Dead grenade; asItem() is the item it was thrown from. */
public abstract class Grenade extends Entity {
    protected Grenade(EntityType<? extends Grenade> type, Level level) {
        super(type, level);
    }

    public abstract Item asItem();
}
