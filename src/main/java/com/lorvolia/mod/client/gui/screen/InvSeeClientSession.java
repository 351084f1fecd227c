/*
 * Holds the player being inspected by the inventory-viewing screens in shared static fields: the
 * target's UUID and name, the entity when known, and a one-shot flag for opening the recipe
 * screen. A session counts as active while a UUID is set; clear resets every field.
 */
package com.lorvolia.mod.client.gui.screen;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;

public final class InvSeeClientSession {

    private static UUID target;
    private static String name;
    private static Player inspectedPlayer;
    private static boolean openingInvSeeRecipes;

    /**
     * Updates only the UUID and name and leaves the stored entity as it is, so player() may still
     * return an earlier entity.
     */
    public static void set(UUID uuid, String playerName) {
        target = uuid;
        name = playerName;
    }

    public static void setPlayer(Player player) {
        inspectedPlayer = player;
        set(player.m_142081_(), player.m_7755_().getString());
    }

    public static UUID target() {
        return target;
    }

    public static String name() {
        return name;
    }

    public static boolean active() {
        return target != null;
    }

    public static Player player() {
        return inspectedPlayer;
    }

    /**
     * Sets the flag only while a session is active; consumeRecipeScreenFlag then reads it once.
     */
    public static void prepareRecipeScreen() {
        openingInvSeeRecipes = active();
    }

    /**
     * Read-and-reset: the first caller after prepareRecipeScreen gets true, and any later caller
     * gets false.
     */
    public static boolean consumeRecipeScreenFlag() {
        final boolean result = openingInvSeeRecipes;
        openingInvSeeRecipes = false;
        return result;
    }

    public static void clear() {
        target = null;
        name = null;
        inspectedPlayer = null;
        openingInvSeeRecipes = false;
    }
}
