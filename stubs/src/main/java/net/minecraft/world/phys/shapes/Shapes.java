// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

public class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    /** empty */
    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** block */
    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    /** box (block units, 0..1) */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return m_83064_(new AABB(x1, y1, z1, x2, y2, z2));
    }

    /** create(box) */
    public static VoxelShape m_83064_(AABB box) {
        return new VoxelShape(List.of(box));
    }

    /** or(a, b) */
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        List<AABB> boxes = new ArrayList<>(a.m_83299_());
        boxes.addAll(b.m_83299_());
        return new VoxelShape(boxes);
    }

    /** or(a, others...) */
    public static VoxelShape m_83124_(VoxelShape a, VoxelShape... others) {
        VoxelShape result = a;
        for (VoxelShape other : others) result = m_83110_(result, other);
        return result;
    }

    /** joinIsNotEmpty(a, b, op): whether the shape a op b holds any volume. */
    public static boolean m_83157_(VoxelShape a, VoxelShape b, BooleanOp op) {
        if (op.m_82701_(true, true)) {
            for (AABB x : a.m_83299_())
                for (AABB y : b.m_83299_())
                    if (x.m_82381_(y)) return true;
        }
        if (op.m_82701_(true, false) && !a.m_83281_()) return true;
        return op.m_82701_(false, true) && !b.m_83281_();
    }
}
