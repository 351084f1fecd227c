// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client;

/** Mouse input of the window (no mouse events in the stand-in). */
public class MouseHandler {
    private final Minecraft minecraft;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** xpos */
    public double m_91589_() {
        return 0.0D;
    }

    /** ypos */
    public double m_91594_() {
        return 0.0D;
    }
}
