// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.blaze3d.platform;

/** The game window (no window opens in the stand-in): a fixed 854x480 size at GUI scale 1. */
public final class Window {
    private int width = 854;
    private int height = 480;

    /** getWindow (native handle) */
    public long m_85439_() {
        return 0L;
    }

    /** getWidth */
    public int m_85441_() {
        return this.width;
    }

    /** getHeight */
    public int m_85442_() {
        return this.height;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return this.width;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return this.height;
    }

    /** getGuiScale */
    public double m_85449_() {
        return 1.0D;
    }
}
