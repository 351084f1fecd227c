/*
 * A movement goal that makes a mob flee the nearest entity tagged as a zombie. `m_8036_` picks the
 * target and a random escape point, then builds a path there. `m_8056_` starts that path,
 * `m_8037_` switches between walk and sprint speed by distance, and the goal ends when navigation
 * finishes.
 */
package com.lorvolia.mod.world.entity.ai;

import com.lorvolia.mod.tags.AddonEntityTypeTags;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

public class EntityAIAvoidZombie extends Goal {
    protected final PathfinderMob mob;
    private final double walkSpeedModifier;
    private final double sprintSpeedModifier;
    @Nullable
    protected LivingEntity toAvoid;
    protected final float maxDist;
    @Nullable
    protected Path path;
    protected final PathNavigation pathNav;
    /**
     * Limits candidates to `maxDist` and to entities passing `EntitySelector.f_20406_`, and is
     * applied on top of the tag filter in `m_8036_`.
     */
    private final TargetingConditions avoidEntityTargeting;


    public EntityAIAvoidZombie(PathfinderMob pMob, float pMaxDistance, double pWalkSpeedModifier, double pSprintSpeedModifier) {
        this.mob = pMob;
        this.maxDist = pMaxDistance;
        this.walkSpeedModifier = pWalkSpeedModifier;
        this.sprintSpeedModifier = pSprintSpeedModifier;
        this.pathNav = pMob.m_21573_();
        // Claims only the MOVE flag, so other goals that don't need movement can still run
        // alongside it.
        this.m_7021_(EnumSet.of(Flag.MOVE));
        this.avoidEntityTargeting = TargetingConditions.m_148352_().m_26883_((double)pMaxDistance).m_26888_((entity) -> entity instanceof LivingEntity && EntitySelector.f_20406_.test(entity));
    }

    public boolean m_8036_() {
        // Searches a box that extends `maxDist` sideways and 3 blocks vertically around the mob.
        // It keeps only zombie-tagged entities and then takes the one nearest the mob's position.
        LivingEntity nearestEntity = this.mob.f_19853_.m_45982_(this.mob.f_19853_.m_6443_(LivingEntity.class, this.mob.m_142469_().m_82377_((double)this.maxDist, 3.0D, (double)this.maxDist), (entity) -> {
            return entity.m_6095_().m_204039_(AddonEntityTypeTags.ZOMBIES);
        }), this.avoidEntityTargeting, this.mob, this.mob.m_20185_(), this.mob.m_20186_(), this.mob.m_20189_());
        if (nearestEntity == null) {
            return false;
        } else if (nearestEntity.m_6095_().m_204039_(AddonEntityTypeTags.ZOMBIES)) {
            this.toAvoid = nearestEntity;
            // The escape point must be farther from the zombie than the mob is now; both sides are
            // squared distances. For example, a mob 4 blocks away (16) needs a point more than 4
            // blocks from the zombie.
            Vec3 away = DefaultRandomPos.m_148407_(this.mob, 36, 12, this.toAvoid.m_20182_());
            if (away != null && this.toAvoid.m_20275_(away.f_82479_, away.f_82480_, away.f_82481_) > this.toAvoid.m_20280_(this.mob)) {
                this.path = this.pathNav.m_26524_(away.f_82479_, away.f_82480_, away.f_82481_, 0);
                return this.path != null;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean m_8045_() {
        // Keeps running until the path is finished. It does not recheck whether the zombie is
        // still near.
        return this.toAvoid != null && !this.pathNav.m_26571_();
    }

    public void m_8056_() {
        if(this.toAvoid != null){
            this.pathNav.m_26536_(this.path, this.walkSpeedModifier);
        }
    }

    public void m_8041_() {
        this.toAvoid = null;
    }

    public void m_8037_() {
        assert this.toAvoid != null;
        // 49 is 7 squared, so the mob sprints while the zombie is within 7 blocks and walks
        // otherwise.
        if (this.mob.m_20280_(this.toAvoid) < 49.0D) {
            this.mob.m_21573_().m_26517_(this.sprintSpeedModifier);
        } else {
            this.mob.m_21573_().m_26517_(this.walkSpeedModifier);
        }

    }
}
