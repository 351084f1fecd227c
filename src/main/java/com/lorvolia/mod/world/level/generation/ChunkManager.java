/*
 * Builds a saved map of resource candidate positions by scanning a fixed block rectangle chunk by
 * chunk over server ticks, then hands positions out from that map. tick drives the scan:
 * beginChunk ticket-loads the next unscanned chunk and queues a few more ahead, and scanChunkSlice
 * walks that chunk's columns within a per-tick budget. Stone-like blocks start incremental
 * air-path searches that decide Metal and Sulfur candidates, while each column's surface is tested
 * for Rock and Stick candidates. All scan progress lives in static fields shared by these methods,
 * and the file watcher thread only posts readiness refreshes back to the server. After finishScan
 * installs the results, the select methods draw seeded random candidates, but only while isReady
 * holds.
 */
package com.lorvolia.mod.world.level.generation;

import com.lorvolia.mod.Addons;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.ChunkSavedData;
import com.lorvolia.mod.data.ChunkScanSavedData;
import com.lorvolia.mod.util.BiomeUtil;

import it.unimi.dsi.fastutil.longs.Long2ByteOpenHashMap;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.SplittableRandom;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;

import org.jetbrains.annotations.Nullable;

public final class ChunkManager {
    private static final String MAP_DATA = "chunk_map";
    private static final String SCAN_DATA = "chunk_map_scan";
    /**
     * The four bounds are always passed together to begin, canResume, hasIncompleteScan and
     * matches, so they must be changed together.
     */
    private static final int MAP_MIN_X = -1_918;
    private static final int MAP_MAX_X = 2_046;
    private static final int MAP_MIN_Z = -2_046;
    private static final int MAP_MAX_Z = 2_174;
    /**
     * Per-resource draw counters added into each selection seed so successive calls draw different
     * positions; finishScan resets them to zero.
     */
    private static long sulfurSelectionCounter;
    private static long metalSelectionCounter;
    private static long rockSelectionCounter;
    private static long stickSelectionCounter;
    /**
     * Ticket type for scan loads, keyed by ChunkPos; every add and remove in this class passes the
     * same position twice and level 2, so the calls match.
     */
    private static final TicketType<ChunkPos> SCAN_TICKET = TicketType.m_9462_(
            "chunk_scan",
            Comparator.comparingLong(ChunkPos::m_45588_)
    );
    /**
     * Turns the configured chunks-per-tick value into a work budget: a setting of 2 gives 4096
     * units per tick, where each column block checked costs one unit and each search step costs at
     * least one.
     */
    private static final int BLOCKS_SCANNED_PER_BUDGET = 2_048;
    private static final int PREFETCH_CHUNKS = 4;
    // Short tunnels are common, but long shortcut tunnels are found only in
    // sparse Quarry_Biome regions.  Favoring selection for qualifying Metal
    // candidates at a 4:1 ratio gives those valid long-tunnel locations a
    // spawn opportunity without making plain short-tunnel veins disappear.
    private static final int QUARRY_METAL_WEIGHT = 4;
    /**
     * Server whose level holds the scan tickets; when tick sees a different server it releases
     * them and drops the active chunk.
     */
    private static MinecraftServer scanServer;
    /**
     * Index of the chunk being scanned, or -1 when tick must pick the next unscanned chunk.
     */
    private static int activeChunkIndex = -1;
    /**
     * Cursor inside the active chunk: scanY climbs each column, then scanZ advances, then scanX.
     */
    private static int scanX;
    private static int scanY;
    private static int scanZ;
    /**
     * Candidate counts captured when the active chunk began, so pauseScan can roll back results
     * from a partly scanned chunk.
     */
    private static int activeChunkSulfurStart;
    private static int activeChunkMetalStart;
    private static int activeChunkRockStart;
    private static int activeChunkStickStart;
    /**
     * Position and pending load of the active chunk; a future that completes with null means the
     * load failed.
     */
    private static ChunkPos ticketedChunk;
    private static CompletableFuture<ChunkAccess> chunkLoadFuture;
    private static boolean activeChunkLoadLogged;
    /**
     * Block awaiting an air-path verdict; its search can span several calls when the budget runs
     * out.
     */
    private static BlockPos pendingCandidate;
    private static IncrementalAirPathSearch pendingAirPathSearch;
    /**
     * Per-chunk caches for air-path search results, one per biome kind, cleared at each chunk
     * start and release.
     */
    private static final Long2ByteOpenHashMap activeChunkShortAirPaths = new Long2ByteOpenHashMap();
    private static final Long2ByteOpenHashMap activeChunkQuarryAirPaths = new Long2ByteOpenHashMap();

