/*
 * A flee goal that makes a horse run from nearby players unless the horse is tamed. Players are
 * ignored whenever any of the three listed player checks is true.
 */
package com.lorvolia.mod.world.entity.ai;

import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;

public class EntityAIAvoidPlayer extends AvoidEntityGoal<Player> {
    public EntityAIAvoidPlayer(AbstractHorse horse, float distance, double walkSpeed, double sprintSpeed) {
        super(
                horse,
                Player.class,
                distance,
                walkSpeed,
                sprintSpeed,
                entity -> {
                    if (entity instanceof Player player) {
                        // A player is avoided only if m_7500_, m_5833_ and m_6144_ are all false.
                        return !player.m_7500_() && !player.m_5833_() && !player.m_6144_();
                    }
                    return false;
                }
        );
    }

    @Override
    public boolean m_8036_() {
        // Tamed horses never start fleeing, whatever players are near.
        if (((AbstractHorse)this.f_25015_).m_30614_()) {
            return false;
        }
        return super.m_8036_();
    }
}
