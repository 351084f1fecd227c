/*
 * Keeps a capped set of metal ore positions in one saved-data store, each entry holding a
 * dimension id, a packed position, a timestamp and a state. On every server tick one entry from a
 * snapshot queue is examined and up to four relocation tasks run, and every PROCESS_INTERVAL_TICKS
 * ticks the snapshot is rebuilt and the store is topped up to the world cap with PENDING
 * reservations from ChunkManager. An ACTIVE ore whose deadline passes becomes stone and a RELOCATE
 * entry, relocation swaps that entry for a new PENDING target, and a PENDING target that accepts
 * the ore becomes ACTIVE again. The in-memory queues are static and are reset whenever a different
 * server instance appears.
 */
package com.lorvolia.mod.world.level.generation;

import com.lorvolia.mod.data.MetalRegenerationSavedData;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.MetalOreBlockEntity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class MetalRegenerationManager {
    private static final String DATA_NAME = "metal_regeneration";
    /**
     * Deadline that putActive adds to the current time; once it passes, process turns the ore back
     * into stone and starts a relocation.
     */
    private static final long INACTIVITY_MILLIS = Duration.ofHours(24).toMillis();
    /**
     * A PENDING entry whose position cannot be checked is moved to RELOCATE only once its
     * timestamp is at least this old.
     */
    private static final long PENDING_EXPIRATION_MILLIS = Duration.ofHours(24).toMillis();
    /**
     * With ENTRY_BUDGET_PER_TICK at 1, at most 400 snapshot entries are examined per interval; any
     * still queued when the snapshot is rebuilt are dropped and picked up again from the new
     * snapshot.
     */
    private static final int PROCESS_INTERVAL_TICKS = 400;
    private static final int ENTRY_BUDGET_PER_TICK = 1;
    private static final int RELOCATION_BUDGET_PER_TICK = 4;
    /**
     * Count of tries for relocate and the starting attempt count given to each RelocationTask.
     */
    private static final int RELOCATION_ATTEMPTS = 128;
    /**
     * relocate picks random offsets from -128 to +128 on both x and z around the old position.
     */
    private static final int RELOCATION_RADIUS = 128;

    private static int ticks;
    private static MinecraftServer activeServer;

    /**
     * Snapshot of the saved entries taken at each interval; processScheduledEntry looks every
     * entry up again, so a stale snapshot is harmless.
     */
    private static final ArrayDeque<MetalRegenerationSavedData.Entry> pendingEntries = new ArrayDeque<>();
    private static final ArrayDeque<RelocationTask> relocationTasks = new ArrayDeque<>();
    /**
     * Keys of the form "dimension:position" for queued relocations, so one position is queued at
     * most once until its task is processed.
     */
    private static final Set<String> relocatingEntries = new java.util.HashSet<>();

    /**
     * The square root pushes the delay toward the upper end: a draw of 0.25 becomes 0.5, giving 60
     * + 30 = 90 minutes, so only a quarter of timestamps fall before the 90 minute mark, and every
     * result lies 60 to 120 minutes from now.
     */
    public static long createRegenerationTimestamp(ServerLevel level) {
        double biased = Math.sqrt(level.f_46441_.nextDouble());
        long minimum = Duration.ofMinutes(60).toMillis();
        long maximum = Duration.ofMinutes(120).toMillis();
        return System.currentTimeMillis() + minimum + (long) ((maximum - minimum) * biased);
    }

    /**
     * Returns true for a position that is already tracked, without changing its entry, and false
     * only when the position is new and the store has reached the world cap.
     */
    public static boolean tryRegisterGenerated(ServerLevel level, BlockPos pos) {
        MetalRegenerationSavedData data = data(level.m_142572_());
        if (data.contains(level.m_46472_().m_135782_(), pos.m_121878_())) return true;
        if (data.size() >= MetalOreGeneration.maxBlocksPerWorld()) return false;
        putActive(data, level, pos);
        return true;
    }

    public static boolean hasCapacity(ServerLevel level) {
        return data(level.m_142572_()).size() < MetalOreGeneration.maxBlocksPerWorld();
    }

    /**
     * An already tracked position always gets a fresh ACTIVE entry with a new 24 hour deadline,
     * while a new position is ignored without notice once the cap is reached.
     */
    public static void recordSuccessfulMine(ServerLevel level, BlockPos pos) {
        MetalRegenerationSavedData data = data(level.m_142572_());
        if (!data.contains(level.m_46472_().m_135782_(), pos.m_121878_())
                && data.size() >= MetalOreGeneration.maxBlocksPerWorld()) return;
        putActive(data, level, pos);
    }

    /**
     * Stores a DEPLETED entry with the caller's timestamp; once that time passes, process sends it
     * to the final branch and it becomes RELOCATE.
     */
    public static void schedule(ServerLevel level, BlockPos pos, long timestamp) {
        data(level.m_142572_()).put(new MetalRegenerationSavedData.Entry(level.m_46472_().m_135782_(), pos.m_121878_(), timestamp, MetalRegenerationSavedData.State.DEPLETED));
    }

    /**
     * Sorts by the dimension id's string form, then by the packed position, so callers see a
     * stable order.
     */
    public static List<MetalRegenerationSavedData.Entry> getTrackingEntries(MinecraftServer server) {
        return data(server).entries().stream()
                .sorted(Comparator.comparing(MetalRegenerationSavedData.Entry::dimension, Comparator.comparing(Object::toString))
                        .thenComparingLong(MetalRegenerationSavedData.Entry::position))
                .toList();
    }

    /**
     * Copies the entry list first because data.remove runs inside the loop. The chunk test uses an
     * arithmetic shift, so x = -17 gives -2, the same chunk index that ChunkPos uses.
     */
    public static void cleanupChunkWithoutResourceMap(ServerLevel level, ChunkPos chunk) {
        MetalRegenerationSavedData data = data(level.m_142572_());
        for (MetalRegenerationSavedData.Entry entry : List.copyOf(data.entries())) {
            BlockPos pos = BlockPos.m_122022_(entry.position());
            if (!entry.dimension().equals(level.m_46472_().m_135782_())
                    || pos.m_123341_() >> 4 != chunk.f_45578_
                    || pos.m_123343_() >> 4 != chunk.f_45579_) {
                continue;
            }
            // Only a block that is still metal ore becomes stone, but the entry is removed in
            // every case.
            if (level.m_8055_(pos).m_60713_(AddonBlocks.METAL_ORE.get())) {
                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            }
            data.remove(entry);
        }
    }

    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        if (!ChunkManager.isReady(server)) return;

        // On the first tick that sees a new server, the queues are cleared and processing waits
        // until the next tick.
        if (activeServer != server) {
            activeServer = server;
            ticks = 0;
            pendingEntries.clear();
            relocationTasks.clear();
            relocatingEntries.clear();
            return;
        }

        MetalRegenerationSavedData data = data(server);
        if (++ticks >= PROCESS_INTERVAL_TICKS) {
            ticks = 0;
            pendingEntries.clear();
            pendingEntries.addAll(data.entries());
            // Runs after the snapshot is filled, so reservations made here are first examined at
            // the next interval.
            reserveMappedCandidates(server, data);
        }

        for (int processed = 0; processed < ENTRY_BUDGET_PER_TICK && !pendingEntries.isEmpty(); processed++) {
            processScheduledEntry(server, data, pendingEntries.removeFirst(), System.currentTimeMillis());
        }
        processRelocations(server, data);
    }

    /**
     * Finds the live entry with the same dimension and position, because the snapshot copy may
     * have been removed or replaced since it was taken.
     */
    private static void processScheduledEntry(MinecraftServer server, MetalRegenerationSavedData data, MetalRegenerationSavedData.Entry entry, long now) {
        MetalRegenerationSavedData.Entry current = data.entries().stream()
                .filter(candidate -> candidate.dimension().equals(entry.dimension()) && candidate.position() == entry.position())
                .findFirst()
                .orElse(null);
        if (current == null) return;

        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, current.dimension());
        ServerLevel level = server.m_129880_(dimension);
        BlockPos pos = BlockPos.m_122022_(current.position());

        if (current.state() == MetalRegenerationSavedData.State.PENDING) {
            // Example: a PENDING entry stamped T that still fails the position check at T+25h
            // becomes RELOCATE, while at T+23h it is left for a later pass.
            if (level == null || !level.m_46805_(pos)) {
                if (current.timestamp() <= now - PENDING_EXPIRATION_MILLIS) {
                    MetalRegenerationSavedData.Entry relocating = new MetalRegenerationSavedData.Entry(current.dimension(), current.position(),
                            now, MetalRegenerationSavedData.State.RELOCATE);
                    data.put(relocating);
                    queueRelocation(relocating);
                }
                return;
            }
        }

        // An ACTIVE entry whose block is no longer metal ore is dropped at once, even if its
        // deadline has not passed.
        if (current.state() == MetalRegenerationSavedData.State.ACTIVE
                && level != null
                && level.m_46805_(pos)
                && !level.m_8055_(pos).m_60713_(AddonBlocks.METAL_ORE.get())) {
            data.remove(current);
            return;
        }
        // Any other entry waits until its timestamp has passed; RELOCATE entries are stamped with
        // the time they were made, so they are due at once.
        if (current.timestamp() <= now) process(server, data, current);
    }

    /**
     * Drops every ACTIVE entry whose position passes the level check and no longer holds metal
     * ore, leaving entries in other states alone.
     */
    private static void removeLoadedStaleEntries(MinecraftServer server, MetalRegenerationSavedData data) {
        for (MetalRegenerationSavedData.Entry entry : List.copyOf(data.entries())) {
            if (entry.state() != MetalRegenerationSavedData.State.ACTIVE) continue;
            ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
            ServerLevel level = server.m_129880_(dimension);
            BlockPos pos = BlockPos.m_122022_(entry.position());
            if (level != null && level.m_46805_(pos) && !level.m_8055_(pos).m_60713_(AddonBlocks.METAL_ORE.get())) {
                data.remove(entry);
            }
        }
    }

    private static void process(MinecraftServer server, MetalRegenerationSavedData data, MetalRegenerationSavedData.Entry entry) {
        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
        ServerLevel level = server.m_129880_(dimension);
        BlockPos pos = BlockPos.m_122022_(entry.position());
        // A position that cannot be checked is left for a later pass, except that a RELOCATE entry
        // is queued anyway, because relocation does not need the old spot.
        if (level == null || !level.m_46805_(pos)) {
            if (entry.state() == MetalRegenerationSavedData.State.RELOCATE) queueRelocation(entry);
            return;
        }

        if (entry.state() == MetalRegenerationSavedData.State.ACTIVE) {
            // Turn the expired ore back into stone and queue relocation
            if (!level.m_8055_(pos).m_60713_(AddonBlocks.METAL_ORE.get())) {
                data.remove(entry);
                return;
            }
            level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            data.put(new MetalRegenerationSavedData.Entry(entry.dimension(), entry.position(), System.currentTimeMillis(), MetalRegenerationSavedData.State.RELOCATE));
            queueRelocation(entry);
        } else if (entry.state() == MetalRegenerationSavedData.State.PENDING) {
            // Try to place the ore at the reserved position
            if (GlobalMetalOreFeature.isValidMetalPosition(level, pos) && placeMetal(level, pos)) {
                data.remove(entry);
                putActive(data, level, pos);
            } else {
                // Invalidate and re-queue for relocation
                MetalRegenerationSavedData.Entry relocating = new MetalRegenerationSavedData.Entry(entry.dimension(), entry.position(),
                        System.currentTimeMillis(), MetalRegenerationSavedData.State.RELOCATE);
                data.put(relocating);
                queueRelocation(relocating);
            }
        } else if (entry.state() == MetalRegenerationSavedData.State.RELOCATE) {
            queueRelocation(entry);
        } else {
            // DEPLETED and any other state are turned into RELOCATE, stamped now.
            MetalRegenerationSavedData.Entry relocating = new MetalRegenerationSavedData.Entry(entry.dimension(), entry.position(),
                    System.currentTimeMillis(), MetalRegenerationSavedData.State.RELOCATE);
            data.put(relocating);
            queueRelocation(relocating);
        }
    }

    /**
     * A second request for a key that is already queued is ignored.
     */
    private static void queueRelocation(MetalRegenerationSavedData.Entry entry) {
        String key = entry.dimension() + ":" + entry.position();
        if (relocatingEntries.add(key)) {
            relocationTasks.addLast(new RelocationTask(entry, RELOCATION_ATTEMPTS));
        }
    }

    /**
     * For each task the occupied set is rebuilt from this store and from the sulfur entries, so a
     * new target never lands on a tracked position; the set holds packed positions only, whatever
     * the dimension. The new PENDING entry is always filed under Level.f_46428_. If selectMetal
     * returns null the entry stays RELOCATE and is queued again when a later snapshot reaches it.
     */
    private static void processRelocations(MinecraftServer server, MetalRegenerationSavedData data) {
        for (int processed = 0; processed < RELOCATION_BUDGET_PER_TICK && !relocationTasks.isEmpty(); processed++) {
            RelocationTask task = relocationTasks.removeFirst();
            MetalRegenerationSavedData.Entry entry = task.entry();
            String key = entry.dimension() + ":" + entry.position();
            
            java.util.Set<Long> occupied = new java.util.HashSet<>();
            data.entries().forEach(candidate -> occupied.add(candidate.position()));
            SulfurRegenerationManager.getTrackingEntries(server).forEach(candidate -> occupied.add(candidate.position()));
            
            BlockPos target = ChunkManager.selectMetal(server, occupied);
            if (target != null) {
                data.remove(entry);
                data.put(new MetalRegenerationSavedData.Entry(Level.f_46428_.m_135782_(), target.m_121878_(), System.currentTimeMillis(), MetalRegenerationSavedData.State.PENDING));
            }
            // The key is freed whether or not a target was found, so the entry can be queued
            // again.
            relocatingEntries.remove(key);
        }
    }

    private record RelocationTask(MetalRegenerationSavedData.Entry entry, int attemptsRemaining) {}

    /**
     * Tries up to 128 random columns at the old height, skipping columns that fail the level
     * check, and takes the heightmap top minus one as the surface for GlobalMetalOreFeature.
     * Candidates equal to the old position are refused. The first one that passes placement swaps
     * the entry for an ACTIVE one; if every attempt fails, the entry is left as it was.
     */
    private static void relocate(ServerLevel level, MetalRegenerationSavedData data, MetalRegenerationSavedData.Entry entry) {
        BlockPos origin = BlockPos.m_122022_(entry.position());
        for (int attempt = 0; attempt < RELOCATION_ATTEMPTS; attempt++) {
            int x = origin.m_123341_() + level.f_46441_.nextInt(RELOCATION_RADIUS * 2 + 1) - RELOCATION_RADIUS;
            int z = origin.m_123343_() + level.f_46441_.nextInt(RELOCATION_RADIUS * 2 + 1) - RELOCATION_RADIUS;
            BlockPos column = new BlockPos(x, origin.m_123342_(), z);
            if (!level.m_46805_(column)) continue;
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            BlockPos target = GlobalMetalOreFeature.findMetalPosition(level, new BlockPos(x, y, z), level.f_46441_);
            if (target == null || target.equals(origin) || !GlobalMetalOreFeature.isValidMetalPosition(level, target)) continue;
            if (!placeMetal(level, target)) continue;
            data.remove(entry);
            putActive(data, level, target);
            return;
        }
    }

    private static boolean placeMetal(ServerLevel level, BlockPos pos) {
        // Reports failure when the block could not be set, so callers treat that spot as unusable.
        if (!level.m_7731_(pos, AddonBlocks.METAL_ORE.get().m_49966_(), 3)) return false;
        // The ore's block entity, if present, is seeded from the level's random source.
        if (level.m_7702_(pos) instanceof MetalOreBlockEntity metal) metal.initialize(level.f_46441_);
        return true;
    }

    private static void putActive(MetalRegenerationSavedData data, ServerLevel level, BlockPos pos) {
        data.put(new MetalRegenerationSavedData.Entry(level.m_46472_().m_135782_(), pos.m_121878_(), System.currentTimeMillis() + INACTIVITY_MILLIS, MetalRegenerationSavedData.State.ACTIVE));
    }

    /**
     * Keeps reserving until the store reaches the cap or selectMetal finds nothing more. Example:
     * with a cap of 10 and 7 entries, at most 3 PENDING entries are added. Each candidate goes
     * into occupied at once, so one pass never reserves the same position twice.
     */
    private static void reserveMappedCandidates(MinecraftServer server, MetalRegenerationSavedData data) {
        java.util.Set<Long> occupied = new java.util.HashSet<>();
        data.entries().forEach(entry -> occupied.add(entry.position()));
        SulfurRegenerationManager.getTrackingEntries(server).forEach(entry -> occupied.add(entry.position()));
        int cap = MetalOreGeneration.maxBlocksPerWorld();

        while (data.size() < cap) {
            BlockPos candidate = ChunkManager.selectMetal(server, occupied);
            if (candidate == null) return;
            occupied.add(candidate.m_121878_());
            data.put(new MetalRegenerationSavedData.Entry(Level.f_46428_.m_135782_(), candidate.m_121878_(), System.currentTimeMillis(), MetalRegenerationSavedData.State.PENDING));
        }
    }

    /**
     * Every dimension's entries live in this single store under DATA_NAME, fetched from the level
     * returned by m_129783_ and keyed by dimension id.
     */
    private static MetalRegenerationSavedData data(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(MetalRegenerationSavedData::load, MetalRegenerationSavedData::new, DATA_NAME);
    }
}
