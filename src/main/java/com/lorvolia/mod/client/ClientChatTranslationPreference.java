/*
 * Static client-side chat translation flag, on by default, which the toggle key in
 * AddonKeyMappings reads and flips.
 */
package com.lorvolia.mod.client;

public final class ClientChatTranslationPreference {

    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }
}
