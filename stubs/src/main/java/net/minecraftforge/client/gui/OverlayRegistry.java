// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The HUD overlay layers in drawing order (bottom first). */
public class OverlayRegistry {
    public record OverlayEntry(String displayName, IIngameOverlay overlay, boolean enabled) {
    }

    private static final List<OverlayEntry> ORDER = new ArrayList<>();

    public static synchronized IIngameOverlay registerOverlayBottom(String displayName, IIngameOverlay overlay) {
        ORDER.add(0, new OverlayEntry(displayName, overlay, true));
        return overlay;
    }

    public static synchronized IIngameOverlay registerOverlayTop(String displayName, IIngameOverlay overlay) {
        ORDER.add(new OverlayEntry(displayName, overlay, true));
        return overlay;
    }

    public static synchronized void enableOverlay(IIngameOverlay overlay, boolean enable) {
        for (int i = 0; i < ORDER.size(); i++) {
            OverlayEntry e = ORDER.get(i);
            if (e.overlay() == overlay) ORDER.set(i, new OverlayEntry(e.displayName(), overlay, enable));
        }
    }

    public static synchronized List<OverlayEntry> orderedEntries() {
        return Collections.unmodifiableList(new ArrayList<>(ORDER));
    }
}
