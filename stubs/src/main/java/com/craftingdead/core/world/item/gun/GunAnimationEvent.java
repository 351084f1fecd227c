// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item.gun;

/** The gun events that have an animation. */
public enum GunAnimationEvent {
    SHOOT,
    RELOAD,
    INSPECT
}
