// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.client.animation;

/** One animation of an item model (played by an AnimationController). */
public class Animation {
}
