// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer.texture;

/** A sprite in a texture atlas: its UV bounds (the whole texture in the stand-in). */
public class TextureAtlasSprite {
    /** getU0 */
    public float m_118409_() {
        return 0.0F;
    }

    /** getU1 */
    public float m_118410_() {
        return 1.0F;
    }

    /** getV0 */
    public float m_118411_() {
        return 0.0F;
    }

    /** getV1 */
    public float m_118412_() {
        return 1.0F;
    }

    /** getU */
    public float m_118367_(double u) {
        return (float) (u / 16.0D);
    }

    /** getV */
    public float m_118393_(double v) {
        return (float) (v / 16.0D);
    }
}
