package com.lorvolia.mod.world.level.block;

import com.craftingdead.core.world.item.ModItems;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Which held tool may remove (or, for outsiders, raid) a base block: the Crafting Dead axes for
 * wood, its pickaxe and sledgehammer for stone, metal and concrete.
 */
public final class BaseRemovalTools {
    private BaseRemovalTools() {
    }

    /**
     * The same axes that farm split logs: hatchet, fire axe and chainsaw.
     */
    public static boolean isValidAxe(ItemStack stack) {
        return stack != null && !stack.m_41619_()
                && (stack.m_150930_(ModItems.HATCHET.get())
                || stack.m_150930_(ModItems.FIRE_AXE.get())
                || stack.m_150930_(ModItems.CHAINSAW.get()));
    }

    /**
     * The same tools that mine stone and ores: pickaxe and sledgehammer.
     */
    public static boolean isValidMiningTool(ItemStack stack) {
        return stack != null && !stack.m_41619_()
                && (stack.m_150930_(ModItems.PICKAXE.get())
                || stack.m_150930_(ModItems.SLEDGEHAMMER.get()));
    }

    /**
     * An axe for axe-mineable states, a mining tool for pickaxe-mineable ones, and either for
     * anything else.
     */
    public static boolean isValidStandardTool(BlockState state, ItemStack stack) {
        if (state.m_204336_(BlockTags.f_144280_)) {
            return isValidAxe(stack);
        }
        if (state.m_204336_(BlockTags.f_144282_)) {
            return isValidMiningTool(stack);
        }
        return isValidAxe(stack) || isValidMiningTool(stack);
    }
}
