/*
 * Decides whether JEI features pass the server policy held in JeiConfig. While the policy is
 * inactive, meaning Addons.config is null or Addons is disabled, everything is allowed. Otherwise
 * the master switch must be on before any per-feature switch counts.
 */
package com.lorvolia.mod.compat;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.config.JeiConfig;

public final class JeiCompat {
    private JeiCompat() {
    }

    public static boolean isEnabled() {
        // With the policy inactive this is true whatever the config says.
        return !isPolicyActive() || Configuration.SERVER_CONFIG.jei.enabled.get();
    }

    public static boolean isAllowed(Feature feature) {
        if (!isPolicyActive()) {
            return true;
        }

        JeiConfig config = Configuration.SERVER_CONFIG.jei;
        if (!config.enabled.get()) {
            return false;
        }

        return switch (feature) {
            case ITEM_LIST -> config.itemListEnabled.get();
            case RECIPES -> config.recipesEnabled.get();
            case BOOKMARKS -> config.bookmarksEnabled.get();
            // Transfer also needs recipes: with recipesEnabled false and recipeTransferEnabled
            // true the result is false.
            case RECIPE_TRANSFER -> config.recipesEnabled.get() && config.recipeTransferEnabled.get();
            case CHEAT_MODE -> config.cheatModeEnabled.get();
            case EDIT_MODE -> config.editModeEnabled.get();
        };
    }

    private static boolean isPolicyActive() {
        // Addons.config is tested for null first, so Addons.isEnabled is called only once a config
        // exists.
        return Addons.config != null && Addons.isEnabled();
    }

    public enum Feature {
        ITEM_LIST,
        RECIPES,
        BOOKMARKS,
        RECIPE_TRANSFER,
        CHEAT_MODE,
        EDIT_MODE
    }
}
