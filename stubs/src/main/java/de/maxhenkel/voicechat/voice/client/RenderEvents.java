// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.voice.client;

/** Draws the voice chat icons over players (nothing is drawn in the stand-in). */
public class RenderEvents {
}