    // Readiness can be checked by several hot paths, so cache the small scan state
    // and only stat chunk_map.dat when a file watcher reports that it changed.
    private static MinecraftServer readinessServer;
    /**
     * Cached result of hasValidProductionMap, written by refreshReadinessCache and set to true by
     * finishScan.
     */
    private static volatile boolean productionMapReady;
    private static WatchService mapWatchService;
    /**
     * Prefetched chunks keyed by scan index in insertion order; each entry holds a ticket that
     * releaseAllScanTickets must remove.
     */
    private static final LinkedHashMap<Integer, PrefetchedChunk> PREFETCHED_CHUNKS = new LinkedHashMap<>();

    /**
     * Checks run in order: a running scan wins, then a resumable one for these bounds, then an
     * existing valid map, and only otherwise does a fresh scan begin.
     */
    public static ScanStartResult startScan(MinecraftServer server) {
        ChunkScanSavedData scan = scanData(server);
        if (scan.isScanning()) return ScanStartResult.ALREADY_RUNNING;
        if (scan.canResume(server.m_129783_().m_7328_(), MAP_MIN_X, MAP_MAX_X, MAP_MIN_Z, MAP_MAX_Z)) {
            scan.resume();
            prepareActiveScan(server);
            return ScanStartResult.RESUMED;
        }
        // A missing scan file may represent a world that was already mapped, so
        // trust the authoritative production map before rescanning.
        if (hasValidProductionMap(server)) return ScanStartResult.ALREADY_COMPLETE;
        scan.begin(server.m_129783_().m_7328_(), MAP_MIN_X, MAP_MAX_X, MAP_MIN_Z, MAP_MAX_Z);
        prepareActiveScan(server);
        return ScanStartResult.STARTED;
    }

    /**
     * Begins a fresh scan unconditionally, even over a running scan or a valid map; isReady stays
     * false until it finishes, since it requires no running scan.
     */
    public static void rescan(MinecraftServer server) {
        scanData(server).begin(server.m_129783_().m_7328_(), MAP_MIN_X, MAP_MAX_X, MAP_MIN_Z, MAP_MAX_Z);
        prepareActiveScan(server);
    }

    public static boolean pauseScan(MinecraftServer server) {
        ChunkScanSavedData scan = scanData(server);
        if (!scan.isScanning()) return false;
        // Pause must preserve only the scanned prefix. Rolling back the chunk that
        // was in progress prevents duplicate candidates from partially completed slices.
        if (activeChunkIndex >= 0) {
            scan.rollbackCandidates(activeChunkSulfurStart, activeChunkMetalStart, activeChunkRockStart, activeChunkStickStart);
        }
        scan.pause();
        // The rolled-back chunk was never marked scanned, so after a resume it can be picked again
        // and scanned from its first column.
        releaseAllScanTickets();
        activeChunkIndex = -1;
        // Saves the paused state right away through the level's saved-data storage.
        server.m_129783_().m_8895_().m_78151_();
        return true;
    }

    public static boolean cancelScan(MinecraftServer server) {
        ChunkScanSavedData scan = scanData(server);
        // A paused scan with incomplete progress for these bounds can also be cancelled; false is
        // returned only when there is neither kind.
        boolean incomplete = scan.hasIncompleteScan(server.m_129783_().m_7328_(), MAP_MIN_X, MAP_MAX_X, MAP_MIN_Z, MAP_MAX_Z);
        if (!scan.isScanning() && !incomplete) return false;
        scan.cancel();
        releaseAllScanTickets();
        activeChunkIndex = -1;
        server.m_129783_().m_8895_().m_78151_();
        return true;
    }

    /**
     * Shared by startScan and rescan so the next tick chooses a fresh chunk on this server.
     */
    private static void prepareActiveScan(MinecraftServer server) {
        // Drop any tickets still held from a previous scan run in this session.
        releaseAllScanTickets();
        scanServer = server;
        activeChunkIndex = -1;
    }

