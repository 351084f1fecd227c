// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.levelgen.placement;

/** One step of where a placed feature goes (not run here). */
public abstract class PlacementModifier {
}
