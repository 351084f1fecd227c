// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.blaze3d.audio;

/** One playing sound source (no audio in the stand-in): keeps its volume. */
public class Channel {
    private float volume = 1.0F;

    /** setVolume */
    public void m_83666_(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return this.volume;
    }
}
