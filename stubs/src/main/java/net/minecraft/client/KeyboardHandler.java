// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client;

/** Keyboard input of the window (no key events in the stand-in). */
public class KeyboardHandler {
    private final Minecraft minecraft;
    private boolean sendRepeatsToGui;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** setSendRepeatsToGui */
    public void m_90926_(boolean sendRepeatsToGui) {
        this.sendRepeatsToGui = sendRepeatsToGui;
    }
}
