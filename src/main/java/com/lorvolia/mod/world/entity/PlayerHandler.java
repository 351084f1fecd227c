/*
 * Static checks on a LivingEntity's surroundings and state, each reading the entity's level
 * directly with no state shared between calls.
 */
package com.lorvolia.mod.world.entity;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.Minecart;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Contains util methods for dealing with player specific behaviour.
 */
public class PlayerHandler {

    /**
     * Moves the entity's m_142469_ box 0.1 down and returns true when m_186434_ for that box
     * yields at least one element.
     */
    public static boolean isOnGround(LivingEntity entity) {
        AABB hitbox = entity.m_142469_();
        AABB groundCheck = hitbox.m_82386_(0.0, -0.1, 0.0);
        return entity.f_19853_.m_186434_(entity, groundCheck).iterator().hasNext();
    }

    /**
     * Looks only at the block at m_142538_ and compares its state against two Blocks constants.
     */
    public static boolean isInFluid(LivingEntity entity) {
        BlockState atFeetState = entity.f_19853_.m_8055_(entity.m_142538_());

        return atFeetState.m_60713_(Blocks.f_49990_) || atFeetState.m_60713_(Blocks.f_49991_);
    }

    public static boolean isOnClimbable(LivingEntity entity) {
        BlockState currentBlockState = entity.f_19853_.m_8055_(entity.m_142538_());

        return currentBlockState.m_204336_(BlockTags.f_13082_);
    }

    /**
     * A Boat or Minecart from m_20202_ counts at once, and a null m_20202_ fails both instanceof
     * checks. Otherwise a nearby Boat or Minecart counts when its box meets the box lowered by
     * 0.1; the search area is that lowered box grown by 0.1.
     */
    public static boolean isInVehicle(LivingEntity entity) {
        Entity vehicle = entity.m_20202_();

        if ((vehicle instanceof Boat) || (vehicle instanceof Minecart)) {
            return true;
        }

        AABB vehicleCheck = entity.m_142469_().m_82386_(0.0, -0.1, 0.0);

        for (Entity aroundEntity : entity.f_19853_.m_45933_(entity, vehicleCheck.m_82400_(0.1))) {
            if (((aroundEntity instanceof Boat) || (aroundEntity instanceof Minecart))
                    && aroundEntity.m_142469_().m_82381_(vehicleCheck)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isSleeping(LivingEntity entity) {
        return entity.m_5803_();
    }

    /**
     * m_21255_ alone is enough; for a Player, both m_7500_ and the f_35935_ ability flag must
     * hold, and any other entity returns false.
     */
    public static boolean isFlying(LivingEntity entity) {
        if (entity.m_21255_()) {
            return true;
        }

        if (entity instanceof Player player) {
            return player.m_7500_() && player.m_150110_().f_35935_;
        }

        return false;
    }

}
