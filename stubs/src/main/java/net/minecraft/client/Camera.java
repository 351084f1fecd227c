// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client;

import javax.annotation.Nullable;

import com.mojang.math.Vector3f;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The camera: follows its entity's eye position and rotation. */
public class Camera {
    @Nullable
    private Entity entity;

    public void setEntity(@Nullable Entity entity) {
        this.entity = entity;
    }

    /** getEntity */
    @Nullable
    public Entity m_90592_() {
        return this.entity;
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return this.entity == null ? Vec3.f_82478_ : this.entity.m_146892_();
    }

    /** getBlockPosition */
    public BlockPos m_90588_() {
        return this.entity == null ? BlockPos.f_121853_ : this.entity.m_142538_();
    }

    /** rotation (rendering does nothing here, so no turn) */
    public com.mojang.math.Quaternion m_90591_() {
        return new com.mojang.math.Quaternion(0.0F, 0.0F, 0.0F, 1.0F);
    }

    /** getXRot */
    public float m_90589_() {
        return this.entity == null ? 0.0F : this.entity.m_146909_();
    }

    /** getYRot */
    public float m_90590_() {
        return this.entity == null ? 0.0F : this.entity.m_146908_();
    }

    /** getLookVector */
    public Vector3f m_90596_() {
        if (this.entity == null) {
            return new Vector3f(0.0F, 0.0F, 1.0F);
        }
        Vec3 look = this.entity.m_20154_();
        return new Vector3f((float) look.m_7096_(), (float) look.m_7098_(), (float) look.m_7094_());
    }

    /** getUpVector */
    public Vector3f m_90597_() {
        return new Vector3f(0.0F, 1.0F, 0.0F);
    }

    /** getLeftVector */
    public Vector3f m_167686_() {
        Vector3f look = this.m_90596_();
        return new Vector3f(look.m_122269_(), 0.0F, -look.m_122239_());
    }

    /** isDetached */
    public boolean m_90594_() {
        return false;
    }
}
