package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.world.inventory.CraftingMenu;

import net.minecraft.world.inventory.CraftingContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes the crafting grid of Crafting Dead's inventory crafting menu.
 */
@Mixin(value = CraftingMenu.class, remap = false)
public interface CraftingMenuAccessor {

    @Accessor("craftingGrid")
    CraftingContainer tcdeuaddons$getCraftingGrid();
}
