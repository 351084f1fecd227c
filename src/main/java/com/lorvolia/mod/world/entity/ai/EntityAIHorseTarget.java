/*
 * A target goal that lets a mob pick the nearest horse as its attack target. Wild horses always
 * qualify. Tamed horses qualify only if a random roll made once when the goal is built falls under
 * the configured chance.
 */
package com.lorvolia.mod.world.entity.ai;

import com.lorvolia.mod.config.Configuration;

import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;

public class EntityAIHorseTarget extends NearestAttackableTargetGoal<AbstractHorse> {
    public EntityAIHorseTarget(Mob mob) {
        // Interval 10, must-see true and must-reach false, with the horse filter below.
        super(
                mob,
                AbstractHorse.class,
                10,
                true,
                false,
                new HorsePredicate(mob)
        );
    }

    static class HorsePredicate implements Predicate<LivingEntity> {
        private final boolean attackTamedHorse;

        public HorsePredicate(Mob mob) {
            double chance = Configuration.SERVER_CONFIG.tamedHorseAttackChance.get();
            // Rolled once per predicate, so each mob either always or never targets tamed horses.
            // For example, with a chance of 0.25 and a roll of 0.4, that mob ignores tamed horses
            // for good.
            this.attackTamedHorse = mob.m_21187_().nextDouble() < chance;
        }

        @Override
        public boolean test(LivingEntity entity) {
            return isValidHorseTarget(entity);
        }

        private boolean isValidHorseTarget(LivingEntity entity) {
            if (entity instanceof AbstractHorse horse) {
                if (horse.m_30614_()) {
                    return attackTamedHorse; // 驯服的马只有概率生效
                }
                return true; // 野马全部生效
            }
            return false;
        }
    }
}
