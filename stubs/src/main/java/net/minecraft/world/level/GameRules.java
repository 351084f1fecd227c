// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

/** The game rules of a level: boolean rules with defaults, changeable per level. */
public class GameRules {
    /** keepInventory */
    public static final Key<BooleanValue> f_46133_ = new Key<>("keepInventory", false);
    /** doDaylightCycle */
    public static final Key<BooleanValue> f_46140_ = new Key<>("doDaylightCycle", true);

    private final Map<String, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) {
        return values.getOrDefault(key.getId(), key.defaultValue);
    }

    public void set(Key<BooleanValue> key, boolean value) {
        values.put(key.getId(), value);
    }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        public Key(String id, boolean defaultValue) {
            this.id = id;
            this.defaultValue = defaultValue;
        }

        public String getId() {
            return id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    public static class BooleanValue {
    }
}
