/*
 * Declares the actions a base can permit and decides which member roles hold each one. The check
 * is a nested switch. The owner role passes everything, while the admin, trusted and member roles
 * each list the permissions they get and fall to false otherwise. Each role's list is a subset of
 * the list for the role above it. A null role or permission is always refused.
 */
package com.lorvolia.mod.world.level.extension;

public enum BasePermission {
    OPEN_BASE_SCREEN,
    ACCESS_CONTAINERS,
    CONFIGURE_AUTO_CLOSE_DOOR,
    IMPORT_BASE_STORAGE,
    EXPORT_BASE_STORAGE,
    IMPORT_SHIELD_STORAGE,
    EXPORT_SHIELD_STORAGE,
    PLACE_SLEEPING_BAG,
    PLACE_BLUEPRINTS,
    REPAIR,
    UPGRADE,
    REMOVE_BASE_BLOCK,
    ADD_MEMBER,
    MANAGE_MEMBER,
    MANAGE_TRUSTED,
    PROMOTE_TO_ADMIN,
    RAISE_SHIELD,
    TRANSFER_OWNERSHIP,
    BREAK_BASE;

    /**
     * The outer switch over roles has no default, so adding a role to BaseMemberRole stops this
     * from compiling until that role gets a case.
     */
    public static boolean hasPermission(BaseMemberRole role, BasePermission permission) {
        if (role == null || permission == null) {
            return false;
        }

        return switch (role) {
            case OWNER -> true;
            case ADMIN -> switch (permission) {
                case OPEN_BASE_SCREEN,
                     ACCESS_CONTAINERS,
                     CONFIGURE_AUTO_CLOSE_DOOR,
                     IMPORT_BASE_STORAGE,
                     EXPORT_BASE_STORAGE,
                     IMPORT_SHIELD_STORAGE,
                     EXPORT_SHIELD_STORAGE,
                     PLACE_SLEEPING_BAG,
                     PLACE_BLUEPRINTS,
                     REPAIR,
                     UPGRADE,
                     REMOVE_BASE_BLOCK,
                     ADD_MEMBER,
                     MANAGE_MEMBER,
                     MANAGE_TRUSTED,
                     PROMOTE_TO_ADMIN,
                     RAISE_SHIELD -> true;
                // Admins lack only TRANSFER_OWNERSHIP and BREAK_BASE, which are left to the owner.
                default -> false;
            };
            case TRUSTED -> switch (permission) {
                case OPEN_BASE_SCREEN,
                     ACCESS_CONTAINERS,
                     CONFIGURE_AUTO_CLOSE_DOOR,
                     IMPORT_BASE_STORAGE,
                     IMPORT_SHIELD_STORAGE,
                     PLACE_SLEEPING_BAG,
                     PLACE_BLUEPRINTS,
                     REPAIR,
                     UPGRADE,
                     REMOVE_BASE_BLOCK -> true;
                // Trusted members cannot export storage, manage members or raise the shield.
                default -> false;
            };
            case MEMBER -> switch (permission) {
                case OPEN_BASE_SCREEN,
                     ACCESS_CONTAINERS,
                     IMPORT_BASE_STORAGE,
                     IMPORT_SHIELD_STORAGE,
                     PLACE_SLEEPING_BAG,
                     REPAIR -> true;
                default -> false;
            };
        };
    }
}
