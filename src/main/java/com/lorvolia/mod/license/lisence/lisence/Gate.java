package com.lorvolia.mod.license.lisence.lisence;

/**
 * Abstract authorization gate.
 *
 * <p>Implementations determine whether a given API key is valid.</p>
 */
public interface Gate {
    /**
     * Tests whether the given API key is valid.
     *
     * @param key the raw API key string (may be null or blank)
     * @return {@code true} if the key grants access
     */
    boolean test(String key);
}
