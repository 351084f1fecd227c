// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.server.level;

import java.util.Comparator;

/** A kind of chunk ticket (chunks stay loaded in the stand-in, so tickets only carry their name). */
public class TicketType<T> {
    private final String name;
    private final Comparator<T> comparator;

    private TicketType(String name, Comparator<T> comparator) {
        this.name = name;
        this.comparator = comparator;
    }

    /** create */
    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) {
        return new TicketType<>(name, comparator);
    }

    public Comparator<T> getComparator() {
        return comparator;
    }

    @Override
    public String toString() {
        return name;
    }
}
