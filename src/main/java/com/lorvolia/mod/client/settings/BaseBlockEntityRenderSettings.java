package com.lorvolia.mod.client.settings;

/**
 * The distance in blocks at which base block entities (base centre, water pump, base chest, wood
 * sign, sleeping bag) are drawn, as the server's baseSpecialRenderDistance setting sends it on
 * login.
 */
public final class BaseBlockEntityRenderSettings {
    /** The server setting's default, used until the server sends its value. */
    private static final int DEFAULT_RENDER_DISTANCE = 256;

    private static volatile int renderDistance = DEFAULT_RENDER_DISTANCE;

    private BaseBlockEntityRenderSettings() {
    }

    /** Negative values are taken as 0. */
    public static void apply(int distance) {
        renderDistance = Math.max(0, distance);
    }

    public static int getRenderDistance() {
        return renderDistance;
    }
}
