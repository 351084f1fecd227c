/*
 * A goal that walks a mob toward the nearest attracting pipe bomb found by
 * `PipeBombAttractionTracker` and keeps it looking at the bomb. It stops when the bomb dies, stops
 * attracting, changes level or gets more than 20 blocks away.
 */
package com.lorvolia.mod.world.entity.ai;

import com.lorvolia.mod.world.entity.grenade.PipeBombEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public final class FollowPipeBombGoal extends Goal {
    private static final double MAX_CONTINUE_DISTANCE_SQUARED = 20.0D * 20.0D;

    private final Mob zombie;
    private final double speedModifier;
    private PipeBombEntity pipeBomb;
    private int navigationDelay;

    public FollowPipeBombGoal(Mob zombie, double speedModifier) {
        this.zombie = zombie;
        this.speedModifier = speedModifier;
        // Takes both MOVE and LOOK, so other goals cannot turn the mob's head while it follows.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        this.pipeBomb = PipeBombAttractionTracker.findNearest(this.zombie);
        return this.pipeBomb != null;
    }

    @Override
    public boolean m_8045_() {
        if (this.pipeBomb == null
                || !this.pipeBomb.m_6084_()
                || !this.pipeBomb.isAttracting()
                || this.pipeBomb.f_19853_ != this.zombie.f_19853_) {
            return false;
        }

        // Compared as squared distance: 400 allows up to 20 blocks.
        return this.zombie.m_20280_(this.pipeBomb) <= MAX_CONTINUE_DISTANCE_SQUARED;
    }

    @Override
    public void m_8056_() {
        // A delay of zero makes the first tick repath at once.
        this.navigationDelay = 0;
    }

    @Override
    public void m_8041_() {
        this.pipeBomb = null;
        // Stops navigation so the mob does not keep walking to the bomb after the goal ends.
        this.zombie.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (this.pipeBomb == null) {
            return;
        }

        this.zombie.m_21563_().m_148051_(this.pipeBomb);
        if (--this.navigationDelay <= 0) {
            // Repaths every 5 to 14 ticks, because nextInt(10) gives 0 to 9. This spreads path
            // searches over time instead of running one every tick.
            this.navigationDelay = 5 + this.zombie.m_21187_().nextInt(10);
            this.zombie.m_21573_().m_5624_(this.pipeBomb, this.speedModifier);
        }
    }
}
