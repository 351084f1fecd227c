/*
 * Four member roles ranked by hierarchyLevel, from OWNER at 3 down to MEMBER at 0.
 */
package com.lorvolia.mod.world.level.extension;

public enum BaseMemberRole {
    OWNER,
    ADMIN,
    TRUSTED,
    MEMBER;

    public int hierarchyLevel() {
        return switch (this) {
            case OWNER -> 3;
            case ADMIN -> 2;
            case TRUSTED -> 1;
            case MEMBER -> 0;
        };
    }
}
