// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft;

import com.mojang.datafixers.types.Type;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class Util {
    /** NIL_UUID */
    public static final UUID f_137441_ = new UUID(0L, 0L);

    /** fetchChoiceType: no data fixers run here, so there is no type. */
    public static Type<?> m_137456_(String typeReference, String name) {
        return null;
    }

    /** memoize */
    public static <T, R> Function<T, R> m_143827_(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return key -> cache.computeIfAbsent(key, function);
    }

    /** getMillis */
    public static long m_137550_() {
        return System.nanoTime() / 1000000L;
    }
}
