/*
 * Stateless helpers shared by hammer actions. They check whether an action is still the
 * performer's current one and whether a player's ray hits the targeted block. They also check and
 * charge hammer durability, and turn a start game time and a duration in ticks into progress or
 * completion. A negative start time means the action has not started.
 */
package com.lorvolia.mod.world.action.hammer;

import com.craftingdead.core.world.action.Action;
import com.craftingdead.core.world.action.item.ItemAction;
import com.craftingdead.core.world.entity.extension.LivingExtension;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class BaseHammerActionHelper {

    /**
     * Compares by reference, so an equal but different action object does not count.
     */
    public static boolean isCurrentAction(LivingExtension<?, ?> performer, Action action) {
        return performer.getAction()
                .map(current -> current == action)
                .orElse(false);
    }

    public static boolean isLookingAtTarget(LivingExtension<?, ?> performer, UseOnContext context, double maxDistanceSqr) {
        if (!(performer.entity() instanceof Player player)) {
            return false;
        }

        // The limit is passed in squared and its root is used as ray length: 25 gives a 5-block
        // reach.
        HitResult result = player.m_19907_(Math.sqrt(maxDistanceSqr), 0.0F, false);
        return result.m_6662_() == HitResult.Type.BLOCK
                && ((BlockHitResult) result).m_82425_().equals(context.m_8083_());
    }

    public static boolean hasEnoughDurability(ItemAction action, int durabilityCost) {
        var itemStack = action.getItemStack();
        // Stacks failing m_41763_ always pass; otherwise m_41776_ 100 and m_41773_ 95 leave 5,
        // enough for cost 5 but not 6.
        return !itemStack.m_41619_()
                && (!itemStack.m_41763_() || itemStack.m_41776_() - itemStack.m_41773_() >= durabilityCost);
    }

    public static void damageHammer(ItemAction action, LivingExtension<?, ?> performer, int durabilityCost) {
        var itemStack = action.getItemStack();
        // Costs of zero or less are ignored, so callers can pass a disabled cost unchecked.
        if (!itemStack.m_41619_() && itemStack.m_41763_() && durabilityCost > 0) {
            itemStack.m_41622_(durabilityCost, performer.entity(),
                    entity -> entity.m_21190_(action.getHand()));
        }
    }

    public static float getProgress(LivingExtension<?, ?> performer, long startGameTime, int durationTicks, float partialTicks) {
        if (startGameTime < 0L || !performer.entity().m_6117_()) {
            return 0.0F;
        }

        long elapsed = performer.level().m_46467_() - startGameTime;
        // Partial ticks smooth the value between ticks: elapsed 100 plus 0.5 over 400 gives about
        // 0.251, and it is capped at 1.
        return Math.min(1.0F, (elapsed + partialTicks) / durationTicks);
    }

    /**
     * Counts whole ticks only: a start at 1000 with duration 400 completes at game time 1400.
     */
    public static boolean isComplete(LivingExtension<?, ?> performer, long startGameTime, int durationTicks) {
        return startGameTime >= 0L
                && performer.level().m_46467_() - startGameTime >= durationTicks;
    }
}
