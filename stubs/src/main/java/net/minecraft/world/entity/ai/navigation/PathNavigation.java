// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * A mob's navigation. Path finding is engine work: the stand-in's path is a straight line, a node per block from
 * the mob's block to the target's, around no obstacle; the mob follows it through its move control.
 */
public class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    @Nullable
    protected Path f_26496_;
    protected double f_26497_;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    @Nullable
    public Path m_7864_(BlockPos pos, int accuracy) {
        BlockPos from = f_26494_.m_142538_();
        int dx = pos.m_123341_() - from.m_123341_();
        int dy = pos.m_123342_() - from.m_123342_();
        int dz = pos.m_123343_() - from.m_123343_();
        int steps = Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz)));
        List<Node> nodes = new ArrayList<>();
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0.0D : (double) i / steps;
            nodes.add(new Node(from.m_123341_() + (int) Math.round(dx * t), from.m_123342_() + (int) Math.round(dy * t),
                    from.m_123343_() + (int) Math.round(dz * t)));
        }
        return new Path(nodes, pos, true);
    }

    @Nullable
    public Path m_26524_(double x, double y, double z, int accuracy) {
        return m_7864_(new BlockPos(x, y, z), accuracy);
    }

    @Nullable
    public Path m_6570_(Entity entity, int accuracy) {
        return m_7864_(entity.m_142538_(), accuracy);
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        return m_26536_(m_26524_(x, y, z, 1), speed);
    }

    public boolean m_5624_(Entity entity, double speed) {
        return m_26536_(m_6570_(entity, 1), speed);
    }

    public boolean m_26536_(@Nullable Path path, double speed) {
        this.f_26496_ = path;
        this.f_26497_ = speed;
        return path != null;
    }

    public void m_26517_(double speed) {
        this.f_26497_ = speed;
    }

    public boolean m_26571_() {
        return f_26496_ == null || f_26496_.m_77392_();
    }

    public boolean m_26572_() {
        return !m_26571_();
    }

    public void m_26573_() {
        this.f_26496_ = null;
    }

    /** tick: the mob passes each node it comes near and is sent on to the next one. */
    public void m_7638_() {
        if (m_26571_()) {
            return;
        }
        Vec3 next = f_26496_.m_77380_(f_26494_);
        double reach = f_26494_.m_20205_() > 0.75F ? f_26494_.m_20205_() / 2.0F : 0.75F - f_26494_.m_20205_() / 2.0F;
        double x = next.f_82479_ - f_26494_.m_20185_();
        double z = next.f_82481_ - f_26494_.m_20189_();
        if (x * x + z * z < reach * reach && Math.abs(next.f_82480_ - f_26494_.m_20186_()) < 1.0D) {
            f_26496_.m_77374_();
        }
        if (!m_26571_()) {
            next = f_26496_.m_77380_(f_26494_);
            f_26494_.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, f_26497_);
        }
    }

    public boolean m_6342_(BlockPos pos) {
        return true;
    }
}
