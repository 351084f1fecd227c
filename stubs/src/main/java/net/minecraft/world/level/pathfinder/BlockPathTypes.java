// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.pathfinder;

public enum BlockPathTypes {
    BLOCKED,
    OPEN,
    WALKABLE,
    FENCE,
    WATER,
    WATER_BORDER,
    DANGER_FIRE,
    COCOA
}
