/*
 * Keeps a saved record of tracked sulfur ore positions in three quarry biomes and moves each entry
 * through states: PENDING reservations, ACTIVE ore with an inactivity deadline, DEPLETED ore
 * waiting out a regeneration time, and RELOCATE entries waiting for a new spot. The server tick
 * drives the cycle: every 400 ticks it snapshots all entries and tops up reservations through
 * ChunkManager, then evaluates one snapshot entry per tick and runs up to four queued relocations.
 * Public hooks called on generation, mining and depletion write entries directly. New reservations
 * and placements are gated by a per-biome capacity counted over the tracked entries. The queues
 * are static and in memory only, so after a restart they are rebuilt from the saved entries.
 */
package com.lorvolia.mod.world.level.generation;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.SulfurRegenerationSavedData;
import com.lorvolia.mod.world.level.biome.AddonBiomes;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.SulfurOreBlockEntity;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Every field is static, so one server's queues are shared by all its dimensions; tick discards
 * them whenever the server instance changes.
 */
public final class SulfurRegenerationManager {

    private static final String DATA_NAME = "sulfur_regeneration";
    /**
     * Added to the current time by putActive. When that deadline passes, process clears the ore
     * and turns the entry into RELOCATE.
     */
    private static final long INACTIVITY_MILLIS = Duration.ofHours(24).toMillis();
    /**
     * A PENDING entry whose level is missing or whose position fails m_46805_ becomes RELOCATE
     * once its timestamp is at least this old.
     */
    private static final long PENDING_EXPIRATION_MILLIS = Duration.ofHours(24).toMillis();
    /**
     * The snapshot queue is refilled this often. At one entry per tick, at most 400 entries are
     * evaluated per cycle, and any still queued are cleared at the next refill.
     */
    private static final int PROCESS_INTERVAL_TICKS = 400;
    private static final int ENTRY_BUDGET_PER_TICK = 1;
    /**
     * Caps how many queued relocation tasks are taken per tick. Leftover tasks wait for later
     * ticks.
     */
    private static final int RELOCATION_BUDGET_PER_TICK = 4;
    private static final int POPULATION_BUDGET_PER_TICK = 8;
    private static final int RELOCATION_ATTEMPTS = 128;
    private static final int RELOCATION_RADIUS = 128;
    private static final int POPULATION_ATTEMPTS_PER_PLAYER = 256;
    /**
     * Ticks since the last refill. It is reset on refill and on a server change.
     */
    private static int ticks;
    /**
     * Compared by identity with the current server, so a new server instance resets all queues.
     */
    private static MinecraftServer activeServer;
    /**
     * Holds snapshots only. processScheduledEntry re-reads each entry from the data, so entries
     * changed or removed after the snapshot are handled by their current value.
     */
    private static final ArrayDeque<SulfurRegenerationSavedData.Entry> pendingEntries = new ArrayDeque<>();
    private static final ArrayDeque<RelocationTask> relocationTasks = new ArrayDeque<>();
    /**
     * Keys of the form "dimension:position" for tasks in relocationTasks, so each entry has at
     * most one queued task.
     */
    private static final Set<String> relocatingEntries = new HashSet<>();
    private static final ArrayDeque<PopulationTask> populationTasks = new ArrayDeque<>();

    /**
     * The square root skews draws toward the upper end. A draw of 0.25 gives 0.5, so the result is
     * 60 + 0.5 × 60 = 90 minutes from now. Draws of 0 and 1 give 60 and 120 minutes.
     */
    public static long createRegenerationTimestamp(ServerLevel level) {
        double biased = Math.sqrt(level.f_46441_.nextDouble());
        long minimum = Duration.ofMinutes(60).toMillis();
        long maximum = Duration.ofMinutes(120).toMillis();
        return System.currentTimeMillis() + minimum + (long) ((maximum - minimum) * biased);
    }

