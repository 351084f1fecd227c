// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.properties.WoodType;

/** The texture sheets; keeps the wood types added for signs. */
public class Sheets {
    public static final ResourceLocation f_110736_ = new ResourceLocation("minecraft", "textures/atlas/beds.png");
    public static final ResourceLocation f_110739_ = new ResourceLocation("minecraft", "textures/atlas/signs.png");
    private static final Set<WoodType> WOOD_TYPES = new HashSet<>();

    public static void addWoodType(WoodType woodType) {
        WOOD_TYPES.add(woodType);
    }

    public static boolean hasWoodType(WoodType woodType) {
        return WOOD_TYPES.contains(woodType);
    }
}
