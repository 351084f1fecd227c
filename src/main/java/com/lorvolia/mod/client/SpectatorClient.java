/*
 * Mirrors, on the client, the action text, progress and targeted item sent for a watched player,
 * and returns them only while that same player is still the one being watched. Each setter stores
 * the target's UUID next to the data. Each getter compares that UUID with the current result of
 * getSpectatedPlayer. tick clears everything once no player is being spectated.
 */
package com.lorvolia.mod.client;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Client-local mirror of item/action state for the player camera currently
 * being watched by a spectator.
 */
public final class SpectatorClient {

    /**
     * Owner of both the stored action and the stored item; either setter overwrites it, so the
     * last call decides whose data is held.
     */
    private static UUID actionTarget;
    private static SpectatedAction action;
    private static ItemStack targetedItem = ItemStack.f_41583_;

    @Nullable
    public static AbstractClientPlayer getSpectatedPlayer() {
        var minecraft = Minecraft.m_91087_();
        var local = minecraft.f_91074_;
        // Returns null unless a local player exists, it passes m_5833_, the m_91288_ entity is a
        // different AbstractClientPlayer, and that player fails m_146910_.
        if (local == null || !local.m_5833_()
                || !(minecraft.m_91288_() instanceof AbstractClientPlayer watched)
                || watched == local || watched.m_146910_()) {
            return null;
        }
        return watched;
    }

    public static void setSpectatedAction(UUID watched, @Nullable Component text,
                                          @Nullable Component subMessage, float progress) {
        actionTarget = watched;
        // A null text clears the action but still records the new target; subMessage may stay
        // null.
        action = text == null ? null : new SpectatedAction(text, subMessage, progress);
    }

    public static void setSpectatedTargetedItem(UUID watched, ItemStack stack) {
        actionTarget = watched;
        targetedItem = stack.m_41777_();
    }

    @Nullable
    public static SpectatedAction getSpectatedAction() {
        var watched = getSpectatedPlayer();
        // Data recorded for a different UUID is hidden here rather than cleared, so it survives
        // until a setter replaces it.
        return watched != null && watched.m_142081_().equals(actionTarget) ? action : null;
    }

    public static ItemStack getSpectatedTargetedItem() {
        var watched = getSpectatedPlayer();
        return watched != null && watched.m_142081_().equals(actionTarget)
                ? targetedItem
                : ItemStack.f_41583_;
    }

    /**
     * Clears state only when nobody is spectated; switching straight from one watched player to
     * another keeps the old values, which the UUID check in the getters then hides.
     */
    public static void tick() {
        if (getSpectatedPlayer() == null) {
            actionTarget = null;
            action = null;
            targetedItem = ItemStack.f_41583_;
        }
    }

    public record SpectatedAction(Component message, @Nullable Component subMessage,
                                  float progress) {
    }
}
