/*
 * Blueprint item that stores a rotation index from 0 to 3 in its stack tag under
 * "BlueprintRotation". rotate steps the index by one with wrap-around, and setRotation writes a
 * given value. resetRotation removes the key in two cases: when a player drops the stack, and
 * during inventory ticks of a living holder when the stack is neither of the stacks returned by
 * m_21205_ and m_21206_.
 */
package com.lorvolia.mod.world.item;

import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.item.ActionItem;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BlueprintItem extends ActionItem
{
    private static final String ROTATION_TAG = "BlueprintRotation";
    private static final int ROTATION_COUNT = 4;

    public BlueprintItem(Supplier<? extends ItemActionType<?>> itemActionType, Item.Properties properties)
    {
        super((Supplier) itemActionType, properties
            .m_41487_(1)
            .m_41491_(AddonItems.CREATIVE_TAB));
    }

    public static int getRotation(ItemStack stack)
    {
        var tag = stack.m_41783_();
        // A missing tag reads as 0. The mask keeps any stored int within 0..3, so 5 reads as 1 and
        // -1 reads as 3.
        return tag == null ? 0 : tag.m_128451_(ROTATION_TAG) & 3;
    }

    public static int rotate(ItemStack stack)
    {
        // Wraps around, so 3 steps to 0.
        var rotation = (getRotation(stack) + 1) % ROTATION_COUNT;
        setRotation(stack, rotation);
        return rotation;
    }

    public static void setRotation(ItemStack stack, int rotation)
    {
        // Masked on write as well, so 6 is stored as 2.
        stack.m_41784_().m_128405_(ROTATION_TAG, rotation & 3);
    }

    public static void resetRotation(ItemStack stack)
    {
        var tag = stack.m_41783_();
        if(tag == null || !tag.m_128441_(ROTATION_TAG))
        {
            return;
        }

        tag.m_128473_(ROTATION_TAG);
        // If m_128456_ is true once the key is gone, the stack's tag is set to null.
        if(tag.m_128456_())
        {
            stack.m_41751_(null);
        }
    }

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged)
    {
        // True only on a slot change or a different item. Tag-only changes such as a rotation do
        // not trigger it.
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected)
    {
        super.m_6883_(stack, level, entity, slot, selected);
        // Identity comparison: an equal copy of the held stack still counts as not held.
        if(entity instanceof LivingEntity livingEntity
            && stack != livingEntity.m_21205_()
            && stack != livingEntity.m_21206_())
        {
            resetRotation(stack);
        }
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack stack, Player player)
    {
        // Cleared before delegating, so the stack already lacks the rotation key when super runs.
        resetRotation(stack);
        return super.onDroppedByPlayer(stack, player);
    }
}
