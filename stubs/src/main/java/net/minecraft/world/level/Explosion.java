// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A plain explosion: every non-air block within the radius is affected (no blast resistance or rays), and
 * entities within twice the radius take damage falling off linearly with distance.
 */
public class Explosion {
    public enum BlockInteraction {
        NONE,
        BREAK,
        DESTROY
    }

    private final Level level;
    private final Entity source;
    private final DamageSource damageSource;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this(level, source, null, x, y, z, radius, false, BlockInteraction.DESTROY);
    }

    public Explosion(Level level, Entity source, DamageSource damageSource, double x, double y, double z, float radius,
            boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.damageSource = damageSource;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    public Entity getExploder() {
        return source;
    }

    public Vec3 getPosition() {
        return new Vec3(x, y, z);
    }

    public float radius() {
        return radius;
    }

    public Level level() {
        return level;
    }

    public DamageSource damageSource() {
        return damageSource;
    }

    public boolean fire() {
        return fire;
    }

    public BlockInteraction blockInteraction() {
        return blockInteraction;
    }

    /** The blocks this explosion will remove (changeable by Detonate listeners). */
    public List<BlockPos> getToBlow() {
        return toBlow;
    }

    /** Gathers the non-air blocks within the radius. */
    public void collectBlocks() {
        toBlow.clear();
        int r = (int) Math.ceil(radius);
        int cx = (int) Math.floor(x), cy = (int) Math.floor(y), cz = (int) Math.floor(z);
        double r2 = (double) radius * radius;
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = new BlockPos(cx + dx, cy + dy, cz + dz);
                    double ddx = pos.m_123341_() + 0.5D - x, ddy = pos.m_123342_() + 0.5D - y, ddz = pos.m_123343_() + 0.5D - z;
                    if (ddx * ddx + ddy * ddy + ddz * ddz > r2) continue;
                    if (!level.m_8055_(pos).m_60795_()) toBlow.add(pos);
                }
            }
        }
    }

    /** The entities (other than the source) within twice the radius. */
    public List<Entity> collectEntities() {
        double reach = radius * 2.0D;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        List<Entity> result = new ArrayList<>();
        for (Entity e : level.m_6249_(source, box, e -> true)) {
            if (Math.sqrt(e.m_20275_(x, y, z)) <= reach) result.add(e);
        }
        return result;
    }

    /** Hurts the entities (linear falloff) and, unless the interaction is NONE, removes the blocks. */
    public void finalizeExplosion(List<Entity> entities) {
        double reach = radius * 2.0D;
        if (damageSource != null) {
            for (Entity e : entities) {
                double dist = Math.sqrt(e.m_20275_(x, y, z));
                if (dist > reach) continue;
                float damage = (float) ((1.0D - dist / reach) * 4.0D * radius);
                if (damage > 0.0F) e.m_6469_(damageSource, damage);
            }
        }
        if (blockInteraction != BlockInteraction.NONE) {
            for (BlockPos pos : toBlow) {
                if (!level.m_8055_(pos).m_60795_()) level.m_7740_(pos, blockInteraction == BlockInteraction.DESTROY, source, 512);
            }
        }
    }
}
