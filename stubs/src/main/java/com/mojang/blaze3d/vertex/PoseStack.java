// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import com.mojang.math.Matrix3f;
import com.mojang.math.Matrix4f;
import com.mojang.math.Quaternion;

/** A stack of poses (a position matrix and a normal matrix each); push copies the top, pop removes it. */
public class PoseStack {
    private final Deque<Pose> poseStack = new ArrayDeque<>();

    public PoseStack() {
        Matrix4f pose = new Matrix4f();
        pose.m_27624_();
        Matrix3f normal = new Matrix3f();
        normal.m_8180_();
        this.poseStack.add(new Pose(pose, normal));
    }

    /** translate */
    public void m_85837_(double x, double y, double z) {
        this.last().pose.m_27644_(Matrix4f.m_27653_((float) x, (float) y, (float) z));
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        this.last().pose.m_27644_(Matrix4f.m_27632_(x, y, z));
    }

    /** mulPose */
    public void m_85845_(Quaternion rotation) {
        Pose last = this.last();
        last.pose.m_27646_(rotation);
        last.normal.m_8178_(rotation);
    }

    /** pushPose */
    public void m_85836_() {
        Pose last = this.last();
        this.poseStack.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    /** popPose */
    public void m_85849_() {
        this.poseStack.removeLast();
    }

    /** last */
    public Pose m_85850_() {
        return this.last();
    }

    /** clear: whether only the base pose is left */
    public boolean m_85851_() {
        return this.poseStack.size() == 1;
    }

    public int depth() {
        return this.poseStack.size();
    }

    private Pose last() {
        return this.poseStack.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f m_85861_() {
            return this.pose;
        }

        /** normal */
        public Matrix3f m_85864_() {
            return this.normal;
        }
    }
}
