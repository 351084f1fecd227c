/*
 * Keeps at most one Crafting Dead hit marker at a target position and renders it each frame until
 * its render call returns true. During that call the shared HIT type's colour is swapped to aqua
 * and then restored.
 */
package com.lorvolia.mod.client.gui;

import com.craftingdead.core.client.gui.HitMarker;
import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.mixin.craftingdead.HitMarkerTypeAccessor;

import net.minecraft.world.phys.Vec3;

/**
 * Shows Crafting Dead's own hit marker at a target position, temporarily recolouring
 * the hit marker type to aqua while it renders.
 */
public final class FlyTargetMarker {

    private static final int AQUA = 0xFF00FFFF;
    /**
     * Null means there is nothing to draw; a new show replaces any marker already showing.
     */
    private static HitMarker marker;

    public static void show(Vec3 target) {
        marker = HitMarker.Mode.HIT_AND_KILL.createHitMarker(target, false).orElse(null);
    }

    public static void render(PoseStack poseStack, int width, int height, float partialTicks) {
        if (marker == null) {
            return;
        }
        // HIT is a shared type, so the recolour would affect every hit marker if it were not
        // restored in the finally block.
        var coloredHit = (HitMarkerTypeAccessor) (Object) HitMarker.Type.HIT;
        int originalColor = coloredHit.getColour();
        try {
            coloredHit.setColour(AQUA);
            // A true result drops the marker so later frames skip it.
            if (marker.render(poseStack, width, height, partialTicks)) {
                marker = null;
            }
        } finally {
            coloredHit.setColour(originalColor);
        }
    }
}
