// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A kind of statistic; hands out one Stat per value. */
public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new ConcurrentHashMap<>();

    public StatType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Stat<T> m_12902_(T value) {
        return this.stats.computeIfAbsent(value, v -> new Stat<>(this, v));
    }
}
