// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.player.Player;

public class PiglinAi {
    /** Angers nearby piglins at a player opening their chests: there are no piglins here, so nothing happens. */
    public static void m_34873_(Player player, boolean requireLineOfSight) {
    }
}
