/*
 * Lists the causes for removing a base, from raids and breaking to data-integrity cleanup and
 * decay.
 */
package com.lorvolia.mod.world.level.extension;

public enum BaseRemovalReason {
    RAID_DESTROYED,
    BLOCK_REMOVED,
    PLAYER_BROKE,
    OWNER_BREAK,
    INVALID_SAVED_DATA,
    INTEGRITY_REPAIR,
    DUPLICATE_OWNER,
    REGISTRATION_FAILED,
    DECAYED
}
