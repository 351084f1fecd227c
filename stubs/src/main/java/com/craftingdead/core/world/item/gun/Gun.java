// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item.gun;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/** The capability of a gun item stack. */
public interface Gun {
    Capability<Gun> CAPABILITY = CapabilityManager.get(new CapabilityToken<Gun>() {});

    /** The client-side part of the gun (animations, crosshair). */
    TypedGunClient getClient();
}
