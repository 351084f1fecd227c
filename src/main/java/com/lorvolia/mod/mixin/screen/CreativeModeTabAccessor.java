package com.lorvolia.mod.mixin.screen;

import net.minecraft.world.item.CreativeModeTab;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Lets a creative tab be renumbered when hidden tabs are taken out of the tab array.
 */
@Mixin(CreativeModeTab.class)
public interface CreativeModeTabAccessor {

    @Mutable
    @Accessor("f_40764_")
    void setId(int id);
}
