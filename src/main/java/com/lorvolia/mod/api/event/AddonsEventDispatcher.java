package com.lorvolia.mod.api.event;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;

import org.slf4j.Logger;

/**
 * Posts the mod's public API events on the Forge event bus, where other mods listen for them.
 */
public final class AddonsEventDispatcher {

    private static final Logger LOGGER = LogUtils.getLogger();

    private AddonsEventDispatcher() {
    }

    /**
     * Returns the same event, so callers can read what listeners changed, such as isCanceled(). A
     * listener that throws is logged and does not break the game action that posted the event.
     */
    public static <E extends Event> E post(E event) {
        try {
            MinecraftForge.EVENT_BUS.post(event);
        } catch (RuntimeException exception) {
            LOGGER.error("An event listener failed on {}", event.getClass().getSimpleName(), exception);
        }
        return event;
    }
}