    public enum ScanStartResult {
        STARTED,
        RESUMED,
        ALREADY_RUNNING,
        ALREADY_COMPLETE
    }

    public static boolean isScanning(MinecraftServer server) {
        return scanData(server).isScanning();
    }

    /**
     * All three conditions must hold; otherwise every select method returns null.
     */
    public static boolean isReady(MinecraftServer server) {
        ensureReadinessCache(server);
        ChunkScanSavedData scan = scanData(server);
        return !scan.isScanning()
                && !scan.hasIncompleteScan(server.m_129783_().m_7328_(), MAP_MIN_X, MAP_MAX_X, MAP_MIN_Z, MAP_MAX_Z)
                && hasValidProductionMap(server);
    }

    // Answered from the readiness cache; it does not perform disk I/O on each call.
    public static boolean hasValidProductionMap(MinecraftServer server) {
        ensureReadinessCache(server);
        return productionMapReady;
    }

    /**
     * Synchronized so concurrent first calls for a new server set up one watcher; calls for the
     * current server return at once, and a server switch closes the old watcher.
     */
    private static synchronized void ensureReadinessCache(MinecraftServer server) {
        if (readinessServer == server) return;
        closeMapWatcher();
        readinessServer = server;
        refreshReadinessCache(server);
        startMapWatcher(server);
    }

    /**
     * The map counts as valid only when the file exists and its loaded data matches the current
     * level value and scan bounds.
     */
    private static void refreshReadinessCache(MinecraftServer server) {
        productionMapReady = Files.isRegularFile(mapPath(server))
                && mapData(server).matches(server.m_129783_().m_7328_(), MAP_MIN_X, MAP_MAX_X, MAP_MIN_Z, MAP_MAX_Z);
    }

    /**
     * Registers the data directory, since a watch service watches directories, and watchMapChanges
     * filters for the map file; creating the directory first lets registration succeed on a new
     * world.
     */
    private static void startMapWatcher(MinecraftServer server) {
        try {
            Path dataDirectory = mapPath(server).getParent();
            Files.createDirectories(dataDirectory);
            mapWatchService = dataDirectory.getFileSystem().newWatchService();
            dataDirectory.register(mapWatchService, StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_DELETE, StandardWatchEventKinds.ENTRY_MODIFY);
            WatchService watcher = mapWatchService;
            Thread thread = new Thread(() -> watchMapChanges(server, watcher), "tcdeuaddons-chunk-map-watcher");
            // Daemon thread, so a blocked take() does not keep the JVM running.
            thread.setDaemon(true);
            thread.start();
        } catch (Exception error) {
            Addons.LOGGER.warn("Could not watch chunk_map.dat for changes; readiness remains cached", error);
        }
    }

    private static void watchMapChanges(MinecraftServer server, WatchService watcher) {
        try {
            // The loop ends once the server or watcher is replaced; closing a watcher makes take()
            // throw, which ends the thread through the catch blocks.
            while (readinessServer == server && mapWatchService == watcher) {
                WatchKey key = watcher.take();
                boolean mapChanged = key.pollEvents().stream()
                        .anyMatch(event -> event.context() != null && event.context().toString().equals("chunk_map.dat"));
                // reset() returns false once the key is no longer valid, for example after the
                // directory is removed, and watching then stops.
                if (!key.reset()) break;
                if (mapChanged) {
                    // The refresh runs on the server thread that owns the cache.
                    server.execute(() -> {
                        if (readinessServer == server) refreshReadinessCache(server);
                    });
                }
            }
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        } catch (Exception error) {
            // Warns only while this server is still current, so a watcher closed during a server
            // switch ends quietly.
            if (readinessServer == server) Addons.LOGGER.warn("Chunk map file watcher stopped unexpectedly", error);
        }
    }

    private static void closeMapWatcher() {
        if (mapWatchService == null) return;
        try {
            mapWatchService.close();
        } catch (Exception ignored) {
        }
        mapWatchService = null;
    }

