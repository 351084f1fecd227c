// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.renderer.block.model;

import net.minecraft.core.Direction;

/** One baked quad of a model: its vertex data and facing. */
public class BakedQuad {
    protected final int[] f_111292_;
    protected final Direction f_111295_;

    public BakedQuad(int[] vertices, Direction direction) {
        this.f_111292_ = vertices;
        this.f_111295_ = direction;
    }

    /** getVertices */
    public int[] m_111303_() {
        return this.f_111292_;
    }

    /** getDirection */
    public Direction m_111306_() {
        return this.f_111295_;
    }
}
