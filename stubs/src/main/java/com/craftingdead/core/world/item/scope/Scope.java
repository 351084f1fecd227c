// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item.scope;

import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

/** The capability of an item that can be aimed through (a scope). */
public interface Scope {
    Capability<Scope> CAPABILITY = CapabilityManager.get(new CapabilityToken<Scope>() {});

    boolean isScoping(LivingExtension<?, ?> living);
}