    public static void tick(TickEvent.ServerTickEvent event, MinecraftServer server) {
        // Runs once per tick, in the END phase.
        if (event.phase != TickEvent.Phase.END) return;
        ChunkScanSavedData scan = scanData(server);
        if (!scan.isScanning()) return;
        ServerLevel level = server.m_129783_();
        if (scanServer != server) {
            // Tickets held for a different server instance are released before switching.
            releaseAllScanTickets();
            scanServer = server;
            activeChunkIndex = -1;
        }
        int budget = Configuration.SERVER_CONFIG.resourceMapScanChunksPerTick.get() * BLOCKS_SCANNED_PER_BUDGET;
        while (budget > 0 && scan.isScanning()) {
            // A new chunk is picked only when none is active; an index at or past totalChunks
            // means every chunk is done.
            if (activeChunkIndex < 0) {
                int index = scan.nextUnscannedIndex();
                if (index >= scan.totalChunks()) {
                    finishScan(server, scan);
                    return;
                }
                beginChunk(level, scan, index);
            }
            // Waits for the asynchronous load across ticks rather than blocking the server thread;
            // the rest of this tick's budget is dropped.
            if (chunkLoadFuture == null || !chunkLoadFuture.isDone()) break;
            // A failed load marks the chunk scanned, so it is skipped with no candidates instead
            // of being retried.
            if (chunkLoadFuture.join() == null) {
                Addons.LOGGER.warn("Chunk scan could not load chunk {}", ticketedChunk);
                scan.markScanned(activeChunkIndex);
                releaseActiveTicket();
                activeChunkIndex = -1;
                continue;
            }
            if (!activeChunkLoadLogged) {
                activeChunkLoadLogged = true;
                // Example: 250 of 1000 chunks logs 25.00; zero total chunks logs 100 instead of
                // dividing by zero.
                double percent = scan.totalChunks() == 0
                        ? 100.0D
                        : scan.scannedChunks() * 100.0D / (double) scan.totalChunks();
                Addons.LOGGER.info("Chunk scan loaded chunk {}: {} / {} chunks ({}%)",
                        ticketedChunk, scan.scannedChunks(), scan.totalChunks(),
                        String.format(Locale.ROOT, "%.2f", percent));
            }
            int consumed = scanChunkSlice(level, scan, activeChunkIndex, budget);
            // Subtracting at least one keeps the loop finite even when a slice reports no work.
            budget -= Math.max(1, consumed);
        }
    }

    private static void beginChunk(ServerLevel level, ChunkScanSavedData scan, int index) {
        int chunkX = scan.chunkX(index);
        int chunkZ = scan.chunkZ(index);
        activeChunkIndex = index;
        activeChunkLoadLogged = false;
        activeChunkSulfurStart = scan.sulfurCandidateCount();
        activeChunkMetalStart = scan.metalCandidateCount();
        activeChunkRockStart = scan.rockCandidateCount();
        activeChunkStickStart = scan.stickCandidateCount();
        activeChunkShortAirPaths.clear();
        activeChunkQuarryAirPaths.clear();
        // Clamps the cursor into the scan bounds; with scan.minX() of -1918 and chunkX -120 the
        // start is max(-1918, -1920) = -1918.
        scanX = Math.max(scan.minX(), chunkX << 4);
        scanZ = Math.max(scan.minZ(), chunkZ << 4);
        // Each column walk starts one above the height returned by m_141937_.
        scanY = level.m_141937_() + 1;

        // Removing the prefetched entry hands its ticket over to ticketedChunk, so
        // releaseActiveTicket becomes the one to remove it.
        PrefetchedChunk prefetched = PREFETCHED_CHUNKS.remove(index);
        if (prefetched == null) {
            prefetched = requestChunk(level, index, chunkX, chunkZ);
        }
        ticketedChunk = prefetched.pos();
        chunkLoadFuture = prefetched.future();
        // Prefetching starts after this index, skipping indices already scanned or already queued.
        ensureChunkPrefetch(level, scan, index + 1);
    }

    private static void ensureChunkPrefetch(ServerLevel level, ChunkScanSavedData scan, int startIndex) {
        // The active chunk counts towards PREFETCH_CHUNKS, so at most one fewer is queued ahead.
        for (int index = startIndex; index < scan.totalChunks() && PREFETCHED_CHUNKS.size() < PREFETCH_CHUNKS - 1; index++) {
            if (scan.isScanned(index) || PREFETCHED_CHUNKS.containsKey(index)) continue;
            PREFETCHED_CHUNKS.put(index, requestChunk(level, index, scan.chunkX(index), scan.chunkZ(index)));
        }
    }

