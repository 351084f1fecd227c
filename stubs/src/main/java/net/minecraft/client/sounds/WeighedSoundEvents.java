// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.sounds;

/** The sounds of one sound event. */
public class WeighedSoundEvents {
}
