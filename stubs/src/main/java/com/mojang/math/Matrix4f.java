// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.math;

/** A 4x4 float matrix (row-major m[row][col]). */
public final class Matrix4f {
    final float[][] m = new float[4][4];

    public Matrix4f() {
    }

    public Matrix4f(Matrix4f other) {
        for (int r = 0; r < 4; r++) {
            System.arraycopy(other.m[r], 0, this.m[r], 0, 4);
        }
    }

    /** setIdentity */
    public void m_27624_() {
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                this.m[r][c] = r == c ? 1.0F : 0.0F;
            }
        }
    }

    /** multiply (this = this * other) */
    public void m_27644_(Matrix4f other) {
        float[][] result = new float[4][4];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                float sum = 0.0F;
                for (int k = 0; k < 4; k++) {
                    sum += this.m[r][k] * other.m[k][c];
                }
                result[r][c] = sum;
            }
        }
        for (int r = 0; r < 4; r++) {
            System.arraycopy(result[r], 0, this.m[r], 0, 4);
        }
    }

    /** multiply by a rotation */
    public void m_27646_(Quaternion q) {
        this.m_27644_(fromQuaternion(q));
    }

    public static Matrix4f fromQuaternion(Quaternion q) {
        float i = q.m_80140_();
        float j = q.m_80150_();
        float k = q.m_80153_();
        float r = q.m_80156_();
        Matrix4f result = new Matrix4f();
        result.m[0][0] = 1.0F - 2.0F * (j * j + k * k);
        result.m[0][1] = 2.0F * (i * j - k * r);
        result.m[0][2] = 2.0F * (i * k + j * r);
        result.m[1][0] = 2.0F * (i * j + k * r);
        result.m[1][1] = 1.0F - 2.0F * (i * i + k * k);
        result.m[1][2] = 2.0F * (j * k - i * r);
        result.m[2][0] = 2.0F * (i * k - j * r);
        result.m[2][1] = 2.0F * (j * k + i * r);
        result.m[2][2] = 1.0F - 2.0F * (i * i + j * j);
        result.m[3][3] = 1.0F;
        return result;
    }

    /** createTranslateMatrix */
    public static Matrix4f m_27653_(float x, float y, float z) {
        Matrix4f result = new Matrix4f();
        result.m_27624_();
        result.m[0][3] = x;
        result.m[1][3] = y;
        result.m[2][3] = z;
        return result;
    }

    /** createScaleMatrix */
    public static Matrix4f m_27632_(float x, float y, float z) {
        Matrix4f result = new Matrix4f();
        result.m[0][0] = x;
        result.m[1][1] = y;
        result.m[2][2] = z;
        result.m[3][3] = 1.0F;
        return result;
    }

    /** copy */
    public Matrix4f m_27658_() {
        return new Matrix4f(this);
    }

    public float get(int row, int column) {
        return this.m[row][column];
    }
}
