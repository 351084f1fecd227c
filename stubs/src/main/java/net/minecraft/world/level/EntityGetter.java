// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

/** Finds entities by area and players by id. */
public interface EntityGetter {
    List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter);

    <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter);

    List<? extends Player> m_6907_();

    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) {
        return m_6443_(type, area, e -> true);
    }

    default List<Entity> m_45933_(Entity except, AABB area) {
        return m_6249_(except, area, e -> true);
    }

    default Player m_46003_(UUID id) {
        for (Player player : m_6907_()) {
            if (id.equals(player.m_142081_())) return player;
        }
        return null;
    }

    /** The nearest of the entities to the point that passes the conditions, or null. */
    default <T extends LivingEntity> T m_45982_(List<? extends T> entities, TargetingConditions conditions,
            LivingEntity source, double x, double y, double z) {
        double best = -1.0D;
        T nearest = null;
        for (T entity : entities) {
            if (conditions.m_26885_(source, entity)) {
                double d = entity.m_20275_(x, y, z);
                if (best == -1.0D || d < best) {
                    best = d;
                    nearest = entity;
                }
            }
        }
        return nearest;
    }

    /** Whether no other entity's box meets the area. */
    default boolean m_45756_(Entity entity, AABB area) {
        return m_6249_(entity, area, e -> !e.m_146910_()).isEmpty();
    }

}
