/*
 * Builds a client-only player entity for a given profile and returns its PlayerExtension, reusing
 * one already attached or creating a new one. It needs a loaded client level and throws
 * IllegalStateException when there is none.
 */
package com.lorvolia.mod.client.gui.screen;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.world.entity.player.PlayerModelPart;

public final class InvSeeClientPlayer {

    public static PlayerExtension<?> create(GameProfile profile) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (level == null) {
            throw new IllegalStateException("Cannot create invsee player without a client level");
        }

        RemotePlayer player = new RemotePlayer(level, profile) {

            // Reports every model part as enabled for this entity.
            @Override
            public boolean m_36170_(PlayerModelPart part) {
                return true;
            }
        };
        return PlayerExtension.getOptional(player).orElseGet(() -> PlayerExtension.create(player));
    }
}
