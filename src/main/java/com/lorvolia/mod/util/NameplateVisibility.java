/*
 * Decides on the client whether an entity's nameplate is drawn. If there is no local player,
 * nothing is drawn; with Addons disabled, everything is. Otherwise only other players qualify.
 * They are shown outright if flagged m_142038_, if they are cached friends, if the viewer is
 * vanished, or if they are in a safe zone. Any other player must be within 5.0 and be the entity
 * under the f_91077_ hit result.
 */
package com.lorvolia.mod.util;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.client.ClientFriendCache;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;

public class NameplateVisibility {
    public static boolean shouldRenderNameplate(Entity entity) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;

        if (player == null) return false;
        if (!Addons.isEnabled()) return true;

        if (entity instanceof Player target) {
            if (entity == player) return false;
            if (target.m_142038_()) return true;
            if (ClientFriendCache.getFriends().contains(target.m_142081_())) return true;
            if (ClientVanishState.isSelfVanished()) return true;
            if (BiomeUtil.isPlayerInSafeZone(target)) return true;

            double distance = player.m_20270_(target);
            if (distance > 5.0) return false;
            if (minecraft.f_91077_ instanceof EntityHitResult entityHit) {
                return entityHit.m_82443_() == target;
            }
            return false;
        } else {
            return false;
        }
    }
}
