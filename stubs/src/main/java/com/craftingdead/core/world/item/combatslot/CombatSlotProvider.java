// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item.combatslot;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/** The capability telling which combat (hotbar) slot an item belongs in. */
public interface CombatSlotProvider {
    Capability<CombatSlotProvider> CAPABILITY = CapabilityManager.get(new CapabilityToken<CombatSlotProvider>() {});

    CombatSlot getCombatSlot();
}
