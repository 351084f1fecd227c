// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level;

/** Grass colour by climate (a plain green here: no colour map is loaded). */
public class GrassColor {
    private static final int DEFAULT = 0x7CBD6B;

    public static int m_46415_(double temperature, double downfall) {
        return DEFAULT;
    }
}
