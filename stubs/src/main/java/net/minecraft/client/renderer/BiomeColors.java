// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

/** Biome tints (a plain default grass green in the stand-in). */
public class BiomeColors {
    /** getAverageGrassColor */
    public static int m_108793_(BlockAndTintGetter level, BlockPos pos) {
        return 0x91BD59;
    }

    /** getAverageFoliageColor */
    public static int m_108804_(BlockAndTintGetter level, BlockPos pos) {
        return 0x77AB2F;
    }

    /** getAverageWaterColor */
    public static int m_108811_(BlockAndTintGetter level, BlockPos pos) {
        return 0x3F76E4;
    }
}
