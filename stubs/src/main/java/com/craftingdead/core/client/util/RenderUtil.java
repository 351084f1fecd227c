// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.client.util;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public final class RenderUtil {
    private RenderUtil() {
    }

    /**
     * Whether the entity is inside the camera's view frustum: its centre in front of the camera within the field of
     * view (the options' vertical fov, widened by the window's aspect), and, if asked, seen by the camera entity.
     */
    public static boolean isInsideFrustum(Entity entity, boolean checkVisibility) {
        Minecraft minecraft = Minecraft.m_91087_();
        Camera camera = minecraft.f_91063_.m_109153_();
        Entity viewer = camera.m_90592_();
        if (viewer == null) {
            return false;
        }
        Vec3 forward = viewer.m_20154_();
        Vec3 right = forward.m_82537_(new Vec3(0.0D, 1.0D, 0.0D)).m_82541_();
        Vec3 up = right.m_82537_(forward);
        Vec3 toEntity = entity.m_142469_().m_82399_().m_82546_(camera.m_90583_());
        double depth = toEntity.m_82526_(forward);
        double halfHeight = depth * Math.tan(Math.toRadians(minecraft.f_91066_.f_92068_ / 2.0D));
        Window window = minecraft.m_91268_();
        double halfWidth = halfHeight * window.m_85441_() / window.m_85442_();
        return depth > 0.0D && Math.abs(toEntity.m_82526_(up)) <= halfHeight
                && Math.abs(toEntity.m_82526_(right)) <= halfWidth
                && (!checkVisibility || !(viewer instanceof LivingEntity living) || living.m_142582_(entity));
    }

    /** Draws the bound texture over a rectangle (nothing is drawn). */
    public static void blit(float x, float y, float width, float height) {
    }
}
