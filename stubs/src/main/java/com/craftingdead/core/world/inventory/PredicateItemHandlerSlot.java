// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.inventory;

import java.util.function.BiPredicate;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.SlotItemHandler;

/** A storage slot over an item handler that only accepts stacks passing its predicate. */
public class PredicateItemHandlerSlot extends SlotItemHandler {
    private final BiPredicate<PredicateItemHandlerSlot, ItemStack> predicate;

    public PredicateItemHandlerSlot(IItemHandler itemHandler, int index, int xPosition, int yPosition,
            BiPredicate<PredicateItemHandlerSlot, ItemStack> predicate) {
        super(itemHandler, index, xPosition, yPosition);
        this.predicate = predicate;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return this.predicate.test(this, stack) && super.m_5857_(stack);
    }
}
