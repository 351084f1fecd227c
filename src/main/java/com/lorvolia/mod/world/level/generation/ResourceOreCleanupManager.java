/*
 * Removes resource ores and their tracking entries whenever ChunkManager reports no valid
 * production map. The chunks of all tracked sulfur, metal and surface entries are queued on the
 * first tick for a server that has no valid map, and again when the map goes from valid to
 * invalid. Each tick handles at most two chunks, turning sulfur and metal ore found among their
 * block entities into stone and telling each manager to drop its entries in that chunk.
 */
package com.lorvolia.mod.world.level.generation;

import com.lorvolia.mod.world.level.block.AddonBlocks;

import java.util.ArrayDeque;
import java.util.HashSet;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

public final class ResourceOreCleanupManager {

    private static final int CHUNKS_PER_TICK = 2;

    private static final ArrayDeque<CleanupTask> TASKS = new ArrayDeque<>();
    /**
     * Mirrors TASKS for duplicate checks; records compare by dimension and packed chunk position.
     */
    private static final Set<CleanupTask> QUEUED_TASKS = new HashSet<>();

    private static MinecraftServer activeServer;
    private static boolean productionMapWasValid;

    public static void enqueue(ResourceKey<Level> dimension, ChunkPos chunkPos) {
        CleanupTask task = new CleanupTask(dimension, chunkPos.m_45588_());
        // A chunk that is already queued is not added again.
        if (QUEUED_TASKS.add(task)) {
            TASKS.addLast(task);
        }
    }

    public static void tick(MinecraftServer server) {
        if (activeServer != server) {
            // On the very first server there is nothing left over to clear.
            if (activeServer != null) {
                // Drop tasks left over from the previous server.
                TASKS.clear();
                QUEUED_TASKS.clear();
            }
            activeServer = server;
            productionMapWasValid = ChunkManager.hasValidProductionMap(server);
            if (!productionMapWasValid) enqueueTrackedOres(server);
        } else {
            boolean productionMapValid = ChunkManager.hasValidProductionMap(server);
            // Queue the tracked ores once the production map stops being valid.
            if (productionMapWasValid && !productionMapValid) {
                enqueueTrackedOres(server);
            }
            productionMapWasValid = productionMapValid;
        }
        for (int processed = 0; processed < CHUNKS_PER_TICK && !TASKS.isEmpty(); processed++) {
            CleanupTask task = TASKS.removeFirst();
            // Removed from the set before the work is done, so the same chunk can be queued again
            // right away.
            QUEUED_TASKS.remove(task);

            ServerLevel level = server.m_129880_(task.dimension());
            // Checked for each task, so queued chunks are skipped without work once the map is
            // valid again.
            if (level == null || ChunkManager.hasValidProductionMap(server)) continue;

            ChunkPos chunkPos = new ChunkPos(task.chunkPosition());
            LevelChunk chunk = level.m_7726_().m_7131_(chunkPos.f_45578_, chunkPos.f_45579_);
            // A chunk that m_7131_ does not return is dropped, not retried.
            if (chunk == null) continue;
            // Iterates a copy so that the loop is not affected if setting blocks changes the
            // chunk's block entity map.
            for (BlockEntity blockEntity : List.copyOf(chunk.m_62954_().values())) {
                BlockPos blockPos = blockEntity.m_58899_();
                BlockState state = level.m_8055_(blockPos);
                // Only resource ores are turned back into stone.
                if (!state.m_60713_(AddonBlocks.SULFUR_ORE.get())
                        && !state.m_60713_(AddonBlocks.METAL_ORE.get())) continue;
                level.m_7731_(blockPos, Blocks.f_50069_.m_49966_(), 3);
            }
            // The managers' own cleanup also removes entries whose blocks had no block entity.
            SulfurRegenerationManager.cleanupChunkWithoutResourceMap(level, chunkPos);
            MetalRegenerationManager.cleanupChunkWithoutResourceMap(level, chunkPos);
            SurfaceResourceManager.cleanupChunkWithoutResourceMap(level, chunkPos);
        }
    }

    /**
     * Queues the chunk of every entry from all three managers, with the surface manager queried
     * once per Type; the same chunk is queued only once.
     */
    private static void enqueueTrackedOres(MinecraftServer server) {
        SulfurRegenerationManager.getTrackingEntries(server).forEach(entry -> {
            ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
            enqueue(dimension, new ChunkPos(BlockPos.m_122022_(entry.position())));
        });
        MetalRegenerationManager.getTrackingEntries(server).forEach(entry -> {
            ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
            enqueue(dimension, new ChunkPos(BlockPos.m_122022_(entry.position())));
        });
        for (SurfaceResourceManager.Type type : SurfaceResourceManager.Type.values()) {
            SurfaceResourceManager.trackingEntries(server, type).forEach(entry -> {
                ResourceKey<Level> dimension = ResourceKey.m_135785_(Registry.f_122819_, entry.dimension());
                enqueue(dimension, new ChunkPos(BlockPos.m_122022_(entry.position())));
            });
        }
    }

    private record CleanupTask(ResourceKey<Level> dimension, long chunkPosition) {}
}
