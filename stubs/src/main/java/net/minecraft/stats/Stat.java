// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.stats;

/** One statistic: a stat type and the value it counts for (an item, a custom stat id...). */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    public Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> getType() {
        return this.type;
    }

    public T getValue() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.type.getName() + ":" + this.value;
    }
}
