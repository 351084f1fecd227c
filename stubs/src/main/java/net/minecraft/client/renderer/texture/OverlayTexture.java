// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer.texture;

/** The overlay texture coordinates (hurt/white flashes). */
public class OverlayTexture {
    public static final int f_118083_ = 655360;

    /** pack */
    public static int m_118093_(int u, int v) {
        return u | v << 16;
    }
}
