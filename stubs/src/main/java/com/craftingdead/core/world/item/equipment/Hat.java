// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item.equipment;

/** Equipment worn in the hat slot; some hats protect from gas or flashes. */
public interface Hat extends Equipment {
    default boolean immuneToGas() {
        return false;
    }

    default boolean immuneToFlashes() {
        return false;
    }

    @Override
    default boolean isValidForSlot(Slot slot) {
        return slot == Slot.HAT;
    }
}
