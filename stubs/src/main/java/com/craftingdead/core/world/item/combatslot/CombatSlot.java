// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item.combatslot;

/** The combat slots of the hotbar; each is its own provider. */
public enum CombatSlot implements CombatSlotProvider {
    PRIMARY,
    SECONDARY,
    MELEE,
    GRENADE,
    EXTRA;

    @Override
    public CombatSlot getCombatSlot() {
        return this;
    }
}
