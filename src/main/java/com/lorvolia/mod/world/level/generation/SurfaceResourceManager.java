/*
 * Keeps a saved list of rock and stick positions and moves each one through a small lifecycle on
 * the server tick. Every 20 ticks, reserve asks ChunkManager for new positions until the count of
 * PENDING plus ACTIVE entries reaches the configured cap. The tick handler then works through a
 * queued snapshot of all entries, at most 64 per tick. It places blocks for PENDING entries,
 * clears ACTIVE ones after their lifetime and drops RELOCATE ones. removed records a one-minute
 * RELOCATE hold when a block is taken, and cleanupChunkWithoutResourceMap purges one chunk's
 * entries. The static queue, tick counter and server reference are shared by all of these.
 */
package com.lorvolia.mod.world.level.generation;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.MetalRegenerationSavedData;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.StickBlock;

import java.time.Duration;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber
public final class SurfaceResourceManager {
    /**
     * Selects which data set, block and candidate rule an entry uses.
     */
    public enum Type {
        ROCK,
        STICK
    }

    /**
     * The lifetime is applied twice: first as the deadline for a PENDING entry to be placed, then
     * again from the moment it is placed, after which the ACTIVE block is cleared.
     */
    private static final long LIFETIME_MILLIS = Duration.ofHours(24).toMillis();

    /**
     * How long a removed position stays recorded as RELOCATE; because reserve treats every stored
     * position as occupied, the spot cannot be chosen again during this minute.
     */
    private static final long REMOVED_POSITION_RESERVATION_MILLIS = Duration.ofMinutes(1).toMillis();

    private static final int REFRESH_INTERVAL_TICKS = 20;

    /**
     * Upper bound on entries processed per tick; with 200 entries a pass takes four ticks (64, 64,
     * 64, 8) and the queue refills on the fifth.
     */
    private static final int ENTRY_BUDGET_PER_TICK = 64;

    private static final String ROCK_DATA = "rock_regeneration";

    private static final String STICK_DATA = "stick_regeneration";

    /**
     * Filled only when empty, from a snapshot of both data sets, so entries added mid-pass wait
     * for the next pass.
     */
    private static final java.util.ArrayDeque<Work> WORK =
            new java.util.ArrayDeque<>();

    /**
     * The server the queue and counter belong to; it is compared by identity to detect a different
     * server instance.
     */
    private static MinecraftServer activeServer;

    private static int ticks;

    @SubscribeEvent
    public static void serverStarted(ServerStartedEvent event) {
        // Resets the shared state so nothing queued against a previous server is processed.
        activeServer = event.getServer();
        ticks = 0;
        WORK.clear();
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, in the END phase, and does nothing while Addons is disabled.
        if (event.phase != TickEvent.Phase.END || !Addons.isEnabled()) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null || !ChunkManager.isReady(server)) {
            return;
        }

        // Queued entries come from the old server's data, so they are dropped when the current
        // server differs.
        if (activeServer != server) {
            activeServer = server;
            ticks = 0;
            WORK.clear();
        }

        if (++ticks >= REFRESH_INTERVAL_TICKS) {
            ticks = 0;
            reserveToCaps(server);
        }

        if (WORK.isEmpty()) {
            // Rock entries are queued before stick entries, so within a pass rocks are handled
            // first.
            rockData(server).entries().forEach(entry -> WORK.addLast(new Work(Type.ROCK, entry)));
            stickData(server).entries().forEach(entry -> WORK.addLast(new Work(Type.STICK, entry)));
        }

