// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.blaze3d.vertex;

/** A vertex buffer that keeps nothing. */
public class BufferBuilder implements VertexConsumer {
    private boolean building;

    public BufferBuilder(int capacity) {
    }

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.building = true;
    }

    /** end */
    public void m_85721_() {
        this.building = false;
    }

    public boolean isBuilding() {
        return this.building;
    }
}
