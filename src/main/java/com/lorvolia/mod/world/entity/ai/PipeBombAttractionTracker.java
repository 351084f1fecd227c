/*
 * Keeps a per-level set of attracting pipe bombs that mob goals can search. Bombs join through
 * `register` and leave through `unregister`. `findNearest` also removes stale bombs as it scans. A
 * level's entry is removed once its set is empty.
 */
package com.lorvolia.mod.world.entity.ai;

import com.lorvolia.mod.world.entity.grenade.PipeBombEntity;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class PipeBombAttractionTracker {
    /**
     * Both the level keys and the bomb sets compare by identity, not `equals`.
     */
    private static final Map<Level, Set<PipeBombEntity>> ACTIVE = new IdentityHashMap<>();

    public static void register(PipeBombEntity pipeBomb) {
        // Levels where m_5776_ is true, and bombs that are not attracting, are never stored.
        if (pipeBomb.f_19853_.m_5776_() || !pipeBomb.isAttracting()) {
            return;
        }

        ACTIVE.computeIfAbsent(pipeBomb.f_19853_, ignored -> Collections.newSetFromMap(new IdentityHashMap<>()))
                .add(pipeBomb);
    }

    public static void unregister(PipeBombEntity pipeBomb) {
        Set<PipeBombEntity> bombs = ACTIVE.get(pipeBomb.f_19853_);
        if (bombs == null) {
            return;
        }

        bombs.remove(pipeBomb);
        if (bombs.isEmpty()) {
            ACTIVE.remove(pipeBomb.f_19853_);
        }
    }

    @Nullable
    public static PipeBombEntity findNearest(Mob zombie) {
        Set<PipeBombEntity> bombs = ACTIVE.get(zombie.f_19853_);
        if (bombs == null || bombs.isEmpty()) {
            return null;
        }

        PipeBombEntity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        Iterator<PipeBombEntity> iterator = bombs.iterator();
        while (iterator.hasNext()) {
            PipeBombEntity bomb = iterator.next();
            // Removes dead, removed, non-attracting or moved bombs while scanning, so callers
            // never get one back.
            if (!bomb.m_6084_() || bomb.m_146910_() || !bomb.isAttracting() || bomb.f_19853_ != zombie.f_19853_) {
                iterator.remove();
                continue;
            }

            // A cheap box test allows 20 blocks on x and z and 5 on y before any distance is
            // computed. A box corner can lie about 28 blocks away sideways, which is beyond the
            // 20-block continue limit in `FollowPipeBombGoal`.
            if (Math.abs(bomb.m_20185_() - zombie.m_20185_()) > 20.0D
                    || Math.abs(bomb.m_20186_() - zombie.m_20186_()) > 5.0D
                    || Math.abs(bomb.m_20189_() - zombie.m_20189_()) > 20.0D) {
                continue;
            }

            double distance = zombie.m_20280_(bomb);
            // Strict less-than keeps the first bomb met on ties, and iteration order is not
            // defined for the identity set.
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = bomb;
            }
        }

        if (bombs.isEmpty()) {
            ACTIVE.remove(zombie.f_19853_);
        }

        return nearest;
    }
}