    /**
     * When the position lacks biome capacity, any stored entry is dropped and false is returned.
     * processRelocations reacts to false by calling m_7731_ with Blocks.f_50069_ at that position.
     */
    public static boolean tryRegisterGenerated(ServerLevel level, BlockPos pos) {
        SulfurRegenerationSavedData data = data(level.m_142572_());
        if (!hasCapacityAt(data, level, pos)) {
            data.remove(level.m_46472_().m_135782_(), pos.m_121878_());
            return false;
        }
        SulfurRegenerationSavedData.Entry current = data.get(level.m_46472_().m_135782_(), pos.m_121878_());
        // An entry that is already ACTIVE is left alone so its existing inactivity deadline is
        // kept.
        if (current == null || current.state() != SulfurRegenerationSavedData.State.ACTIVE) {
            putActive(data, level, pos);
        }
        return true;
    }

    /**
     * True when any of the three quarry biomes in this level holds fewer entries than its
     * Configuration cap. hasCapacityAt instead compares against SulfurOreGeneration.capForBiome.
     */
    public static boolean hasCapacity(ServerLevel level) {
        SulfurRegenerationSavedData data = data(level.m_142572_());
        return countInBiome(data, level, AddonBiomes.QUARRY.getKey()) < Configuration.SERVER_CONFIG.sulfurOreQuarryCap.get()
                || countInBiome(data, level, AddonBiomes.QUARRY_2.getKey()) < Configuration.SERVER_CONFIG.sulfurOreQuarry2Cap.get()
                || countInBiome(data, level, AddonBiomes.QUARRY_3.getKey()) < Configuration.SERVER_CONFIG.sulfurOreQuarry3Cap.get();
    }

    /**
     * Refreshes the entry as ACTIVE, pushing its deadline to now plus 24 hours. Without capacity,
     * any existing entry is left untouched, unlike schedule, which removes it.
     */
    public static void recordSuccessfulMine(ServerLevel level, BlockPos pos) {
        SulfurRegenerationSavedData data = data(level.m_142572_());
        if (!hasCapacityAt(data, level, pos)) {
            return;
        }
        putActive(data, level, pos);
    }

    /**
     * Stores a DEPLETED entry due at the caller's timestamp. When it comes due, process turns it
     * into RELOCATE instead of placing ore at the same position.
     */
    public static void schedule(ServerLevel level, BlockPos pos, long timestamp) {
        SulfurRegenerationSavedData data = data(level.m_142572_());
        if (!hasCapacityAt(data, level, pos)) {
            data.remove(level.m_46472_().m_135782_(), pos.m_121878_());
            return;
        }
        data.put(new SulfurRegenerationSavedData.Entry(
                level.m_46472_().m_135782_(),
                pos.m_121878_(),
                timestamp,
                SulfurRegenerationSavedData.State.DEPLETED
        ));
    }

    /**
     * Sorted by the dimension's string form, then by packed position, giving a stable order across
     * calls.
     */
    public static List<SulfurRegenerationSavedData.Entry> getTrackingEntries(MinecraftServer server) {
        return data(server).entries().stream()
                .sorted(Comparator.comparing(SulfurRegenerationSavedData.Entry::dimension, Comparator.comparing(Object::toString))
                        .thenComparingLong(SulfurRegenerationSavedData.Entry::position))
                .toList();
    }

