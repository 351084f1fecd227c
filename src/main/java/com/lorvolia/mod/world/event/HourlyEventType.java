/*
 * Lists the event kinds chosen at random by GlobalEventManager, each carrying the translation key
 * used for its display name.
 */
package com.lorvolia.mod.world.event;

public enum HourlyEventType {
    SCRAP_METAL_DROPS("event.tcdeuaddons.type.scrap_metal"),
    WOOD_FARMING("event.tcdeuaddons.type.wood"),
    STONE_FARMING("event.tcdeuaddons.type.stone"),
    SULFUR_FARMING("event.tcdeuaddons.type.sulfur"),
    METAL_FARMING("event.tcdeuaddons.type.metal");

    private final String translationKey;

    HourlyEventType(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() {
        return translationKey;
    }
}
