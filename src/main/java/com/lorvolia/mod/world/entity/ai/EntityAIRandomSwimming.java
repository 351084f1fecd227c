/*
 * Sends a water mob to a random nearby water block. The start check needs the mob's own block to
 * be water and a one-in-interval roll to pass, then samples positions and stores the first water
 * block found. The start step paths to that stored target. The goal keeps running while the
 * navigation's m_26571_ check is false. The stop step halts navigation and clears the target.
 */
package com.lorvolia.mod.world.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Lets a water mob swim to a random water block nearby. While in water it starts on average once
 * every interval ticks; the target lies within 10 blocks horizontally and verticalRange blocks up
 * or down.
 */
public class EntityAIRandomSwimming extends Goal {

    private static final int HORIZONTAL_RANGE = 10;
    private static final int TARGET_ATTEMPTS = 10;

    private final PathfinderMob mob;
    private final double speedModifier;
    private final int interval;
    private final int verticalRange;
    private Vec3 target;

    public EntityAIRandomSwimming(PathfinderMob mob, double speedModifier, int interval, int verticalRange) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        // Clamped to at least 1 because nextInt needs a positive bound; with 1 the roll always
        // passes.
        this.interval = Math.max(1, interval);
        // Clamped to 0 or more so the bound 2 * verticalRange + 1 is at least 1; with 0 every
        // target lies at the mob's own height.
        this.verticalRange = Math.max(0, verticalRange);
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (!this.isWater(this.mob.m_142538_()) || this.mob.m_21187_().nextInt(this.interval) != 0) {
            return false;
        }
        // A null result means none of the samples was water, so the goal does not start and the
        // start step never sees a null target.
        this.target = this.findWaterTarget();
        return this.target != null;
    }

    @Override
    public boolean m_8045_() {
        return !this.mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        this.mob.m_21573_().m_26519_(this.target.f_82479_, this.target.f_82480_, this.target.f_82481_,
                this.speedModifier);
    }

    @Override
    public void m_8041_() {
        this.mob.m_21573_().m_26573_();
        this.target = null;
    }

    private Vec3 findWaterTarget() {
        var random = this.mob.m_21187_();
        var origin = this.mob.m_142538_();
        for (int attempt = 0; attempt < TARGET_ATTEMPTS; attempt++) {
            // Each offset is uniform over -range..range: nextInt(21) - 10 gives -10..10 on X and
            // Z, and verticalRange 3 gives nextInt(7) - 3, so -3..3.
            var candidate = origin.m_142082_(
                    random.nextInt(2 * HORIZONTAL_RANGE + 1) - HORIZONTAL_RANGE,
                    random.nextInt(2 * this.verticalRange + 1) - this.verticalRange,
                    random.nextInt(2 * HORIZONTAL_RANGE + 1) - HORIZONTAL_RANGE);
            // The mob's own block is rejected; after ten misses the method gives up with null.
            if (!candidate.equals(origin) && this.isWater(candidate)) {
                return Vec3.m_82512_(candidate);
            }
        }
        return null;
    }

    private boolean isWater(BlockPos pos) {
        return this.mob.f_19853_.m_6425_(pos).m_205070_(FluidTags.f_13131_);
    }
}
