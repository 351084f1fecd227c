// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;

public class AABB {
    public final double f_82288_;
    public final double f_82289_;
    public final double f_82290_;
    public final double f_82291_;
    public final double f_82292_;
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    public AABB(BlockPos a, BlockPos b) {
        this(a.m_123341_(), a.m_123342_(), a.m_123343_(), b.m_123341_(), b.m_123342_(), b.m_123343_());
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /** ofSize(center, xSize, ySize, zSize) */
    public static AABB m_165882_(Vec3 center, double xSize, double ySize, double zSize) {
        return new AABB(center.f_82479_ - xSize / 2.0D, center.f_82480_ - ySize / 2.0D, center.f_82481_ - zSize / 2.0D,
                center.f_82479_ + xSize / 2.0D, center.f_82480_ + ySize / 2.0D, center.f_82481_ + zSize / 2.0D);
    }

    /** getXsize */
    public double m_82362_() {
        return f_82291_ - f_82288_;
    }

    /** getYsize */
    public double m_82376_() {
        return f_82292_ - f_82289_;
    }

    /** getZsize */
    public double m_82385_() {
        return f_82293_ - f_82290_;
    }

    /** getCenter */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2.0D, (f_82289_ + f_82292_) / 2.0D, (f_82290_ + f_82293_) / 2.0D);
    }

    /** inflate(x, y, z) */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** inflate(d) */
    public AABB m_82400_(double d) {
        return m_82377_(d, d, d);
    }

    /** deflate(d) */
    public AABB m_82406_(double d) {
        return m_82400_(-d);
    }

    /** expandTowards(vec) */
    public AABB m_82369_(Vec3 v) {
        return m_82363_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** expandTowards(x, y, z) */
    public AABB m_82363_(double x, double y, double z) {
        double x1 = f_82288_, y1 = f_82289_, z1 = f_82290_, x2 = f_82291_, y2 = f_82292_, z2 = f_82293_;
        if (x < 0) x1 += x; else x2 += x;
        if (y < 0) y1 += y; else y2 += y;
        if (z < 0) z1 += z; else z2 += z;
        return new AABB(x1, y1, z1, x2, y2, z2);
    }

    /** move(x, y, z) */
    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** move(vec) */
    public AABB m_82383_(Vec3 v) {
        return m_82386_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** intersects(box) */
    public boolean m_82381_(AABB o) {
        return m_82314_(o.f_82288_, o.f_82289_, o.f_82290_, o.f_82291_, o.f_82292_, o.f_82293_);
    }

    /** intersects(x1, y1, z1, x2, y2, z2) */
    public boolean m_82314_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return f_82288_ < x2 && f_82291_ > x1 && f_82289_ < y2 && f_82292_ > y1 && f_82290_ < z2 && f_82293_ > z1;
    }

    /** contains(vec) */
    public boolean m_82390_(Vec3 v) {
        return m_82393_(v.f_82479_, v.f_82480_, v.f_82481_);
    }

    /** contains(x, y, z) */
    public boolean m_82393_(double x, double y, double z) {
        return x >= f_82288_ && x < f_82291_ && y >= f_82289_ && y < f_82292_ && z >= f_82290_ && z < f_82293_;
    }

    /** minmax */
    public AABB m_82367_(AABB o) {
        return new AABB(Math.min(f_82288_, o.f_82288_), Math.min(f_82289_, o.f_82289_), Math.min(f_82290_, o.f_82290_),
                Math.max(f_82291_, o.f_82291_), Math.max(f_82292_, o.f_82292_), Math.max(f_82293_, o.f_82293_));
    }

    /** clip(from, to): the first point where the segment enters this box (slab method). */
    public Optional<Vec3> m_82371_(Vec3 from, Vec3 to) {
        // A segment that starts inside the box gives its start point in this stub, because the
        // lower bound of t begins at 0. Minecraft's clip only counts faces crossed after the
        // start, so it gives an empty result then.
        double[] t = {0.0D, 1.0D};
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        if (!slab(from.f_82479_, dx, f_82288_, f_82291_, t) || !slab(from.f_82480_, dy, f_82289_, f_82292_, t)
                || !slab(from.f_82481_, dz, f_82290_, f_82293_, t)) {
            return Optional.empty();
        }
        double s = t[0];
        return Optional.of(new Vec3(from.f_82479_ + dx * s, from.f_82480_ + dy * s, from.f_82481_ + dz * s));
    }

    private static boolean slab(double start, double delta, double min, double max, double[] t) {
        if (Math.abs(delta) < 1.0E-12D) return start >= min && start <= max;
        double t1 = (min - start) / delta, t2 = (max - start) / delta;
        if (t1 > t2) {
            double tmp = t1;
            t1 = t2;
            t2 = tmp;
        }
        t[0] = Math.max(t[0], t1);
        t[1] = Math.min(t[1], t2);
        return t[0] <= t[1];
    }

    @Override
    public boolean equals(Object o) {
        // Corners are compared with == in this stub, so 0.0 and -0.0 count as equal, unlike
        // Minecraft, which compares them with Double.compare.
        return this == o || (o instanceof AABB b && b.f_82288_ == f_82288_ && b.f_82289_ == f_82289_ && b.f_82290_ == f_82290_
                && b.f_82291_ == f_82291_ && b.f_82292_ == f_82292_ && b.f_82293_ == f_82293_);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_);
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
