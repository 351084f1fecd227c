// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.survival;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ServerLevelAccessor;

/** The survival mod's entry point; its zombie spawn rule is shared with the project's spawn placements. */
public class CraftingDeadSurvival {
    public static final String ID = "craftingdeadsurvival";

    /** Zombies spawn like monsters: anywhere the placement allows (the stand-in does no light or density check). */
    public static boolean checkZombieSpawnRules(EntityType<? extends Monster> type, ServerLevelAccessor level,
            MobSpawnType reason, BlockPos pos, Random random) {
        return true;
    }
}
