/*
 * Checks resource gathering and ore regeneration by driving the server through Forge events and
 * ticks. breakBlock posts a BreakEvent as if the player broke a block and reports whether a
 * handler cancelled it; count totals one item over the inventory. The tests share one server and
 * are ordered with @Order. Order 1 needs no valid production map yet. Order 2 runs the scan that
 * builds the map, and only ROCK_SPOT's chunk is really scanned. Orders 5 and 6 depend on that scan
 * having mapped ROCK_SPOT, while the sulfur and log tests work far away at x 22000 and up.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.craftingdead.core.world.item.ModItems;
import com.lorvolia.mod.data.BlockDataProvider;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.biome.AddonBiomes;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.generation.SulfurRegenerationManager;
import com.lorvolia.mod.world.level.generation.SurfaceResourceManager;

import com.lorvolia.mod.data.ChunkScanSavedData;
import com.lorvolia.mod.world.level.generation.ChunkManager;

import java.nio.file.Files;
import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ChunkEvent;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Resource gathering and ore regeneration; the ore cleanup runs before the resource map exists, the mining after. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ResourceJobsTest {
    /** Inside the fixed resource-map area (X -1918..2046, Z -2046..2174), far from the other groups. */
    private static final BlockPos ROCK_SPOT = new BlockPos(1900, 64, 2100);

    /**
     * Returns true when some handler cancelled the break, which these jobs use to keep the block
     * in place while still paying. The state is read before posting, so the event carries the
     * block as it was at break time.
     */
    private static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_183503_();
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player);
        MinecraftForge.EVENT_BUS.post(event);
        return event.isCanceled();
    }

    private static int count(ServerPlayer player, Item item) {
        int total = 0;
        // Sums the sizes of every matching stack over all slots up to the container size. For
        // example, stacks of 2 and 1 give 3, so a split payout is still counted in full.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(item)) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    /**
     * A cancelled break pays 1 to 3 split logs and leaves the log standing. Repeated breaks then
     * exhaust it: a message names the player and says "exhaust", and the cooldown lies more than
     * three days ahead.
     */
    @Test
    @Order(4)
    void splitLogFarmingPaysKeepsTheLogAndExhaustsIt() {
        TestServer.get();
        TestServer.passLicence();
        ServerPlayer player = TestServer.join("LLogger");
        // x 22000 keeps this log away from the sulfur test at 22100 and the cleanup test at 22300.
        player.m_6021_(22000.5D, 64.0D, 0.5D);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.HATCHET.get()));
        ServerLevel level = player.m_183503_();
        BlockPos log = new BlockPos(22001, 64, 0);
        level.m_46597_(log, Blocks.f_49999_.m_49966_());

        assertTrue(breakBlock(player, log), "the break is cancelled, the log stays");
        int paid = count(player, AddonItems.SPLIT_LOG.get());
        assertTrue(paid >= 1 && paid <= 3, "paid " + paid);
        assertTrue(level.m_8055_(log).m_60713_(Blocks.f_49999_));
        // breakCount is read from the per-position data, so the first break is recorded even
        // though it was cancelled.
        assertEquals(1, BlockDataProvider.get(level).getInfo(log).breakCount);

        // TestServer.output captures what the lambda prints, so the exhaustion message can be
        // checked.
        String out = TestServer.output(() -> {
            for (int i = 0; i < 36; i++) {
                breakBlock(player, log);
            }
        });
        assertTrue(out.contains("[LLogger]") && out.toLowerCase().contains("exhaust"), out);
        // 3 * 24 * 3600 * 1000 = 259,200,000 ms, which is three days past the current time.
        assertTrue(BlockDataProvider.get(level).getInfo(log).cooldownUntil > System.currentTimeMillis() + 3L * 24 * 3600 * 1000);
    }

    @Test
    @Order(1)
    void oresInLoadedChunksAreCleanedUpWhileNoResourceMapExists() {
        ServerLevel level = TestServer.get().m_129783_();
        // The cleanup only applies while no valid production map exists, so the test is skipped,
        // not failed, when one is already there.
        Assumptions.assumeFalse(ChunkManager.hasValidProductionMap(TestServer.get()));
        BlockPos ore = new BlockPos(22300, 64, 0);
        level.m_46597_(ore, AddonBlocks.SULFUR_ORE.get().m_49966_());
        // Posting ChunkEvent.Load by hand makes the chunk look freshly loaded; the five ticks give
        // any deferred cleanup time to run.
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(level.m_46745_(ore), level));
        TestServer.tick(5);
        assertTrue(level.m_8055_(ore).m_60713_(Blocks.f_50069_), "the generated ore went back to stone");
    }

    @Test
    @Order(2)
    void resourceMapScanResumesAfterPauseAndFinishesIntoTheMap() {
        MinecraftServer server = TestServer.get();
        // The rescan output is kept only to explain a failure in the progress assertion.
        String rescan = TestServer.output(() -> TestServer.run("tcdeuaddons scan rescan"));
        TestServer.tick(5);
        TestServer.run("tcdeuaddons scan pause");
        // The assertions below read this object after each command, so it has to be the scan state
        // the commands change.
        ChunkScanSavedData scan = server.m_129783_().m_8895_().m_164861_(ChunkScanSavedData::load, ChunkScanSavedData::new, "chunk_map_scan");
        int progress = scan.scannedChunks();
        assertTrue(progress > 0 && !scan.isScanning(), rescan + " progress=" + progress + " scanning=" + scan.isScanning());
        String out = TestServer.output(() -> TestServer.run("tcdeuaddons scan start"));
        assertTrue(out.contains("resumed"), out);
        // Resuming must keep the progress made before the pause, so the count may not fall below
        // the paused value.
        assertTrue(scan.isScanning() && scan.scannedChunks() >= progress);
        // The rest of the 65,000-chunk area (about an hour of ticks here) counts as scanned; the chunk
        // holding a bare stone surface is scanned for real.
        server.m_129783_().m_46597_(ROCK_SPOT.m_7495_(), Blocks.f_50069_.m_49966_());
        for (int index = 0; index < scan.totalChunks(); index++) {
            // >> 4 turns block coordinates into chunk coordinates: 1900 >> 4 = 118 and 2100 >> 4 =
            // 131. Every other chunk is marked scanned, so only chunk (118, 131) is left to scan.
            if (scan.chunkX(index) != ROCK_SPOT.m_123341_() >> 4 || scan.chunkZ(index) != ROCK_SPOT.m_123343_() >> 4) {
                scan.markScanned(index);
            }
        }
        // The quarry biome is set only for the scan, and the finally block resets it with null so
        // later tests do not inherit it.
        server.m_129783_().setBiome(Holder.of(AddonBiomes.QUARRY.getKey(), AddonBiomes.QUARRY.get()));
        try {
            // The loop waits at most 400 ticks and stops as soon as scanning ends.
            for (int i = 0; i < 400 && scan.isScanning(); i++) {
                TestServer.tick(1);
            }
        } finally {
            server.m_129783_().setBiome(null);
        }
        assertFalse(scan.isScanning());
        // Positions are compared as m_121878_ values, the same form the tracking entries use in
        // the later tests.
        assertTrue(Arrays.stream(scan.rockCandidates()).anyMatch(pos -> pos == ROCK_SPOT.m_121878_()));
        assertTrue(ChunkManager.isReady(server));
        // The finished map must also exist on disk as data/chunk_map.dat under the world folder.
        assertTrue(Files.isRegularFile(server.m_129843_(LevelResource.f_78182_).resolve("data/chunk_map.dat")));
    }

    /**
     * This runs as order 3, after the scan has built the map. The quarry biome applies only while
     * mining and is cleared in finally.
     */
    @Test
    @Order(3)
    void sulfurOrePaysPerHitThenTurnsToStoneAndIsScheduled() {
        TestServer.get();
        TestServer.passLicence();
        ServerPlayer player = TestServer.join("LMiner");
        player.m_6021_(22100.5D, 64.0D, 0.5D);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.PICKAXE.get()));
        ServerLevel level = player.m_183503_();
        BlockPos ore = new BlockPos(22101, 64, 0);
        level.setBiome(Holder.of(AddonBiomes.QUARRY.getKey(), AddonBiomes.QUARRY.get()));
        try {
            mineSulfur(player, level, ore);
        } finally {
            level.setBiome(null);
        }
    }

    /**
     * The first hit is cancelled and pays; an immediate second hit pays nothing. Further hits 11
     * ticks apart continue until the ore becomes f_50069_. That must take 5 to 10 counted hits and
     * must schedule the spot for regeneration.
     */
    private static void mineSulfur(ServerPlayer player, ServerLevel level, BlockPos ore) {
        level.m_46597_(ore, AddonBlocks.SULFUR_ORE.get().m_49966_());

        assertTrue(breakBlock(player, ore));
        int first = count(player, AddonItems.SULFUR.get());
        assertTrue(first >= 1, "paid " + first);
        breakBlock(player, ore);
        assertEquals(first, count(player, AddonItems.SULFUR.get()), "a hit within 10 ticks pays nothing");

        // hits starts at 1 because the unpaid second hit is not counted; only the paid first hit
        // is.
        int hits = 1;
        // The cap of 20 ends the loop if the ore never depletes, and the range check after it then
        // fails.
        while (level.m_8055_(ore).m_60713_(AddonBlocks.SULFUR_ORE.get()) && hits < 20) {
            // 11 ticks is just past the 10-tick window in which a hit pays nothing.
            TestServer.tick(11);
            breakBlock(player, ore);
            hits++;
        }
        assertTrue(hits >= 5 && hits <= 10, "uses " + hits);
        assertTrue(level.m_8055_(ore).m_60713_(Blocks.f_50069_));
        assertTrue(SulfurRegenerationManager.getTrackingEntries(TestServer.get()).stream()
                .anyMatch(entry -> entry.position() == ore.m_121878_()), "scheduled to regenerate");
        // Each counted hit must have paid at least one sulfur.
        assertFalse(count(player, AddonItems.SULFUR.get()) < hits);
    }

    /**
     * The test waits up to 100 ticks for a rock on ROCK_SPOT, the surface found by the order-2
     * scan. The rock must also be tracked as a ROCK entry at that position.
     */
    @Test
    @Order(5)
    void rocksAreKeptOnTheMappedSurface() {
        TestServer.get();
        TestServer.passLicence();
        ServerLevel level = TestServer.get().m_129783_();
        for (int i = 0; i < 100 && !level.m_8055_(ROCK_SPOT).m_60713_(AddonBlocks.ROCK_BLOCK.get()); i++) {
            TestServer.tick(1);
        }
        assertTrue(level.m_8055_(ROCK_SPOT).m_60713_(AddonBlocks.ROCK_BLOCK.get()));
        assertTrue(SurfaceResourceManager.trackingEntries(TestServer.get(), SurfaceResourceManager.Type.ROCK).stream()
                .anyMatch(entry -> entry.position() == ROCK_SPOT.m_121878_()));
    }

    /**
     * Regeneration is scheduled at a spot ten blocks east and one lower, due 1 ms ago so it fires
     * at once. The ore must then reappear on the mapped spot below ROCK_SPOT, not at the depleted
     * position, within 1300 ticks.
     */
    @Test
    @Order(6)
    void depletedSulfurComesBackOnAMappedSpot() {
        MinecraftServer server = TestServer.get();
        ServerLevel level = server.m_129783_();
        BlockPos depleted = new BlockPos(ROCK_SPOT.m_123341_() + 10, ROCK_SPOT.m_123342_() - 1, ROCK_SPOT.m_123343_());
        level.m_46597_(depleted, Blocks.f_50069_.m_49966_());
        level.setBiome(Holder.of(AddonBiomes.QUARRY.getKey(), AddonBiomes.QUARRY.get()));
        try {
            SulfurRegenerationManager.schedule(level, depleted, System.currentTimeMillis() - 1L);
            for (int i = 0; i < 1300 && !level.m_8055_(ROCK_SPOT.m_7495_()).m_60713_(AddonBlocks.SULFUR_ORE.get()); i++) {
                TestServer.tick(1);
            }
            assertTrue(level.m_8055_(ROCK_SPOT.m_7495_()).m_60713_(AddonBlocks.SULFUR_ORE.get()));
        } finally {
            level.setBiome(null);
        }
    }
}
