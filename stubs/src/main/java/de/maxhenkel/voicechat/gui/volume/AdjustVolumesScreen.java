// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.gui.volume;

/** The screen to adjust players' volumes. */
public class AdjustVolumesScreen {
    protected AdjustVolumeList volumeList = new AdjustVolumeList();
}
