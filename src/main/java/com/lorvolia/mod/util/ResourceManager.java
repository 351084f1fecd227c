/*
 * Holds texture locations in the tcdeuaddons namespace under textures/gui/screen: two blood images
 * and a crosshair.
 */
package com.lorvolia.mod.util;

import net.minecraft.resources.ResourceLocation;

public class ResourceManager {
    public static final ResourceLocation BLOOD = new ResourceLocation("tcdeuaddons", "textures/gui/screen/blood.png");
    public static final ResourceLocation BLOOD_2 = new ResourceLocation("tcdeuaddons", "textures/gui/screen/blood_2.png");
    public static final ResourceLocation CROSSHAIR = new ResourceLocation("tcdeuaddons", "textures/gui/screen/crosshair.png");
}
