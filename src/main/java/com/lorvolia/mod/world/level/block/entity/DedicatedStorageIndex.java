/*
 * Indexes loaded storage block entities per level, under their base id and selected item, and the
 * storages call it as their state changes. reindex and unregister are synchronized and keep two
 * maps in step: base to material to ordered positions, and a reverse map from position to its key.
 * find copies the candidate positions under the lock and checks each one against the live world
 * outside it. Entries whose claim or block entity no longer matches are pruned.
 */
package com.lorvolia.mod.world.level.block.entity;

import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Synchronized per-level index of dedicated-storage block entities by base and material. */
public final class DedicatedStorageIndex {
    /**
     * Levels are held weakly, so the index does not keep a discarded level reachable.
     */
    private static final Map<Level, LevelIndex> LEVELS = new WeakHashMap<>();

    public static synchronized void reindex(DedicatedStorageBlockEntity storage) {
        // Unregistering first keeps each position in at most one set, even when its base or
        // material has changed.
        unregister(storage);

        Level level = storage.m_58904_();
        UUID baseId = storage.getBaseId().orElse(null);
        Item material = storage.getSelectedMaterialItem().orElse(null);
        // A storage without a level, base or resolvable material, or one for which m_58901_ holds,
        // stays out of the index.
        if (level == null || baseId == null || material == null || storage.m_58901_()) {
            return;
        }

        LevelIndex index = LEVELS.computeIfAbsent(level, ignored -> new LevelIndex());
        index.byBase.computeIfAbsent(baseId, ignored -> new HashMap<>())
                .computeIfAbsent(material, ignored -> new LinkedHashSet<>())
                .add(storage.m_58899_().m_7949_());
        // The reverse entry lets unregister find the old set from the position alone, after the
        // storage's fields have changed.
        index.reverse.put(storage.m_58899_().m_7949_(), new IndexKey(baseId, material));
    }

    public static synchronized void unregister(DedicatedStorageBlockEntity storage) {
        Level level = storage.m_58904_();
        if (level == null) {
            return;
        }
        LevelIndex index = LEVELS.get(level);
        if (index == null) {
            return;
        }
        IndexKey key = index.reverse.remove(storage.m_58899_());
        if (key == null) {
            return;
        }
        Map<Item, LinkedHashSet<BlockPos>> byMaterial = index.byBase.get(key.baseId());
        LinkedHashSet<BlockPos> positions = byMaterial == null ? null : byMaterial.get(key.material());
        if (positions != null) {
            positions.remove(storage.m_58899_());
            // Empty sets and maps are pruned bottom-up, and the level entry goes once it holds no
            // bases.
            if (positions.isEmpty()) {
                byMaterial.remove(key.material());
            }
        }
        if (byMaterial != null && byMaterial.isEmpty()) {
            index.byBase.remove(key.baseId());
        }
        if (index.byBase.isEmpty()) {
            LEVELS.remove(level);
        }
    }

    /**
     * Returns the storages of the base assigned to the item, ordered by position. The candidate positions are copied
     * inside the synchronized region; stale entries met along the way are dropped from the index.
     */
    public static List<DedicatedStorageBlockEntity> find(Level level, LegacyBase base, Item item) {
        List<BlockPos> positions;
        synchronized (DedicatedStorageIndex.class) {
            LevelIndex index = LEVELS.get(level);
            Map<Item, LinkedHashSet<BlockPos>> byMaterial = index == null ? null : index.byBase.get(base.getId());
            LinkedHashSet<BlockPos> indexedPositions = byMaterial == null ? null : byMaterial.get(item);
            if (indexedPositions == null || indexedPositions.isEmpty()) {
                return List.of();
            }
            positions = new ArrayList<>(indexedPositions);
        }
        // Sorting by m_121878_ gives callers a stable order that does not depend on insertion
        // order.
        positions.sort(Comparator.comparingLong(BlockPos::m_121878_));

        ArrayList<DedicatedStorageBlockEntity> storages = new ArrayList<>(positions.size());
        LevelExtension extension = LevelExtension.get(level);
        for (BlockPos pos : positions) {
            // A position outside the build region or in an unloaded chunk is skipped but kept. It
            // is dropped only when its claim owner is no longer this base.
            boolean sameClaim = extension != null && extension.getLandManager().getLandOwnerAt(pos)
                    .filter(owner -> base.getId().equals(owner.getId()))
                    .isPresent();
            if (!base.getBuildRegion().m_71051_(pos) || !sameClaim || !level.m_46805_(pos)) {
                if (!sameClaim) {
                    removeStale(level, pos);
                }
                continue;
            }
            BlockEntity blockEntity = level.m_7702_(pos);
            // A loaded position is kept only if it still holds a storage with the same base and
            // item; anything else is pruned.
            if (blockEntity instanceof DedicatedStorageBlockEntity storage
                    && storage.getBaseId().filter(base.getId()::equals).isPresent()
                    && storage.isAssignedTo(item)) {
                storages.add(storage);
            } else {
                removeStale(level, pos);
            }
        }
        return List.copyOf(storages);
    }

    /**
     * Drops a single position by its reverse key and prunes emptied maps. Unlike unregister, it
     * leaves the level entry in place.
     */
    private static synchronized void removeStale(Level level, BlockPos pos) {
        LevelIndex index = LEVELS.get(level);
        if (index == null) {
            return;
        }
        IndexKey key = index.reverse.remove(pos);
        if (key == null) {
            return;
        }
        Map<Item, LinkedHashSet<BlockPos>> byMaterial = index.byBase.get(key.baseId());
        LinkedHashSet<BlockPos> positions = byMaterial == null ? null : byMaterial.get(key.material());
        if (positions != null) {
            positions.remove(pos);
            if (positions.isEmpty()) {
                byMaterial.remove(key.material());
            }
        }
        if (byMaterial != null && byMaterial.isEmpty()) {
            index.byBase.remove(key.baseId());
        }
    }

    /**
     * The base and material a position is filed under, stored in the reverse map.
     */
    private record IndexKey(UUID baseId, Item material) {
    }

    private static final class LevelIndex {
        private final Map<UUID, Map<Item, LinkedHashSet<BlockPos>>> byBase = new HashMap<>();
        private final Map<BlockPos, IndexKey> reverse = new HashMap<>();
    }
}
