// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    BLOCKS,
    NEUTRAL,
    PLAYERS
}
