// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.world.item.ItemStack;

public interface DispenseItemBehavior {
    /** dispense */
    ItemStack m_6115_(BlockSource source, ItemStack stack);
}
