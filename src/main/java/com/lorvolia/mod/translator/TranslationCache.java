/*
 * Caches translations per text and target language in an access-ordered LinkedHashMap, so each get
 * and put moves an entry to the end and put evicts from the front, the least recently used first.
 * Both methods synchronize on the cache instance.
 */
package com.lorvolia.mod.translator;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Small, thread-safe LRU cache for repeated translation requests. */
public final class TranslationCache {
    public record TranslationKey(String originalText, String targetLanguage) {
    }

    private final Map<TranslationKey, String> entries =
            new LinkedHashMap<>(128, 0.75F, true);

    public synchronized String get(TranslationKey key) {
        return entries.get(key);
    }

    public synchronized void put(TranslationKey key, String value, int maximumSize) {
        // A non-positive limit empties the cache and stores nothing, so callers can turn caching
        // off through maximumSize.
        if (maximumSize <= 0) {
            entries.clear();
            return;
        }
        entries.put(key, value);
        while (entries.size() > maximumSize) {
            Iterator<Map.Entry<TranslationKey, String>> iterator = entries.entrySet().iterator();
            iterator.next();
            iterator.remove();
        }
    }
}
