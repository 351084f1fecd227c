// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.gui.volume;

/** One row of the volume list. */
public class VolumeEntry {
}
