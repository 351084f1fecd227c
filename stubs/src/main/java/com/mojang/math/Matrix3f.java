// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.math;

/** A 3x3 float matrix (the normal matrix of a pose). */
public final class Matrix3f {
    final float[][] m = new float[3][3];

    public Matrix3f() {
    }

    public Matrix3f(Matrix3f other) {
        for (int r = 0; r < 3; r++) {
            System.arraycopy(other.m[r], 0, this.m[r], 0, 3);
        }
    }

    /** setIdentity */
    public void m_8180_() {
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                this.m[r][c] = r == c ? 1.0F : 0.0F;
            }
        }
    }

    /** multiply by a rotation */
    public void m_8178_(Quaternion q) {
        Matrix4f rotation = Matrix4f.fromQuaternion(q);
        float[][] result = new float[3][3];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float sum = 0.0F;
                for (int k = 0; k < 3; k++) {
                    sum += this.m[r][k] * rotation.get(k, c);
                }
                result[r][c] = sum;
            }
        }
        for (int r = 0; r < 3; r++) {
            System.arraycopy(result[r], 0, this.m[r], 0, 3);
        }
    }

    public float get(int row, int column) {
        return this.m[row][column];
    }
}
