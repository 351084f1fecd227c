// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.survival.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/** The survival mod's zombies (every zombie type is one of these). */
public class ModZombie extends Monster {
    private boolean canBreakDoors;

    public ModZombie(EntityType<? extends ModZombie> type, Level level) {
        super(type, level);
    }

    /** Lets the zombie break doors. */
    public void m_34336_(boolean canBreakDoors) {
        this.canBreakDoors = canBreakDoors;
    }

    public boolean canBreakDoors() {
        return this.canBreakDoors;
    }
}
