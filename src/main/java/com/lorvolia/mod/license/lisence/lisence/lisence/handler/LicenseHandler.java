/*
 * Keeps one process-wide license state in static fields. init tests the configured server API key
 * through a HashGate once and stores the result with a fingerprint of the key; setClientState
 * overwrites both. The readers report false until one of them has run.
 */
package com.lorvolia.mod.license.lisence.lisence.lisence.handler;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.Gate;
import com.lorvolia.mod.license.lisence.lisence.lisence.HashGate;

public final class LicenseHandler {
    private static final Gate GATE = new HashGate();
    private static boolean initialized = false;
    private static boolean state = false;
    private static int fp = 0;

    public static void init() {
        if (initialized) return;
        String raw = Configuration.SERVER_CONFIG.serverSideApiKey.get();
        state = GATE.test(raw);
        // A failing or null key leaves fp at 0, and runtime() and RuntimeGate.pass() both treat a
        // zero fp as not allowed.
        fp = (state && raw != null) ? (raw.hashCode() ^ 0x5A71C3D) : 0;
        initialized = true;
        if (!state) Configuration.SERVER_CONFIG.allowBloodScreen.get();
    }

    public static void setClientState(boolean flag, int fingerprint) {
        state = flag;
        fp = fingerprint;
    }

    public static boolean allowed() { return state; }

    public static int fingerprint() { return fp; }

    /** Pure-Java gate check. Uses no Minecraft classes. */
    public static boolean runtime() {
        return state && fp != 0;
    }
}