    private static PrefetchedChunk requestChunk(ServerLevel level, int index, int chunkX, int chunkZ) {
        ChunkPos pos = new ChunkPos(chunkX, chunkZ);
        // Keep the chunk ticketed while the async load request is pending.
        level.m_7726_().m_8387_(SCAN_TICKET, pos, 2, pos);
        CompletableFuture<ChunkAccess> future = level.m_7726_()
                .m_8431_(chunkX, chunkZ, ChunkStatus.f_62326_, true)
                .thenApply(result -> result.left().orElse(null))
                .exceptionally(error -> {
                    Addons.LOGGER.error("Failed to asynchronously load scan chunk {}", pos, error);
                    return null;
                });
        return new PrefetchedChunk(index, pos, future);
    }

    private static int scanChunkSlice(ServerLevel level, ChunkScanSavedData scan, int index, int budget) {
        int chunkX = scan.chunkX(index), chunkZ = scan.chunkZ(index);
        // This chunk's clamped share of the rectangle; a chunk on the edge may cover fewer than 16
        // columns.
        int startX = Math.max(scan.minX(), chunkX << 4), endX = Math.min(scan.maxX(), (chunkX << 4) + 15);
        int startZ = Math.max(scan.minZ(), chunkZ << 4), endZ = Math.min(scan.maxZ(), (chunkZ << 4) + 15);
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();
        int consumed = 0;
        while (consumed < budget && scanX <= endX) {
            // An unfinished search resumes first, with the remaining budget, before the cursor
            // moves.
            if (pendingAirPathSearch != null) {
                IncrementalAirPathSearch.Step step = pendingAirPathSearch.process(level, budget - consumed);
                consumed += Math.max(1, step.processedNodes());
                // Still pending: return, so the next call or tick continues the same search.
                if (step.status() == IncrementalAirPathSearch.Status.PENDING) return consumed;
                boolean quarryCandidate = pendingCandidate != null
                        && SulfurOreGeneration.isQuarryBiome(level.m_204166_(pendingCandidate));
                // Stores the verdict in the cache for the candidate's biome kind, the same cache
                // the search was built with.
                pendingAirPathSearch.cacheResult(quarryCandidate
                        ? activeChunkQuarryAirPaths
                        : activeChunkShortAirPaths);
                if (step.status() == IncrementalAirPathSearch.Status.VALID && pendingCandidate != null) {
                    // A valid path adds a Metal candidate unless isSafeZone or isAirfield holds
                    // there, and independently a Sulfur candidate in quarry biomes.
                    if (!BiomeUtil.isSafeZone(level, pendingCandidate) && !BiomeUtil.isAirfield(level, pendingCandidate)) {
                        scan.addMetal(pendingCandidate.m_121878_());
                    }
                    if (SulfurOreGeneration.isQuarryBiome(level.m_204166_(pendingCandidate))) {
                        scan.addSulfur(pendingCandidate.m_121878_());
                    }
                }
                pendingCandidate = null;
                pendingAirPathSearch = null;
                continue;
            }
            // The WORLD_SURFACE height bounds the walk; each block from scanY up to just below it
            // costs one budget unit.
            int top = level.m_6924_(Heightmap.Types.WORLD_SURFACE, scanX, scanZ);
            if (scanY < top) {
                // scanY advances before any search starts, so once the search ends the walk
                // resumes at the next block up.
                mutable.m_122178_(scanX, scanY++, scanZ);
                consumed++;
                // A search starts only for the target block with a neighbor that passes m_60795_
                // in hasAirNeighbor.
                if (level.m_8055_(mutable).m_60713_(Blocks.f_50069_) && hasAirNeighbor(level, mutable)) {
                    pendingCandidate = mutable.m_7949_();
                    boolean quarryCandidate = SulfurOreGeneration.isQuarryBiome(
                            level.m_204166_(pendingCandidate));
                    // Quarry-biome candidates pass 100 and others 9, matching the long and short
                    // tunnel split, and each kind uses its own result cache.
                    pendingAirPathSearch = new IncrementalAirPathSearch(
                            level,
                            pendingCandidate,
                            quarryCandidate ? 100 : 9,
                            quarryCandidate ? activeChunkQuarryAirPaths : activeChunkShortAirPaths
                    );
                }
                continue;
            }
            // At the column top, the MOTION_BLOCKING_NO_LEAVES surface position is tested for Rock
            // and Stick; this step costs no budget.
            BlockPos surface = new BlockPos(scanX,
                    level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, scanX, scanZ), scanZ);
            if (SurfaceResourceRules.isRockCandidate(level, surface, false)) scan.addRock(surface.m_121878_());
            if (SurfaceResourceRules.isStickCandidate(level, surface, false)) scan.addStick(surface.m_121878_());
            scanY = level.m_141937_() + 1;
            // Columns advance along Z and then wrap to the next X; scanX passing endX ends the
            // chunk.
            if (++scanZ > endZ) {
                scanZ = startZ;
                scanX++;
            }
        }
        if (scanX > endX) {
            // Only a fully walked chunk is marked scanned; an unfinished one keeps its cursor for
            // the next call.
            scan.markScanned(index);
            releaseActiveTicket();
            activeChunkIndex = -1;
        }
        return consumed;
    }

    private static void releaseActiveTicket() {
        // Removes the ticket with the same arguments it was added with.
        if (scanServer != null && ticketedChunk != null) {
            scanServer.m_129783_().m_7726_().m_8438_(SCAN_TICKET, ticketedChunk, 2, ticketedChunk);
        }
        ticketedChunk = null;
        chunkLoadFuture = null;
        activeChunkLoadLogged = false;
        // Dropping the pending search and the caches keeps one chunk's state from carrying into
        // the next.
        pendingCandidate = null;
        pendingAirPathSearch = null;
        activeChunkShortAirPaths.clear();
        activeChunkQuarryAirPaths.clear();
    }

    private static void releaseAllScanTickets() {
        releaseActiveTicket();
        // Prefetched entries still hold their own tickets, which are removed here before the map
        // is cleared.
        if (scanServer != null) {
            ServerChunkCache chunkSource = scanServer.m_129783_().m_7726_();
            PREFETCHED_CHUNKS.values().forEach(prefetched -> chunkSource.m_8438_(
                    SCAN_TICKET, prefetched.pos(), 2, prefetched.pos()));
        }
        PREFETCHED_CHUNKS.clear();
    }

    private record PrefetchedChunk(int index, ChunkPos pos, CompletableFuture<ChunkAccess> future) {
    }

    private static boolean hasAirNeighbor(ServerLevel level, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            if (level.m_8055_(pos.m_142300_(direction)).m_60795_()) return true;
        }
        return false;
    }

    /**
     * Steps run in order: release tickets, finish the scan data, install it into the map data,
     * then save.
     */
    private static void finishScan(MinecraftServer server, ChunkScanSavedData scan) {
        releaseAllScanTickets();
        scan.finish();
        mapData(server).install(scan);
        server.m_129783_().m_8895_().m_78151_();
        // The synchronous save above confirms the file already on disk; refresh the
        // cache immediately so gameplay never needs to re-stat chunk_map.dat.
        productionMapReady = true;
        // The counters restart so selection sequences begin afresh for the new map.
        sulfurSelectionCounter = 0L;
        metalSelectionCounter = 0L;
        rockSelectionCounter = 0L;
        stickSelectionCounter = 0L;
        Addons.LOGGER.info("Chunk scan complete: {} Sulfur, {} Metal, {} Rock and {} Stick candidates",
                scan.sulfurCandidates().length, scan.metalCandidates().length,
                scan.rockCandidates().length, scan.stickCandidates().length);
    }

    @Nullable
    public static BlockPos selectSulfur(MinecraftServer server, Set<Long> blocked) {
        if (!isReady(server)) return null;
        // Uses the plain map seed, while Metal, Rock and Stick mix theirs with different
        // constants, so pools at the same counter value still draw differently.
        return select(mapData(server).sulfurCandidates(), mapData(server).distributionSeed(),
                sulfurSelectionCounter++, blocked);
    }

    /**
     * Selects a sulfur candidate that is not blocked and lies in the requested
     * biome, or returns null if none is found within the attempt limit.
     */
    @Nullable
    public static BlockPos selectSulfur(MinecraftServer server, Set<Long> blocked, ResourceKey<Biome> biome) {
        if (!isReady(server)) return null;
        ChunkSavedData map = mapData(server);
        long[] candidates = map.sulfurCandidates();
        if (candidates.length == 0) return null;
        // Shares sulfurSelectionCounter with the other overload, so calls to either one advance
        // the same sequence.
        SplittableRandom random = new SplittableRandom(
                map.distributionSeed() + (sulfurSelectionCounter++ * -7046029254386353131L));
        // Random draws are bounded so a mostly blocked or mismatching pool gives up
        // instead of drawing indefinitely.
        int attempts = Math.min(candidates.length, 8192);
        for (int attempt = 0; attempt < attempts; attempt++) {
            // Draws are with replacement: with 3 candidates, the 3 draws may repeat one and miss
            // another acceptable one.
            long packed = candidates[random.nextInt(candidates.length)];
            if (blocked.contains(packed)) continue;
            BlockPos pos = BlockPos.m_122022_(packed);
            // The biome is checked at the candidate position on each draw that is not blocked.
            if (server.m_129783_().m_204166_(pos).m_203565_(biome)) return pos;
        }
        return null;
    }

    @Nullable
    public static BlockPos selectMetal(MinecraftServer server, Set<Long> occupied) {
        if (!isReady(server)) return null;
        ChunkSavedData map = mapData(server);
        long[] candidates = map.metalCandidates();
        if (candidates.length == 0) return null;
        SplittableRandom random = new SplittableRandom((map.distributionSeed() ^ 0x4D45_5441_4C4F_5245L)
                + metalSelectionCounter++ * -7046029254386353131L);
        // Draws are bounded; if no acceptable free candidate turns up, the caller
        // proceeds without a vein.
        int attempts = Math.min(candidates.length, 4_096);
        for (int attempt = 0; attempt < attempts; attempt++) {
            long packed = candidates[random.nextInt(candidates.length)];
            if (occupied.contains(packed)) continue;
            // Quarry status is found with binarySearch in the Sulfur array, which relies on that
            // array being sorted ascending.
            boolean quarry = Arrays.binarySearch(map.sulfurCandidates(), packed) >= 0;
            // Quarry candidates are always accepted; others only with a 1 in
            // QUARRY_METAL_WEIGHT chance.
            if (quarry || random.nextInt(QUARRY_METAL_WEIGHT) == 0) return BlockPos.m_122022_(packed);
        }
        return null;
    }

    @Nullable
    public static BlockPos selectRock(MinecraftServer server, Set<Long> occupied) {
        if (!isReady(server)) return null;
        ChunkSavedData map = mapData(server);
        return select(map.rockCandidates(), map.distributionSeed() ^ 0x524F_434B_4D41_504CL,
                rockSelectionCounter++, occupied);
    }

    @Nullable
    public static BlockPos selectStick(MinecraftServer server, Set<Long> occupied) {
        if (!isReady(server)) return null;
        ChunkSavedData map = mapData(server);
        return select(map.stickCandidates(), map.distributionSeed() ^ 0x5354_4943_4B4D_4150L,
                stickSelectionCounter++, occupied);
    }

    @Nullable
    private static BlockPos select(long[] candidates, long seed, long counter, Set<Long> blocked) {
        if (candidates.length == 0) return null;
        // The same seed and counter always give the same draw order, so results repeat for a given
        // map and call count.
        SplittableRandom random = new SplittableRandom(seed + (counter * -7046029254386353131L));
        int attempts = Math.min(candidates.length, 4096);
        for (int attempt = 0; attempt < attempts; attempt++) {
            long packed = candidates[random.nextInt(candidates.length)];
            // Returns the first unblocked draw; after min(length, 4096) blocked draws it gives up
            // with null.
            if (!blocked.contains(packed)) return BlockPos.m_122022_(packed);
        }
        return null;
    }

    private static Path mapPath(MinecraftServer server) {
        // The file name must stay in step with the name checked in watchMapChanges.
        return server.m_129843_(LevelResource.f_78182_).resolve("data").resolve("chunk_map.dat");
    }

    private static ChunkSavedData mapData(MinecraftServer server) {
        // Gets the stored map data under the MAP_DATA key, using load for an existing entry and
        // the no-argument constructor otherwise.
        return server.m_129783_().m_8895_().m_164861_(
                ChunkSavedData::load, ChunkSavedData::new, MAP_DATA);
    }

    private static ChunkScanSavedData scanData(MinecraftServer server) {
        // Same lookup for the scan progress, under the SCAN_DATA key.
        return server.m_129783_().m_8895_().m_164861_(
                ChunkScanSavedData::load, ChunkScanSavedData::new, SCAN_DATA);
    }
}
