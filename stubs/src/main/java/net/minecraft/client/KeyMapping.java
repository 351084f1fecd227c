// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyModifier;

/** A key binding: keeps its name, category, default and current key; key polling reports no press. */
public class KeyMapping implements Comparable<KeyMapping> {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final String category;
    private final InputConstants.Key defaultKey;
    private InputConstants.Key key;
    private KeyModifier keyModifier = KeyModifier.NONE;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.defaultKey = type.m_84895_(keyCode);
        this.key = this.defaultKey;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    /** releaseAll */
    public static void m_90847_() {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) {
                mapping.clickCount = 0;
            }
        }
    }

    /** resetMapping */
    public static void m_90854_() {
    }

    /** click: a key press counts one click on each mapping bound to that key (the keyboard handler's part) */
    public static void m_90835_(InputConstants.Key key) {
        synchronized (ALL) {
            for (KeyMapping mapping : ALL) {
                if (mapping.key.equals(key)) mapping.clickCount++;
            }
        }
    }

    /** getName */
    public String m_90860_() {
        return this.name;
    }

    /** getCategory */
    public String m_90858_() {
        return this.category;
    }

    /** getDefaultKey */
    public InputConstants.Key m_90861_() {
        return this.defaultKey;
    }

    public InputConstants.Key getKey() {
        return this.key;
    }

    /** setKey */
    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    public void setToDefault() {
        this.key = this.defaultKey;
        this.keyModifier = KeyModifier.NONE;
    }

    public void setKeyModifierAndCode(KeyModifier keyModifier, InputConstants.Key key) {
        this.keyModifier = keyModifier;
        this.key = key;
    }

    public KeyModifier getKeyModifier() {
        return this.keyModifier;
    }

    /** matches (keyCode, scanCode) */
    public boolean m_90832_(int keyCode, int scanCode) {
        return this.key.m_84868_() == InputConstants.Type.KEYSYM && this.key.m_84873_() == keyCode;
    }

    /** isDown */
    public boolean m_90857_() {
        return false;
    }

    /** consumeClick */
    public boolean m_90859_() {
        if (this.clickCount == 0) {
            return false;
        }
        this.clickCount--;
        return true;
    }

    @Override
    public int compareTo(KeyMapping other) {
        return this.name.compareTo(other.name);
    }
}
