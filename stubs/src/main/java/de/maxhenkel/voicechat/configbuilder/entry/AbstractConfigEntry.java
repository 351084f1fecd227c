// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.configbuilder.entry;

/** One config value with a default. */
public class AbstractConfigEntry<T> {
    private final String key;
    private final T defaultValue;
    private T value;

    public AbstractConfigEntry(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String getKey() {
        return this.key;
    }

    public T get() {
        return this.value;
    }

    public AbstractConfigEntry<T> set(T value) {
        this.value = value;
        return this;
    }

    public T getDefault() {
        return this.defaultValue;
    }
}
