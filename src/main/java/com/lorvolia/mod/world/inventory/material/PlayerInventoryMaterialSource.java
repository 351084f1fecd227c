/*
 * Treats the player's f_35974_ list and f_35976_ list as one material source. count sums the sizes
 * of matching stacks in both lists and is capped at Integer.MAX_VALUE. extract drains the f_35974_
 * list first, then the f_35976_ list, slot by slot in index order. A matching ToolItem stack is
 * damaged by one point instead of shrunk, and that counts as one unit taken from its slot.
 */
package com.lorvolia.mod.world.inventory.material;

import com.craftingdead.core.world.item.ToolItem;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class PlayerInventoryMaterialSource implements BaseMaterialSource {

    private final Player player;

    public PlayerInventoryMaterialSource(Player player) {
        this.player = player;
    }

    @Override
    public int count(Item item) {
        long count = 0;
        // A matching tool stack adds its full stack size here, although extract takes at most one
        // unit per tool slot in each pass.
        for (ItemStack stack : this.player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        for (ItemStack stack : this.player.m_150109_().f_35976_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        return (int) Math.min(Integer.MAX_VALUE, count);
    }

    @Override
    public int extract(Item item, int amount) {
        if (amount <= 0) {
            return 0;
        }
        // The second list is searched only when the first could not cover the whole amount.
        int remaining = this.extractFromMainInventory(item, amount);
        if (remaining > 0) {
            remaining = this.extractFromOffhand(item, remaining);
        }
        int extracted = amount - remaining;
        if (extracted > 0) {
            // m_6596_ is called on the inventory only when at least one unit was taken.
            this.player.m_150109_().m_6596_();
        }
        return extracted;
    }

    private int extractFromMainInventory(Item item, int remaining) {
        for (int slot = 0; slot < this.player.m_150109_().f_35974_.size() && remaining > 0; ++slot) {
            ItemStack stack = this.player.m_150109_().f_35974_.get(slot);
            if (!stack.m_150930_(item)) {
                continue;
            }
            // Tools are worn down by one point instead of being consumed
            if ((Object) stack.m_41720_() instanceof ToolItem) {
                // The break callback passes MAINHAND to m_21166_ whichever slot the tool is in.
                // For example, needing 3 with a tool in slot 0 and two items in slot 5 damages the
                // tool, empties slot 5 and leaves 0.
                stack.m_41622_(1, this.player, entity -> entity.m_21166_(EquipmentSlot.MAINHAND));
                remaining--;
            } else {
                int extracted = Math.min(stack.m_41613_(), remaining);
                stack.m_41774_(extracted);
                remaining -= extracted;
            }
        }
        return remaining;
    }

    private int extractFromOffhand(Item item, int remaining) {
        for (int slot = 0; slot < this.player.m_150109_().f_35976_.size() && remaining > 0; ++slot) {
            ItemStack stack = this.player.m_150109_().f_35976_.get(slot);
            if (!stack.m_150930_(item)) {
                continue;
            }
            if ((Object) stack.m_41720_() instanceof ToolItem) {
                // Same as the first list, except that the break callback passes OFFHAND.
                stack.m_41622_(1, this.player, entity -> entity.m_21166_(EquipmentSlot.OFFHAND));
                remaining--;
            } else {
                int extracted = Math.min(stack.m_41613_(), remaining);
                stack.m_41774_(extracted);
                remaining -= extracted;
            }
        }
        return remaining;
    }
}
