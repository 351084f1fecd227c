package com.lorvolia.mod.mixin.craftingdead;

import com.craftingdead.core.client.gui.HitMarker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads and changes the colour of a Crafting Dead hit marker type.
 */
@Mixin(value = HitMarker.Type.class, remap = false)
public interface HitMarkerTypeAccessor {

    @Accessor("colour")
    int getColour();

    @Mutable
    @Accessor("colour")
    void setColour(int colour);
}
