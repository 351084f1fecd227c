package com.lorvolia.mod.license.lisence.lisence.lisence.handler;

/**
 * Runtime gate object.
 *
 * <p>This class imports nothing from Minecraft, Forge, or the mod's game
 * classes. It only evaluates license state via {@link LicenseHandler}.</p>
 */
public final class RuntimeGate {
    /**
     * Same test as LicenseHandler.runtime(): the state must be allowed and the fingerprint
     * non-zero.
     */
    public static boolean pass() {
        return LicenseHandler.allowed() && LicenseHandler.fingerprint() != 0;
    }
}