    /**
     * Runs only in the END phase, and only after ChunkManager reports the server ready.
     */
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) {
            return;
        }

        if (!ChunkManager.isReady(server)) {
            return;
        }

        // The first tick on a new server only resets the state and returns. Processing starts on
        // the following tick.
        if (activeServer != server) {
            activeServer = server;
            ticks = 0;
            pendingEntries.clear();
            relocationTasks.clear();
            relocatingEntries.clear();
            populationTasks.clear();
            return;
        }

        SulfurRegenerationSavedData data = data(server);

        // Fills the snapshot and then reserves new candidates. Reservations made here are not in
        // this snapshot, so they are first evaluated in the next cycle.
        if (++ticks >= PROCESS_INTERVAL_TICKS) {
            ticks = 0;
            pendingEntries.clear();
            pendingEntries.addAll(data.entries());
            reserveMappedCandidates(server, data);
        }

        for (int processed = 0; processed < ENTRY_BUDGET_PER_TICK && !pendingEntries.isEmpty(); processed++) {
            processScheduledEntry(server, data, pendingEntries.removeFirst(), System.currentTimeMillis());
        }

        processRelocations(server, data);
    }

    /**
     * The checks run in order and stop at the first match: drop entries without capacity, promote
     * an entry whose position already holds sulfur ore, expire old PENDING entries that cannot be
     * reached, drop ACTIVE entries whose ore is gone, then process anything due. The timestamp
     * means a deadline for ACTIVE, a regeneration time for DEPLETED and a creation time for
     * PENDING and RELOCATE, so the last two are due at once.
     */
    private static void processScheduledEntry(MinecraftServer server, SulfurRegenerationSavedData data,
                                              SulfurRegenerationSavedData.Entry entry, long now) {
        SulfurRegenerationSavedData.Entry current = data.get(entry.dimension(), entry.position());
        if (current == null) {
            return;
        }

        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, current.dimension());
        ServerLevel level = server.m_129880_(dimension);
        BlockPos pos = BlockPos.m_122022_(current.position());
        // When the level is null this check is skipped, so entries in a missing level are kept.
        if (level != null && !hasCapacityAt(data, level, pos)) {
            if (level.m_46805_(pos) && level.m_8055_(pos).m_60713_(AddonBlocks.SULFUR_ORE.get())) {
                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            }
            data.remove(current);
            return;
        }
        // Ore found at a non-ACTIVE position is adopted as ACTIVE with a fresh deadline instead of
        // being placed again.
        if (current.state() != SulfurRegenerationSavedData.State.ACTIVE
                && level != null
                && level.m_46805_(pos)
                && level.m_8055_(pos).m_60713_(AddonBlocks.SULFUR_ORE.get())) {
            putActive(data, level, pos);
            return;
        }
        // Example: a PENDING entry reserved at time T whose position keeps failing m_46805_ is
        // skipped by process until T + 24 hours, when this branch turns it into RELOCATE.
        if (current.state() == SulfurRegenerationSavedData.State.PENDING
                && (level == null || !level.m_46805_(pos))
                && current.timestamp() <= now - PENDING_EXPIRATION_MILLIS) {
            var relocating = new SulfurRegenerationSavedData.Entry(current.dimension(), current.position(), now, SulfurRegenerationSavedData.State.RELOCATE);
            data.put(relocating);
            queueRelocation(relocating);
            return;
        }
        // The ore was removed without recordSuccessfulMine or schedule, so the entry is dropped.
        if (current.state() == SulfurRegenerationSavedData.State.ACTIVE
                && level != null
                && level.m_46805_(pos)
                && !level.m_8055_(pos).m_60713_(AddonBlocks.SULFUR_ORE.get())) {
            data.remove(current);
            return;
        }
        if (current.timestamp() <= now) {
            process(server, data, current);
        }
    }

    private static void removeLoadedStaleEntries(MinecraftServer server, SulfurRegenerationSavedData data) {
        for (var entry : List.copyOf(data.entries())) {
            if (entry.state() != SulfurRegenerationSavedData.State.ACTIVE) {
                continue;
            }
            ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
            ServerLevel level = server.m_129880_(dimension);
            BlockPos pos = BlockPos.m_122022_(entry.position());
            if (level != null && level.m_46805_(pos) && !level.m_8055_(pos).m_60713_(AddonBlocks.SULFUR_ORE.get())) {
                data.remove(entry);
            }
        }
    }

    private static void populateLoadedQuarries(MinecraftServer server, SulfurRegenerationSavedData data) {
        if (data.size() >= SulfurOreGeneration.maxBlocksPerWorld()) {
            return;
        }

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ServerLevel level = player.m_183503_();
            BlockPos center = player.m_142538_();
            for (int attempt = 0; attempt < POPULATION_ATTEMPTS_PER_PLAYER
                    && data.size() < SulfurOreGeneration.maxBlocksPerWorld(); attempt++) {
                int x = center.m_123341_() + level.f_46441_.nextInt(RELOCATION_RADIUS * 2 + 1) - RELOCATION_RADIUS;
                int z = center.m_123343_() + level.f_46441_.nextInt(RELOCATION_RADIUS * 2 + 1) - RELOCATION_RADIUS;
                BlockPos column = new BlockPos(x, center.m_123342_(), z);
                if (!level.m_46805_(column)) {
                    continue;
                }

                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                BlockPos target = QuarrySurfaceSulfurFeature.findSulfurPosition(level, new BlockPos(x, y, z), level.f_46441_);
                if (target == null
                        || data.contains(level.m_46472_().m_135782_(), target.m_121878_())
                        || !QuarrySurfaceSulfurFeature.isValidSulfurPosition(level, target)
                        || !hasCapacityAt(data, level, target)) {
                    continue;
                }

                reservePending(data, level, target);
            }
        }
    }

    /**
     * Only called for due entries. The outcome depends on the state, and every path except a
     * successful PENDING placement and a removed ACTIVE entry ends in a queued RELOCATE.
     */
    private static void process(MinecraftServer server, SulfurRegenerationSavedData data, SulfurRegenerationSavedData.Entry entry) {
        ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
        ServerLevel level = server.m_129880_(dimension);
        BlockPos pos = BlockPos.m_122022_(entry.position());
        // Only RELOCATE entries are queued here, because processRelocations can select a new
        // target without reaching the old position. Other states wait for a later cycle.
        if (level == null || !level.m_46805_(pos)) {
            if (entry.state() == SulfurRegenerationSavedData.State.RELOCATE) {
                queueRelocation(entry);
            }
            return;
        }

        // An ACTIVE entry past its inactivity deadline has its ore replaced through m_7731_ with
        // Blocks.f_50069_, and the record moves to RELOCATE.
        if (entry.state() == SulfurRegenerationSavedData.State.ACTIVE) {
            if (!level.m_8055_(pos).m_60713_(AddonBlocks.SULFUR_ORE.get())) {
                data.remove(entry);
                return;
            }
            level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            var relocating = new SulfurRegenerationSavedData.Entry(entry.dimension(), entry.position(), System.currentTimeMillis(), SulfurRegenerationSavedData.State.RELOCATE);
            data.put(relocating);
            queueRelocation(relocating);
            return;
        }

        if (entry.state() == SulfurRegenerationSavedData.State.PENDING) {
            // The entry is removed before putActive writes a new ACTIVE entry at the same key with
            // a deadline 24 hours ahead.
            if (QuarrySurfaceSulfurFeature.isValidSulfurPosition(level, pos) && placeSulfur(level, pos)) {
                data.remove(entry);
                putActive(data, level, pos);
                return;
            }
            var relocating = new SulfurRegenerationSavedData.Entry(entry.dimension(), entry.position(), System.currentTimeMillis(), SulfurRegenerationSavedData.State.RELOCATE);
            data.put(relocating);
            queueRelocation(relocating);
            return;
        }

        if (entry.state() == SulfurRegenerationSavedData.State.RELOCATE) {
            queueRelocation(entry);
            return;
        }

        // Reached by DEPLETED and any other state not handled above: the regenerating ore is moved
        // rather than restored in place.
        var relocating = new SulfurRegenerationSavedData.Entry(entry.dimension(), entry.position(), System.currentTimeMillis(), SulfurRegenerationSavedData.State.RELOCATE);
        data.put(relocating);
        queueRelocation(relocating);
    }

    /**
     * Duplicate keys are ignored, so repeated calls while a task is queued add nothing.
     */
    private static void queueRelocation(SulfurRegenerationSavedData.Entry entry) {
        String key = entry.dimension() + ":" + entry.position();
        if (relocatingEntries.add(key)) {
            relocationTasks.addLast(new RelocationTask(entry, RELOCATION_ATTEMPTS));
        }
    }

    /**
     * Each task's key is removed from relocatingEntries as soon as it is taken, so the entry can
     * be queued again later.
     */
    private static void processRelocations(MinecraftServer server, SulfurRegenerationSavedData data) {
        for (int processed = 0; processed < RELOCATION_BUDGET_PER_TICK && !relocationTasks.isEmpty(); processed++) {
            RelocationTask task = relocationTasks.removeFirst();
            SulfurRegenerationSavedData.Entry entry = task.entry();
            String key = entry.dimension() + ":" + entry.position();
            relocatingEntries.remove(key);

            // The task's snapshot must still equal the stored entry and still be RELOCATE.
            // Otherwise the entry changed after queueing and the task is dropped.
            if (!entry.equals(data.get(entry.dimension(), entry.position()))
                    || entry.state() != SulfurRegenerationSavedData.State.RELOCATE) {
                continue;
            }

            ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registry.f_122819_, entry.dimension()));
            // The task is dropped while the entry stays RELOCATE. Its creation timestamp is
            // already due, so the next scan cycle queues it again through process.
            if (level == null) {
                continue;
            }

            BlockPos pos = BlockPos.m_122022_(entry.position());
            // Ore already standing at the old position is kept and registered as ACTIVE. If there
            // is no capacity, it is replaced by Blocks.f_50069_.
            if (level.m_46805_(pos) && level.m_8055_(pos).m_60713_(AddonBlocks.SULFUR_ORE.get())) {
                if (!tryRegisterGenerated(level, pos)) {
                    level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
                }
                continue;
            }

            // Positions tracked by this manager and by MetalRegenerationManager are passed to
            // selectSulfur. The set holds packed positions only, with no dimension.
            HashSet<Long> occupied = new HashSet<>();
            data.entries().forEach(candidate -> occupied.add(candidate.position()));
            MetalRegenerationManager.getTrackingEntries(server).forEach(candidate -> occupied.add(candidate.position()));

            // The target is chosen in the same quarry biome as the old position.
            ResourceKey<Biome> biome = sulfurBiomeKey(level, pos);
            BlockPos target = biome == null ? null : ChunkManager.selectSulfur(server, occupied, biome);
            // The old entry is passed as the reservation, so it does not count twice. Example: cap
            // 3, with three entries in the biome including this one, gives 3 − 1 = 2 < 3, so the
            // move is allowed. With no target, the entry stays RELOCATE and is retried after a
            // later scan.
            if (target != null && hasCapacityAt(data, server.m_129783_(), target, entry)) {
                data.remove(entry);
                // The new PENDING entry is recorded in Level.f_46428_ with the current time, so
                // the next scan cycle processes it at once.
                data.put(new SulfurRegenerationSavedData.Entry(Level.f_46428_.m_135782_(), target.m_121878_(), System.currentTimeMillis(), SulfurRegenerationSavedData.State.PENDING));
            }
        }
    }

    private static void processPopulation(MinecraftServer server, SulfurRegenerationSavedData data) {
        for (int processed = 0; processed < POPULATION_BUDGET_PER_TICK
                && !populationTasks.isEmpty()
                && data.size() < SulfurOreGeneration.maxBlocksPerWorld(); processed++) {
            PopulationTask task = populationTasks.removeFirst();
            ServerLevel level = server.m_129880_(task.dimension());
            if (level == null) {
                continue;
            }

            BlockPos center = task.center();
            int x = center.m_123341_() + level.f_46441_.nextInt(RELOCATION_RADIUS * 2 + 1) - RELOCATION_RADIUS;
            int z = center.m_123343_() + level.f_46441_.nextInt(RELOCATION_RADIUS * 2 + 1) - RELOCATION_RADIUS;
            BlockPos column = new BlockPos(x, center.m_123342_(), z);
            if (!level.m_46805_(column)) {
                if (task.attemptsRemaining() > 1) {
                    populationTasks.addLast(new PopulationTask(task.dimension(), center, task.attemptsRemaining() - 1));
                }
                continue;
            }

            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            BlockPos target = QuarrySurfaceSulfurFeature.findSulfurPosition(level, new BlockPos(x, y, z), level.f_46441_);
            if (target != null
                    && !data.contains(level.m_46472_().m_135782_(), target.m_121878_())
                    && QuarrySurfaceSulfurFeature.isValidSulfurPosition(level, target)
                    && hasCapacityAt(data, level, target)) {
                reservePending(data, level, target);
            }

            if (task.attemptsRemaining() > 1) {
                populationTasks.addLast(new PopulationTask(task.dimension(), center, task.attemptsRemaining() - 1));
            }
        }
    }

    private record RelocationTask(SulfurRegenerationSavedData.Entry entry, int attemptsRemaining) {
    }

    private record PopulationTask(ResourceKey<Level> dimension, BlockPos center, int attemptsRemaining) {
    }

    private static void relocate(ServerLevel level, SulfurRegenerationSavedData data, SulfurRegenerationSavedData.Entry entry) {
        BlockPos origin = BlockPos.m_122022_(entry.position());
        for (int attempt = 0; attempt < RELOCATION_ATTEMPTS; attempt++) {
            int x = origin.m_123341_() + level.f_46441_.nextInt(RELOCATION_RADIUS * 2 + 1) - RELOCATION_RADIUS;
            int z = origin.m_123343_() + level.f_46441_.nextInt(RELOCATION_RADIUS * 2 + 1) - RELOCATION_RADIUS;
            BlockPos column = new BlockPos(x, origin.m_123342_(), z);
            if (!level.m_46805_(column)) {
                continue;
            }

            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
            BlockPos target = QuarrySurfaceSulfurFeature.findSulfurPosition(level, new BlockPos(x, y, z), level.f_46441_);
            if (target == null || target.equals(origin)) {
                continue;
            }

            if (!QuarrySurfaceSulfurFeature.isValidSulfurPosition(level, target) || !placeSulfur(level, target)) {
                continue;
            }

            data.remove(entry);
            putActive(data, level, target);
            return;
        }
    }

    /**
     * Checks capacity, then writes the ore state with flag 3. The result is false if m_7731_
     * returns false. The block entity is initialized only when m_7702_ yields a
     * SulfurOreBlockEntity, and true is returned either way.
     */
    private static boolean placeSulfur(ServerLevel level, BlockPos pos) {
        if (!hasCapacityAt(data(level.m_142572_()), level, pos)) {
            return false;
        }
        if (!level.m_7731_(pos, AddonBlocks.SULFUR_ORE.get().m_49966_(), 3)) {
            return false;
        }
        if (level.m_7702_(pos) instanceof SulfurOreBlockEntity sulfur) {
            sulfur.initialize(level.f_46441_);
        }
        return true;
    }

    /**
     * An already tracked key is never overwritten, so ACTIVE, DEPLETED or RELOCATE entries are not
     * downgraded to PENDING.
     */
    private static void reservePending(SulfurRegenerationSavedData data, ServerLevel level, BlockPos pos) {
        if (data.contains(level.m_46472_().m_135782_(), pos.m_121878_()) || !hasCapacityAt(data, level, pos)) {
            return;
        }
        data.put(new SulfurRegenerationSavedData.Entry(
                level.m_46472_().m_135782_(),
                pos.m_121878_(),
                System.currentTimeMillis(),
                SulfurRegenerationSavedData.State.PENDING
        ));
    }

    /**
     * Example: an entry written at time T comes due at T + 86,400,000 ms. Each later call pushes
     * the deadline forward.
     */
    private static void putActive(SulfurRegenerationSavedData data, ServerLevel level, BlockPos pos) {
        data.put(new SulfurRegenerationSavedData.Entry(
                level.m_46472_().m_135782_(),
                pos.m_121878_(),
                System.currentTimeMillis() + INACTIVITY_MILLIS,
                SulfurRegenerationSavedData.State.ACTIVE
        ));
    }

    /**
     * Removes every entry in this level's dimension whose block coordinates shift into the given
     * chunk, whatever its state. Where the block is sulfur ore, it is replaced by Blocks.f_50069_.
     * The entries are copied first because data is modified inside the loop.
     */
    public static void cleanupChunkWithoutResourceMap(ServerLevel level, ChunkPos chunk) {
        SulfurRegenerationSavedData data = data(level.m_142572_());
        for (var entry : List.copyOf(data.entries())) {
            BlockPos pos = BlockPos.m_122022_(entry.position());
            if (entry.dimension().equals(level.m_46472_().m_135782_())
                    && pos.m_123341_() >> 4 == chunk.f_45578_
                    && pos.m_123343_() >> 4 == chunk.f_45579_) {
                if (level.m_8055_(pos).m_60713_(AddonBlocks.SULFUR_ORE.get())) {
                    level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
                }
                data.remove(entry);
            }
        }
    }

    /**
     * Positions from both managers are collected once and shared across the three biome passes.
     * Each pass tops up its biome in server.m_129783_() to its Configuration cap.
     */
    private static void reserveMappedCandidates(MinecraftServer server, SulfurRegenerationSavedData data) {
        HashSet<Long> occupied = new HashSet<>();
        data.entries().forEach(entry -> occupied.add(entry.position()));
        MetalRegenerationManager.getTrackingEntries(server).forEach(entry -> occupied.add(entry.position()));

        reserveMappedCandidates(server, data, occupied, AddonBiomes.QUARRY.getKey(), Configuration.SERVER_CONFIG.sulfurOreQuarryCap.get());
        reserveMappedCandidates(server, data, occupied, AddonBiomes.QUARRY_2.getKey(), Configuration.SERVER_CONFIG.sulfurOreQuarry2Cap.get());
        reserveMappedCandidates(server, data, occupied, AddonBiomes.QUARRY_3.getKey(), Configuration.SERVER_CONFIG.sulfurOreQuarry3Cap.get());
    }

    /**
     * The loop ends only when the count reaches the cap or selectSulfur returns null.
     */
    private static void reserveMappedCandidates(MinecraftServer server, SulfurRegenerationSavedData data,
                                                Set<Long> occupied, ResourceKey<Biome> biome, int cap) {
        while (countInBiome(data, server.m_129783_(), biome) < cap) {
            BlockPos candidate = ChunkManager.selectSulfur(server, occupied, biome);
            if (candidate == null) {
                return;
            }
            // The candidate joins occupied before reservePending, so it stays in the set passed to
            // later selectSulfur calls even when reservePending declines it and the count does not
            // change.
            occupied.add(candidate.m_121878_());
            reservePending(data, server.m_129783_(), candidate);
        }
    }

    private static boolean hasCapacityAt(SulfurRegenerationSavedData data, ServerLevel level, BlockPos pos) {
        // The stored entry at pos is used as the reservation. Example: cap 2, with two entries one
        // of which is at pos, gives 1 < 2, so the position passes. A new position in that biome
        // gives 2 < 2, so it fails.
        return hasCapacityAt(data, level, pos, data.get(level.m_46472_().m_135782_(), pos.m_121878_()));
    }

    private static boolean hasCapacityAt(SulfurRegenerationSavedData data, ServerLevel level, BlockPos pos,
                                         SulfurRegenerationSavedData.Entry reservation) {
        ResourceKey<Biome> biome = sulfurBiomeKey(level, pos);
        // Positions outside the three quarry biomes never have capacity.
        if (biome == null) {
            return false;
        }

        int count = countInBiome(data, level, biome);
        // An existing reservation in the same biome does not count against the cap.
        if (reservation != null
                && reservation.dimension().equals(level.m_46472_().m_135782_())
                && level.m_204166_(BlockPos.m_122022_(reservation.position())).m_203565_(biome)) {
            count--;
        }
        // The count is keyed by the biome from sulfurBiomeKey, while the cap comes from
        // SulfurOreGeneration.capForBiome for the position's biome.
        return count < SulfurOreGeneration.capForBiome(level.m_204166_(pos));
    }

    /**
     * Scans every entry on each call and counts only entries in this level's dimension whose
     * position lies in the given biome.
     */
    private static int countInBiome(SulfurRegenerationSavedData data, ServerLevel level, ResourceKey<Biome> biome) {
        int count = 0;
        for (SulfurRegenerationSavedData.Entry entry : data.entries()) {
            if (entry.dimension().equals(level.m_46472_().m_135782_())
                    && level.m_204166_(BlockPos.m_122022_(entry.position())).m_203565_(biome)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The biomes are tested in a fixed order, and null is returned for any position outside all
     * three.
     */
    private static ResourceKey<Biome> sulfurBiomeKey(ServerLevel level, BlockPos pos) {
        var biome = level.m_204166_(pos);
        if (biome.m_203565_(AddonBiomes.QUARRY.getKey())) {
            return AddonBiomes.QUARRY.getKey();
        }
        if (biome.m_203565_(AddonBiomes.QUARRY_2.getKey())) {
            return AddonBiomes.QUARRY_2.getKey();
        }
        if (biome.m_203565_(AddonBiomes.QUARRY_3.getKey())) {
            return AddonBiomes.QUARRY_3.getKey();
        }
        return null;
    }

    /**
     * A single saved-data instance stored under DATA_NAME through server.m_129783_() serves every
     * dimension, because each entry carries its own dimension.
     */
    private static SulfurRegenerationSavedData data(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                SulfurRegenerationSavedData::load,
                SulfurRegenerationSavedData::new,
                DATA_NAME
        );
    }
}
