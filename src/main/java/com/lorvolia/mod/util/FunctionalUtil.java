package com.lorvolia.mod.util;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Small helpers for functional interfaces.
 */
public final class FunctionalUtil {
    private FunctionalUtil() {
    }

    /**
     * A function that calls nullFunction with the second argument when the first is null, and
     * function with both otherwise. Grenade items use it to build a grenade with or without a
     * thrower (a dispenser has none).
     */
    public static <T, U, R> BiFunction<T, U, R> nullSafeFunction(BiFunction<T, U, R> function, Function<U, R> nullFunction) {
        return (first, second) -> first == null ? nullFunction.apply(second) : function.apply(first, second);
    }
}
