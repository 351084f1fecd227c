/*
 * Declares one custom wood type, created when the class loads.
 */
package com.lorvolia.mod.world.level.block.state.properties;

import net.minecraft.world.level.block.state.properties.WoodType;

public class AddonWoodTypes {

    public static WoodType WOOD = WoodType.create("wood");

}
