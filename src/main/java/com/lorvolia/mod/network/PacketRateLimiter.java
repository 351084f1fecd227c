/*
 * Throttles client packets per player with token buckets. Each allowed call must find a token in
 * two buckets: a shared bucket of 200 per second and a bucket for the named action. It takes one
 * token from each. State sits in a concurrent map keyed by player UUID, and each player's buckets
 * are guarded by that player's own lock. The state stays until clear is called for that player.
 */
package com.lorvolia.mod.network;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.server.level.ServerPlayer;

public final class PacketRateLimiter {
    private static final int GLOBAL_MAX_PACKETS = 200;
    private static final long GLOBAL_WINDOW_MILLIS = 1000L;
    private static final String GLOBAL_KEY = "__global__";
    /**
     * Entries are created on a player's first valid call and are removed only through clear.
     */
    private static final ConcurrentMap<UUID, PlayerLimits> LIMITS = new ConcurrentHashMap<>();

    private PacketRateLimiter() {
    }

    public static boolean allow(ServerPlayer player, String action, int maxPackets, long windowMillis) {
        // Bad arguments, a null player among them, deny instead of throwing, so callers can pass
        // an unchecked sender.
        if (player == null || action == null || action.isBlank() || maxPackets <= 0 || windowMillis <= 0L) {
            return false;
        }

        return LIMITS.computeIfAbsent(player.m_142081_(), ignored -> new PlayerLimits())
                .allow(action, maxPackets, windowMillis, System.nanoTime());
    }

    public static void clear(UUID playerId) {
        LIMITS.remove(playerId);
    }

    private static final class PlayerLimits {
        private final Map<String, TokenBucket> buckets = new HashMap<>();

        /**
         * Both buckets are checked before either is consumed, so a packet refused by one limit
         * spends no token from the other. The method is synchronized because buckets is a plain
         * HashMap and refills change shared fields.
         */
        private synchronized boolean allow(String action, int maxPackets, long windowMillis, long now) {
            TokenBucket global = bucket(GLOBAL_KEY, GLOBAL_MAX_PACKETS, GLOBAL_WINDOW_MILLIS, now);
            TokenBucket actionBucket = bucket(action, maxPackets, windowMillis, now);
            if (!global.hasToken(now) || !actionBucket.hasToken(now)) {
                return false;
            }

            global.consume(now);
            actionBucket.consume(now);
            return true;
        }

        private TokenBucket bucket(String action, int maxPackets, long windowMillis, long now) {
            TokenBucket bucket = this.buckets.get(action);
            // Calling with other limits for the same action replaces its bucket with a new, full
            // one, which resets that action's budget.
            if (bucket == null || !bucket.matches(maxPackets, windowMillis)) {
                bucket = new TokenBucket(maxPackets, windowMillis, now);
                this.buckets.put(action, bucket);
            }
            return bucket;
        }
    }

    private static final class TokenBucket {
        private final int capacity;
        private final long windowNanos;
        private double tokens;
        private long lastRefillNanos;

        private TokenBucket(int capacity, long windowMillis, long now) {
            this.capacity = capacity;
            this.windowNanos = windowMillis * 1_000_000L;
            this.tokens = capacity;
            this.lastRefillNanos = now;
        }

        private boolean matches(int maxPackets, long windowMillis) {
            return this.capacity == maxPackets && this.windowNanos == windowMillis * 1_000_000L;
        }

        private boolean hasToken(long now) {
            refill(now);
            return this.tokens >= 1.0D;
        }

        private boolean consume(long now) {
            if (!hasToken(now)) {
                return false;
            }
            this.tokens -= 1.0D;
            return true;
        }

        private void refill(long now) {
            // Elapsed time of zero or less, such as consume running right after hasToken with the
            // same now, leaves tokens and timestamp unchanged.
            long elapsed = Math.max(0L, now - this.lastRefillNanos);
            if (elapsed <= 0L) {
                return;
            }
            // Tokens build up continuously at capacity per window. For 10 per 1000 ms, windowNanos
            // is 1e9, so 250 ms (2.5e8 ns) adds 2.5 tokens, capped at 10.
            this.tokens = Math.min(this.capacity, this.tokens + elapsed * ((double) this.capacity / this.windowNanos));
            this.lastRefillNanos = now;
        }
    }
}
