// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.particle;

import java.util.Random;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** The sprites of a particle type. */
public interface SpriteSet {
    /** get by age */
    TextureAtlasSprite m_5819_(int age, int lifetime);

    /** get at random */
    TextureAtlasSprite m_5819_(Random random);
}
