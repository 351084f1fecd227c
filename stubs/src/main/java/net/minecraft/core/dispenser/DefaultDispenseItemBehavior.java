// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.world.item.ItemStack;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override
    public final ItemStack m_6115_(BlockSource source, ItemStack stack) {
        ItemStack result = m_7498_(source, stack);
        m_6823_(source);
        return result;
    }

    /** execute: the plain default spends one item of the stack. */
    protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
        stack.m_41620_(1);
        return stack;
    }

    /** playSound */
    protected void m_6823_(BlockSource source) {
    }
}
