// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The nearest entity in the box (other than the shooter, passing the filter) whose bounding box the line from
     * start to end crosses, within maxDistanceSqr of start; null when there is none.
     */
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter, double maxDistanceSqr) {
        if (shooter.f_19853_ == null) {
            return null;
        }
        double best = maxDistanceSqr;
        Entity hitEntity = null;
        Vec3 hitPos = null;
        for (Entity candidate : shooter.f_19853_.m_6249_(shooter, box, filter)) {
            AABB bb = candidate.m_142469_();
            if (bb == null) {
                continue;
            }
            if (bb.m_82390_(start)) {
                if (best >= 0.0D) {
                    hitEntity = candidate;
                    hitPos = start;
                    best = 0.0D;
                }
                continue;
            }
            Optional<Vec3> clip = bb.m_82371_(start, end);
            if (clip.isPresent()) {
                double d = start.m_82557_(clip.get());
                if (d < best) {
                    hitEntity = candidate;
                    hitPos = clip.get();
                    best = d;
                }
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPos);
    }
}
