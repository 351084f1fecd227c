// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item.gun;

/** A gun's settings (damage, fire rate...), registered by key; the stand-in carries none. */
public class GunConfiguration {
}
