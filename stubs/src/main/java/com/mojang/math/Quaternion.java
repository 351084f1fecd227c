// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.math;

/** A rotation (i, j, k, r). */
public final class Quaternion {
    private final float i;
    private final float j;
    private final float k;
    private final float r;

    public Quaternion(float i, float j, float k, float r) {
        this.i = i;
        this.j = j;
        this.k = k;
        this.r = r;
    }

    /** A rotation of angle (degrees or radians) around an axis. */
    public Quaternion(Vector3f axis, float angle, boolean degrees) {
        float radians = degrees ? (float) Math.toRadians(angle) : angle;
        float sin = (float) Math.sin(radians / 2.0F);
        this.i = axis.m_122239_() * sin;
        this.j = axis.m_122260_() * sin;
        this.k = axis.m_122269_() * sin;
        this.r = (float) Math.cos(radians / 2.0F);
    }

    public float m_80140_() {
        return this.i;
    }

    public float m_80150_() {
        return this.j;
    }

    public float m_80153_() {
        return this.k;
    }

    public float m_80156_() {
        return this.r;
    }
}
