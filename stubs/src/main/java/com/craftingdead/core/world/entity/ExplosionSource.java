// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.entity;

/** An entity that causes explosions (grenades, explosives). */
public interface ExplosionSource {
}