        // One timestamp serves the whole batch, so every entry in it is judged against the same
        // instant.
        long now = System.currentTimeMillis();
        for (int processed = 0; processed < ENTRY_BUDGET_PER_TICK && !WORK.isEmpty(); processed++) {
            process(server, WORK.removeFirst(), now);
        }
    }

    /**
     * The RELOCATE entry keeps the taken position occupied for one minute; process drops it after
     * that, once it finds the block gone.
     */
    public static void removed(ServerLevel level, Type type, BlockPos pos) {
        ResourceLocation dimension = level.m_46472_().m_135782_();
        long packedPos = pos.m_121878_();
        dropQueuedWork(type, dimension, packedPos);

        data(level.m_142572_(), type).put(new MetalRegenerationSavedData.Entry(
                dimension,
                packedPos,
                System.currentTimeMillis() + REMOVED_POSITION_RESERVATION_MILLIS,
                MetalRegenerationSavedData.State.RELOCATE));
    }

    /**
     * Queued Work holds the entry as it was when the queue was filled; removing matching items
     * keeps that older snapshot from being acted on after the entry at that position changes.
     */
    private static void dropQueuedWork(Type type, ResourceLocation dimension, long position) {
        WORK.removeIf(work -> work.type() == type
                && work.entry().dimension().equals(dimension)
                && work.entry().position() == position);
    }

    public static List<MetalRegenerationSavedData.Entry> trackingEntries(MinecraftServer server, Type type) {
        // An unmodifiable copy, so callers can iterate while the manager adds or removes entries.
        return List.copyOf(data(server, type).entries());
    }

    public static void cleanupChunkWithoutResourceMap(ServerLevel level, ChunkPos chunk) {
        cleanupType(level, chunk, Type.ROCK, AddonBlocks.ROCK_BLOCK.get());
        cleanupType(level, chunk, Type.STICK, AddonBlocks.STICK_BLOCK.get());
    }

    private static void cleanupType(ServerLevel level, ChunkPos chunk, Type type, Block block) {
        MetalRegenerationSavedData data = data(level.m_142572_(), type);
        // Iterates over a copy because entries are removed inside the loop.
        for (MetalRegenerationSavedData.Entry entry : List.copyOf(data.entries())) {
            BlockPos pos = BlockPos.m_122022_(entry.position());
            // The arithmetic shift divides by 16 rounding down, so x = -1 maps to chunk -1 and x =
            // 33 to chunk 2; entries from other dimensions or chunks are skipped.
            if (!entry.dimension().equals(level.m_46472_().m_135782_())
                    || pos.m_123341_() >> 4 != chunk.f_45578_
                    || pos.m_123343_() >> 4 != chunk.f_45579_) {
                continue;
            }

            // Only the matching block is replaced, so anything else now standing there is left
            // alone, while the entry is dropped either way.
            if (level.m_8055_(pos).m_60713_(block)) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
            dropQueuedWork(type, entry.dimension(), entry.position());
            data.remove(entry);
        }
    }

    /**
     * A disabled type gets cap 0, which makes reserve return without adding anything; existing
     * entries still age out through process.
     */
    private static void reserveToCaps(MinecraftServer server) {
        reserve(server, Type.ROCK,
                Configuration.SERVER_CONFIG.allowRockGeneration.get()
                        ? Configuration.SERVER_CONFIG.rockWorldCap.get() : 0);
        reserve(server, Type.STICK,
                Configuration.SERVER_CONFIG.allowStickGeneration.get()
                        ? Configuration.SERVER_CONFIG.stickWorldCap.get() : 0);
    }

    /**
     * RELOCATE entries do not count toward the cap. For example, with cap 10 and 7 counted
     * entries, up to 3 positions are requested, fewer if the selector returns null.
     */
    private static void reserve(MinecraftServer server, Type type, int cap) {
        MetalRegenerationSavedData target = data(server, type);
        long activeCount = target.entries().stream()
                .filter(entry -> entry.state() == MetalRegenerationSavedData.State.PENDING
                        || entry.state() == MetalRegenerationSavedData.State.ACTIVE)
                .count();
        if (activeCount >= cap) {
            return;
        }

        // Positions of both types count as occupied and are compared only by packed position, so a
        // rock and a stick are not reserved at the same packed position.
        java.util.Set<Long> occupied = new java.util.HashSet<>();
        rockData(server).entries().forEach(entry -> occupied.add(entry.position()));
        stickData(server).entries().forEach(entry -> occupied.add(entry.position()));

        while (activeCount < cap) {
            BlockPos pos = type == Type.ROCK
                    ? ChunkManager.selectRock(server, occupied)
                    : ChunkManager.selectStick(server, occupied);
            if (pos == null) {
                break;
            }

            // Added at once, so later selections in this loop see the position as taken.
            occupied.add(pos.m_121878_());
            // New entries always use the Level.f_46428_ dimension and have LIFETIME_MILLIS to be
            // placed before they expire.
            target.put(new MetalRegenerationSavedData.Entry(
                    Level.f_46428_.m_135782_(),
                    pos.m_121878_(),
                    System.currentTimeMillis() + LIFETIME_MILLIS,
                    MetalRegenerationSavedData.State.PENDING));
            activeCount++;
        }
    }

    /**
     * Advances one queued entry by its state. PENDING places the block or drops the entry. ACTIVE
     * with a null chunk only turns into RELOCATE after its deadline. ACTIVE or RELOCATE with a
     * chunk checks the block and clears it when due.
     */
    private static void process(MinecraftServer server, Work work, long now) {
        MetalRegenerationSavedData.Entry entry = work.entry();
        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registry.f_122819_, entry.dimension()));
        MetalRegenerationSavedData data = data(server, work.type());
        // An entry whose dimension no longer resolves to a level is discarded.
        if (level == null) {
            data.remove(entry);
            return;
        }

        BlockPos pos = BlockPos.m_122022_(entry.position());
        // A null chunk means the block cannot be inspected now; the branches below then either
        // wait or only change state.
        LevelChunk chunk = level.m_7726_().m_7131_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (entry.state() == MetalRegenerationSavedData.State.PENDING) {
            // An expired PENDING entry is dropped even when its chunk is available, which frees
            // its position for reserve.
            if (now >= entry.timestamp()) {
                data.remove(entry);
            } else if (chunk != null) {
                // The rules are checked again at placement time because the ground may have
                // changed since the position was reserved.
                boolean valid = work.type() == Type.ROCK
                        ? SurfaceResourceRules.isRockCandidate(level, pos, true)
                        : SurfaceResourceRules.isStickCandidate(level, pos, true);
                if (!valid) {
                    data.remove(entry);
                    return;
                }

                BlockState state = work.type() == Type.ROCK
                        ? AddonBlocks.ROCK_BLOCK.get().m_49966_()
                        : AddonBlocks.STICK_BLOCK.get().m_49966_()
                                .m_61124_(StickBlock.FACING,
                                        Direction.Plane.HORIZONTAL.m_122560_(level.f_46441_));
                level.m_7731_(pos, state, 3);
                // A placed entry restarts its lifetime from now, so a block placed 23 hours after
                // reservation still lasts a full 24 hours.
                data.put(new MetalRegenerationSavedData.Entry(
                        entry.dimension(),
                        entry.position(),
                        now + LIFETIME_MILLIS,
                        MetalRegenerationSavedData.State.ACTIVE));
            }
            return;
        }

        // An expired ACTIVE entry whose chunk is unavailable keeps its old timestamp but becomes
        // RELOCATE, so its block is cleared on a later pass once the chunk is available.
        if (entry.state() == MetalRegenerationSavedData.State.ACTIVE && chunk == null) {
            if (now >= entry.timestamp()) {
                data.put(new MetalRegenerationSavedData.Entry(
                        entry.dimension(),
                        entry.position(),
                        entry.timestamp(),
                        MetalRegenerationSavedData.State.RELOCATE));
            }
            return;
        }

        if ((entry.state() == MetalRegenerationSavedData.State.ACTIVE
                || entry.state() == MetalRegenerationSavedData.State.RELOCATE)
                && chunk != null) {
            Block expected = work.type() == Type.ROCK
                    ? AddonBlocks.ROCK_BLOCK.get() : AddonBlocks.STICK_BLOCK.get();
            if (!level.m_8055_(pos).m_60713_(expected)) {
                // A RELOCATE entry inside its window is kept even though the block is gone, which
                // is how removed holds a position for a minute; any other missing block drops the
                // entry.
                if (entry.state() == MetalRegenerationSavedData.State.RELOCATE
                        && now < entry.timestamp()) {
                    return;
                }
                data.remove(entry);
                return;
            }

            // The block is present: a RELOCATE entry, or an ACTIVE one past its deadline, clears
            // the block and the entry, while an ACTIVE entry before its deadline is left as is.
            if (entry.state() == MetalRegenerationSavedData.State.RELOCATE
                    || now >= entry.timestamp()) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                data.remove(entry);
            }
        }
    }

    private static MetalRegenerationSavedData data(MinecraftServer server, Type type) {
        return type == Type.ROCK ? rockData(server) : stickData(server);
    }

    private static MetalRegenerationSavedData rockData(MinecraftServer server) {
        // Rock and stick entries are kept under separate names in the storage reached from
        // server.m_129783_(), so the two types never share a data set.
        return server.m_129783_().m_8895_().m_164861_(
                MetalRegenerationSavedData::load,
                MetalRegenerationSavedData::new,
                ROCK_DATA);
    }

    private static MetalRegenerationSavedData stickData(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                MetalRegenerationSavedData::load,
                MetalRegenerationSavedData::new,
                STICK_DATA);
    }

    /**
     * Pairs an entry snapshot with its type, since both data sets use the same entry class.
     */
    private record Work(Type type, MetalRegenerationSavedData.Entry entry) {
    }
}
