/*
 * Package-private enum listing four screen modes: base information, recipes, members and shield.
 */
package com.lorvolia.mod.client.gui.screen;

enum ScreenMode {
    BASE_INFORMATION,
    RECIPES,
    MEMBERS,
    SHIELD
}
