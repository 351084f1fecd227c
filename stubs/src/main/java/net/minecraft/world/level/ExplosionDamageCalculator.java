// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level;

/** How an explosion treats blocks (the plain explosion here does not consult it). */
public class ExplosionDamageCalculator {
}
