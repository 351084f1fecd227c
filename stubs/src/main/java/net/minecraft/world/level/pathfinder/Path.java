// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.pathfinder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A list of nodes and how far along it a mob is. */
public class Path {
    private final List<Node> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextNodeIndex;

    public Path(List<Node> nodes, BlockPos target, boolean reached) {
        this.nodes = nodes;
        this.target = target;
        this.reached = reached;
    }

    public void m_77374_() {
        nextNodeIndex++;
    }

    public boolean m_77392_() {
        return nextNodeIndex >= nodes.size();
    }

    public int m_77398_() {
        return nodes.size();
    }

    public int m_77399_() {
        return nextNodeIndex;
    }

    public Node m_77375_(int index) {
        return nodes.get(index);
    }

    /** The centre-bottom of the next node, where the entity should go. */
    public Vec3 m_77380_(Entity entity) {
        Node node = nodes.get(nextNodeIndex);
        double x = node.f_77271_ + (int) (entity.m_20205_() + 1.0F) * 0.5D;
        double z = node.f_77273_ + (int) (entity.m_20205_() + 1.0F) * 0.5D;
        return new Vec3(x, node.f_77272_, z);
    }

    public BlockPos target() {
        return target;
    }

    public boolean m_77403_() {
        return reached;
    }
}
