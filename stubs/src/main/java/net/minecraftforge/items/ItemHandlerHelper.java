// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    /** Same item and same tags (counts may differ). */
    public static boolean canItemStacksStack(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_() || a.m_41720_() != b.m_41720_()) return false;
        return ItemStack.m_41728_(a, b) || (a.m_41783_() == null ? b.m_41783_() == null : a.m_41783_().equals(b.m_41783_()));
    }

    public static ItemStack copyStackWithSize(ItemStack stack, int size) {
        if (size == 0) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(size);
        return copy;
    }
}
