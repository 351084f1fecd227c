// Stand-in for Simple Voice Chat (optional mod): a plain replacement with only the members this project calls.
package de.maxhenkel.voicechat.gui.volume;

import javax.annotation.Nullable;

import de.maxhenkel.voicechat.voice.common.PlayerState;

/** The volume row of one player. */
public class PlayerVolumeEntry extends VolumeEntry {
    @Nullable
    private final PlayerState state;

    public PlayerVolumeEntry(@Nullable PlayerState state) {
        this.state = state;
    }

    @Nullable
    public PlayerState getState() {
        return this.state;
    }
}
