// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.util;

import java.util.Random;

public class Mth {
    /** clamp(double) */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) {
        return value < min ? min : Math.min(value, max);
    }

    /** randomBetweenInclusive */
    public static int m_14072_(Random random, int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }

    /** sin */
    public static float m_14031_(float value) {
        // Exact Math.sin, unlike the game, whose sin reads a 65536-entry table and so can differ
        // slightly.
        return (float) Math.sin(value);
    }

    /** cos */
    public static float m_14089_(float value) {
        return (float) Math.cos(value);
    }

    /** floor */
    public static int m_14107_(double value) {
        return (int) Math.floor(value);
    }

    /** ceil */
    public static int m_14165_(double value) {
        return (int) Math.ceil(value);
    }

    /** atan2 */
    public static double m_14136_(double y, double x) {
        // Exact Math.atan2, unlike the game's faster approximation.
        return Math.atan2(y, x);
    }

    /** lerp(double) */
    public static double m_14139_(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    /** lerp(float) */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }

    /** hsvToRgb */
    public static int m_14169_(float hue, float saturation, float value) {
        return java.awt.Color.HSBtoRGB(hue, saturation, value) & 0xFFFFFF;
    }
}
