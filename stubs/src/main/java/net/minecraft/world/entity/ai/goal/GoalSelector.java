// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds a mob's goals by priority and runs them: a running goal that can no longer continue stops, a goal that can
 * be used starts when no running goal of the same or a higher priority holds one of its flags (running goals of a
 * lower priority holding them stop), and running goals tick.
 */
public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public void m_25363_(Goal goal) {
        availableGoals.stream().filter(w -> w.m_26015_() == goal).filter(WrappedGoal::m_7620_).forEach(WrappedGoal::m_8041_);
        availableGoals.removeIf(w -> w.m_26015_() == goal);
    }

    public Set<WrappedGoal> m_148105_() {
        return availableGoals;
    }

    /** tick: stops, starts, then ticks every running goal. */
    public void m_25373_() {
        for (WrappedGoal goal : availableGoals) {
            if (goal.m_7620_() && !goal.m_8045_()) {
                goal.m_8041_();
            }
        }
        lockedFlags.values().removeIf(goal -> !goal.m_7620_());
        for (WrappedGoal goal : availableGoals) {
            if (!goal.m_7620_() && goal.m_7684_().stream().allMatch(flag -> !lockedFlags.containsKey(flag)
                    || goal.m_26012_() < lockedFlags.get(flag).m_26012_()) && goal.m_8036_()) {
                for (Goal.Flag flag : goal.m_7684_()) {
                    WrappedGoal holder = lockedFlags.put(flag, goal);
                    if (holder != null) {
                        holder.m_8041_();
                    }
                }
                goal.m_8056_();
            }
        }
        m_186081_(true);
    }

    /** tickRunningGoals: all running goals, or only those that need a tick every tick. */
    public void m_186081_(boolean all) {
        for (WrappedGoal goal : availableGoals) {
            if (goal.m_7620_() && (all || goal.m_183429_())) {
                goal.m_8037_();
            }
        }
    }
}
