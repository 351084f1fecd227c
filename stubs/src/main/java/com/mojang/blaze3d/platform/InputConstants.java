// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.blaze3d.platform;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keys and mouse buttons by type and code; no key is ever down in the stand-in. */
public class InputConstants {
    public static final Key f_84822_ = Type.KEYSYM.m_84895_(-1);

    /** isKeyDown */
    public static boolean m_84830_(long window, int key) {
        return false;
    }

    /** getKey */
    public static Key m_84827_(int keyCode, int scanCode) {
        return Type.KEYSYM.m_84895_(keyCode);
    }

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> keys = new ConcurrentHashMap<>();

        /** getOrCreate */
        public Key m_84895_(int value) {
            return this.keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getType */
        public Type m_84868_() {
            return this.type;
        }

        /** getValue */
        public int m_84873_() {
            return this.value;
        }

        public String getName() {
            return "key." + this.type.name().toLowerCase() + "." + this.value;
        }

        @Override
        public String toString() {
            return this.getName();
        }
    }
}
