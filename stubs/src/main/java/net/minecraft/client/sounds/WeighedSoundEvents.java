// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.sounds;

public class WeighedSoundEvents {
}
