// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.gui.volume;

import java.util.ArrayList;
import java.util.List;

/** The list of volume rows (children() is the live, editable list). */
public class AdjustVolumeList {
    private final List<VolumeEntry> entries = new ArrayList<>();

    public List<VolumeEntry> m_6702_() {
        return this.entries;
    }
}
