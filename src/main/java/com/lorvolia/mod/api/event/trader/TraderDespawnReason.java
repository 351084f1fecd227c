package com.lorvolia.mod.api.event.trader;

/**
 * Why a custom trader left: its lifetime ran out, it was killed, or it was removed otherwise.
 */
public enum TraderDespawnReason {
    LIFETIME_EXPIRED,
    KILLED,
    ADMIN_REMOVED
}
