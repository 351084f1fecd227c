// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** A goal with its priority, as a goal selector holds it. */
public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean isRunning;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    @Override
    public boolean m_8036_() {
        return goal.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        return goal.m_8045_();
    }

    @Override
    public void m_8056_() {
        if (!isRunning) {
            isRunning = true;
            goal.m_8056_();
        }
    }

    @Override
    public void m_8041_() {
        if (isRunning) {
            isRunning = false;
            goal.m_8041_();
        }
    }

    @Override
    public void m_8037_() {
        goal.m_8037_();
    }

    @Override
    public boolean m_183429_() {
        return goal.m_183429_();
    }

    /**
     * Flags set on this wrapper go into its own set, which nothing reads, unlike Minecraft, which
     * passes them to the wrapped goal.
     */
    @Override
    public EnumSet<Goal.Flag> m_7684_() {
        return goal.m_7684_();
    }

    public int m_26012_() {
        return priority;
    }

    public boolean m_7620_() {
        return isRunning;
    }

    public Goal m_26015_() {
        return goal;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WrappedGoal other && other.goal.equals(goal);
    }

    @Override
    public int hashCode() {
        return goal.hashCode();
    }
}
