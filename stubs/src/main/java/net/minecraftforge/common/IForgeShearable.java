// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.common;

/** Marks blocks and entities that shears can cut. */
public interface IForgeShearable {
}
