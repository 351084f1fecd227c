// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
    /** this_entity */
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>("this_entity");
    /** last_damage_player */
    public static final LootContextParam<Player> f_81458_ = new LootContextParam<>("last_damage_player");
    /** origin */
    public static final LootContextParam<Vec3> f_81460_ = new LootContextParam<>("origin");
}
