// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.resources.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A baked block or item model (no geometry in the stand-in). */
public class BakedModel {
    /** getParticleIcon */
    public TextureAtlasSprite m_6160_() {
        return new TextureAtlasSprite();
    }
}
