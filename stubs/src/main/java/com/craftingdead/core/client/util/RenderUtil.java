// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.client.util;

import net.minecraft.world.entity.Entity;

public final class RenderUtil {
    private RenderUtil() {
    }

    /** Whether the entity is inside the camera's view frustum (no frustum in the stand-in: false). */
    public static boolean isInsideFrustum(Entity entity, boolean checkVisibility) {
        return false;
    }

    /** Draws the bound texture over a rectangle (nothing is drawn). */
    public static void blit(float x, float y, float width, float height) {
    }
}
