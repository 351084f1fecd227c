/*
 * Static client-side boolean, false until setHasMailBox stores a value, and read back by
 * hasMailBox.
 */
package com.lorvolia.mod.client;

public final class MailBoxClientData {
    private static boolean hasMailBox;

    public static boolean hasMailBox() {
        return hasMailBox;
    }

    public static void setHasMailBox(boolean value) {
        hasMailBox = value;
    }
}
