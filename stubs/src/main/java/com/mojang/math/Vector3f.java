// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.math;

/** A 3D float vector; the unit axes make rotations. */
public final class Vector3f {
    public static final Vector3f f_122222_ = new Vector3f(-1.0F, 0.0F, 0.0F);
    public static final Vector3f f_122223_ = new Vector3f(1.0F, 0.0F, 0.0F);
    public static final Vector3f f_122224_ = new Vector3f(0.0F, -1.0F, 0.0F);
    public static final Vector3f f_122225_ = new Vector3f(0.0F, 1.0F, 0.0F);
    public static final Vector3f f_122226_ = new Vector3f(0.0F, 0.0F, -1.0F);
    public static final Vector3f f_122227_ = new Vector3f(0.0F, 0.0F, 1.0F);

    private float x;
    private float y;
    private float z;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float m_122239_() {
        return this.x;
    }

    public float m_122260_() {
        return this.y;
    }

    public float m_122269_() {
        return this.z;
    }

    /** set */
    public void m_122245_(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** rotation (radians) */
    public Quaternion m_122270_(float radians) {
        return new Quaternion(this, radians, false);
    }

    /** rotationDegrees */
    public Quaternion m_122240_(float degrees) {
        return new Quaternion(this, degrees, true);
    }

    @Override
    public String toString() {
        return "[" + this.x + ", " + this.y + ", " + this.z + "]";
    }
}
