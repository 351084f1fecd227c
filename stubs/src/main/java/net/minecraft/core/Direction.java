// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

public enum Direction {
    DOWN(0, -1, 0, -1, Axis.Y),
    UP(0, 1, 0, -1, Axis.Y),
    NORTH(0, 0, -1, 2, Axis.Z),
    SOUTH(0, 0, 1, 0, Axis.Z),
    WEST(-1, 0, 0, 1, Axis.X),
    EAST(1, 0, 0, 3, Axis.X);

    private final Vec3i normal;
    private final int horizontalIndex;
    private final Axis axis;

    Direction(int x, int y, int z, int horizontalIndex, Axis axis) {
        this.normal = new Vec3i(x, y, z);
        this.horizontalIndex = horizontalIndex;
        this.axis = axis;
    }

    /** stepX */
    public int m_122429_() {
        return normal.m_123341_();
    }

    /** stepY */
    public int m_122430_() {
        return normal.m_123342_();
    }

    /** stepZ */
    public int m_122431_() {
        return normal.m_123343_();
    }

    /** getNormal */
    public Vec3i m_122436_() {
        return normal;
    }

    /** getAxis */
    public Axis m_122434_() {
        return axis;
    }

    /** get2DDataValue */
    public int m_122416_() {
        return horizontalIndex;
    }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getClockWise (about Y) */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise (about Y) */
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    /** rotation: the turn that takes UP onto this direction. */
    public com.mojang.math.Quaternion m_122406_() {
        // NORTH, WEST and EAST are built here as a single turn about X or Z. Minecraft builds each
        // of them from a 90-degree turn about X combined with a turn about Z.
        return switch (this) {
            case UP -> new com.mojang.math.Quaternion(0.0F, 0.0F, 0.0F, 1.0F);
            case DOWN -> new com.mojang.math.Quaternion(com.mojang.math.Vector3f.f_122223_, 180.0F, true);
            case NORTH -> new com.mojang.math.Quaternion(com.mojang.math.Vector3f.f_122223_, -90.0F, true);
            case SOUTH -> new com.mojang.math.Quaternion(com.mojang.math.Vector3f.f_122223_, 90.0F, true);
            case WEST -> new com.mojang.math.Quaternion(com.mojang.math.Vector3f.f_122227_, 90.0F, true);
            case EAST -> new com.mojang.math.Quaternion(com.mojang.math.Vector3f.f_122227_, -90.0F, true);
        };
    }

    /** toYRot */
    public float m_122435_() {
        return (float) ((horizontalIndex & 3) * 90);
    }

    /** from2DDataValue */
    public static Direction m_122407_(int value) {
        // A negative value wraps with floorMod here, so -1 gives EAST. Minecraft takes the
        // absolute value of the remainder, so -1 gives WEST there.
        return switch (Math.floorMod(value, 4)) {
            case 0 -> SOUTH;
            case 1 -> WEST;
            case 2 -> NORTH;
            default -> EAST;
        };
    }

    /** fromYRot */
    public static Direction m_122364_(double yRot) {
        return m_122407_((int) Math.floor(yRot / 90.0D + 0.5D) & 3);
    }

    public String m_122433_() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    public enum Axis {
        X, Y, Z;

        /** isHorizontal */
        public boolean m_122479_() {
            return this != Y;
        }

        /** isVertical */
        public boolean m_122478_() {
            return this == Y;
        }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)),
        VERTICAL(List.of(UP, DOWN));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        /** getRandomDirection */
        public Direction m_122560_(Random random) {
            return faces.get(random.nextInt(faces.size()));
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
