// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);
    /** CODEC: three ints. */
    public static final Codec<BlockPos> f_121852_ = Codec.INT_STREAM.<BlockPos>comapFlatMap(stream -> {
        int[] v = stream.limit(4).toArray();
        return v.length == 3 ? DataResult.success(new BlockPos(v[0], v[1], v[2]))
                : DataResult.error("Input is not a list of 3 ints: " + java.util.Arrays.toString(v));
    }, pos -> java.util.stream.IntStream.of(pos.m_123341_(), pos.m_123342_(), pos.m_123343_())).stable();

    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1L;
    private static final long Y_MASK = (1L << Y_BITS) - 1L;
    private static final int Z_SHIFT = Y_BITS;
    private static final int X_SHIFT = Y_BITS + XZ_BITS;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public BlockPos(Vec3i other) {
        this(other.m_123341_(), other.m_123342_(), other.m_123343_());
    }

    public BlockPos(net.minecraft.world.phys.Vec3 vec) {
        this(vec.f_82479_, vec.f_82480_, vec.f_82481_);
    }

    /** asLong(x, y, z): packs a position into one long. */
    public static long m_121882_(int x, int y, int z) {
        return ((x & XZ_MASK) << X_SHIFT) | ((z & XZ_MASK) << Z_SHIFT) | (y & Y_MASK);
    }

    /** of(long) */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << (64 - X_SHIFT - XZ_BITS) >> (64 - XZ_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        int z = (int) (packed << (64 - Z_SHIFT - XZ_BITS) >> (64 - XZ_BITS));
        return new BlockPos(x, y, z);
    }

    /** asLong() */
    public long m_121878_() {
        return m_121882_(m_123341_(), m_123342_(), m_123343_());
    }

    /** immutable() */
    public BlockPos m_7949_() {
        return this;
    }

    /** above() */
    public BlockPos m_7494_() {
        return m_142082_(0, 1, 0);
    }

    /** above(n) */
    public BlockPos m_6630_(int n) {
        return m_142082_(0, n, 0);
    }

    /** below() */
    public BlockPos m_7495_() {
        return m_142082_(0, -1, 0);
    }

    /** below(n) */
    public BlockPos m_6625_(int n) {
        return m_142082_(0, -n, 0);
    }

    /** relative(direction) */
    public BlockPos m_142300_(Direction direction) {
        return m_142082_(direction.m_122429_(), direction.m_122430_(), direction.m_122431_());
    }

    /** relative(direction, n) */
    public BlockPos m_5484_(Direction direction, int n) {
        return m_142082_(direction.m_122429_() * n, direction.m_122430_() * n, direction.m_122431_() * n);
    }

    /** offset(dx, dy, dz) */
    public BlockPos m_142082_(int dx, int dy, int dz) {
        if (dx == 0 && dy == 0 && dz == 0 && !(this instanceof MutableBlockPos)) return this;
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** offset(vec) */
    public BlockPos m_141952_(Vec3i offset) {
        return m_142082_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_());
    }

    /** subtract(vec) */
    public BlockPos m_141950_(Vec3i offset) {
        return m_142082_(-offset.m_123341_(), -offset.m_123342_(), -offset.m_123343_());
    }

    /** rotate(rotation): quarter turns about the Y axis. */
    public BlockPos m_7954_(net.minecraft.world.level.block.Rotation rotation) {
        String name = String.valueOf(rotation);
        int x = m_123341_(), y = m_123342_(), z = m_123343_();
        switch (name) {
            case "CLOCKWISE_90": return new BlockPos(-z, y, x);
            case "CLOCKWISE_180": return new BlockPos(-x, y, -z);
            case "COUNTERCLOCKWISE_90": return new BlockPos(z, y, -x);
            default: return this;
        }
    }

    /** closerToCenterThan(position, distance) */
    public boolean m_203195_(Position position, double distance) {
        double dx = m_123341_() + 0.5D - position.m_7096_();
        double dy = m_123342_() + 0.5D - position.m_7098_();
        double dz = m_123343_() + 0.5D - position.m_7094_();
        return dx * dx + dy * dy + dz * dz < distance * distance;
    }

    /** mutable() */
    public MutableBlockPos m_122032_() {
        return new MutableBlockPos(m_123341_(), m_123342_(), m_123343_());
    }

    /** betweenClosed(a, b): every position in the box spanned by a and b. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        return between(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()),
                Math.min(a.m_123343_(), b.m_123343_()), Math.max(a.m_123341_(), b.m_123341_()),
                Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
    }

    /** betweenClosedStream(x0, y0, z0, x1, y1, z1) */
    public static Stream<BlockPos> m_121886_(int x0, int y0, int z0, int x1, int y1, int z1) {
        return between(x0, y0, z0, x1, y1, z1).stream();
    }

    /**
     * Builds the whole box at once as a list of new positions, with x varying fastest, then z,
     * then y. Minecraft instead yields the positions lazily through one reused mutable position,
     * and steps y before z.
     */
    private static List<BlockPos> between(int x0, int y0, int z0, int x1, int y1, int z1) {
        List<BlockPos> out = new ArrayList<>();
        for (int y = y0; y <= y1; y++)
            for (int z = z0; z <= z1; z++)
                for (int x = x0; x <= x1; x++)
                    out.add(new BlockPos(x, y, z));
        return out;
    }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        /** set(x, y, z) */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            setXYZ(x, y, z);
            return this;
        }

        /** set(vec) */
        public MutableBlockPos m_122190_(Vec3i other) {
            return m_122178_(other.m_123341_(), other.m_123342_(), other.m_123343_());
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(m_123341_(), m_123342_(), m_123343_());
        }
    }
}
