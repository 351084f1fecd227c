// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.client;

import org.lwjgl.glfw.GLFW;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;

/** Crafting Dead's client side: its key mappings. */
public class ClientDist {
    public static final String KEY_CATEGORY = "key.categories.craftingdead";

    public static final KeyMapping OPEN_EQUIPMENT_MENU =
            new KeyMapping("key.equipment_menu", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Z, KEY_CATEGORY);
}
