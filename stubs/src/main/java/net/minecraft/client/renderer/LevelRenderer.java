// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

/** The level renderer (nothing is drawn). */
public class LevelRenderer {
    /** getLightColor: full bright */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        return 15728880;
    }
}
