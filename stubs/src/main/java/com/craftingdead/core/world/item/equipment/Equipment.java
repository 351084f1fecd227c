// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item.equipment;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/** The capability of an item that can be worn in one of the equipment slots. */
public interface Equipment {
    Capability<Equipment> CAPABILITY = CapabilityManager.get(new CapabilityToken<Equipment>() {});

    default boolean isValidForSlot(Slot slot) {
        return true;
    }

    enum Slot {
        MELEE,
        GUN,
        HAT,
        CLOTHING,
        VEST,
        BACKPACK
    }
}
