/*
 * Server-side JUnit tests for timed world features on the shared TestServer: supply drop slots,
 * hourly events such as scrap multipliers, quarter-hour announcements, scheduled restarts,
 * radio-called drops and the hourly trader. Each test joins its own fake player, so chat sent to
 * players shows up in the captured output prefixed with that player's name in brackets, and the
 * tests assert on that text. Config values, private static fields, the server's running flag, the
 * world border and placed blocks that a test changes are put back in finally blocks where one is
 * used, since all tests share one server and later tests read the same state.
 */
package com.lorvolia.mod.world.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvolia.mod.TestServer;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.entity.SupplyDropEntity;
import com.lorvolia.mod.world.item.AddonItems;

import com.lorvolia.mod.world.entity.trader.CustomTraderEntity;
import com.lorvolia.mod.world.entity.trader.CustomTraderManager;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.event.entity.living.LivingDropsEvent;

import org.junit.jupiter.api.Test;

class WorldEventJobsTest {
    /**
     * Fifteen minutes in milliseconds, 900000, the announcement period.
     */
    private static final long QUARTER = 15L * 60L * 1000L;

    /**
     * Creates the addons folder under the server path for LevelResource.f_78182_ when it is
     * missing, so the tests can write their JSON inputs into it.
     */
    private static Path addons() throws Exception {
        Path addons = TestServer.get().m_129843_(LevelResource.f_78182_).resolve("addons");
        Files.createDirectories(addons);
        return addons;
    }

    private static SupplyDropEventSavedData supplyData(MinecraftServer server) {
        // Loads or creates the supply_drop_events saved data of the m_129783_ level; the test
        // edits this instance and expects the event code to see the edits.
        return server.m_129783_().m_8895_().m_164861_(SupplyDropEventSavedData::load, SupplyDropEventSavedData::new, "supply_drop_events");
    }

    /**
     * Sets a config value and returns the previous one for the caller to restore in finally;
     * with(chance, 1.0D) hands back the old chance.
     */
    private static <T> T with(ForgeConfigSpec.ConfigValue<T> value, T setting) {
        T old = value.get();
        value.set(setting);
        return old;
    }

    @Test
    void anUnrolledSlotStartsASupplyDropThatArrivesAboveItsLocation() throws Exception {
        MinecraftServer server = TestServer.get();
        TestServer.passLicence();
        // A single drop location with weight 1, so any roll must pick it.
        Files.writeString(addons().resolve("supply_drops.json"), "{\"supplyDrops\": [{\"x\": 20016, \"y\": 70, \"z\": 20032, \"weight\": 1}]}");
        TestServer.join("KAda");
        // Forces a drop on each roll and sets the trader and hourly chances to 0, so no other
        // event claims the slot.
        boolean allow = with(Configuration.SERVER_CONFIG.allowRandomSupplyDrops, true);
        double chance = with(Configuration.SERVER_CONFIG.supplyDropEventChance, 1.0D);
        double trader = with(Configuration.SERVER_CONFIG.customTraderSpawnChance, 0.0D);
        double event = with(Configuration.SERVER_CONFIG.hourlyEventChance, 0.0D);
        try {
            TestServer.tick(20);
            SupplyDropEventSavedData data = supplyData(server);
            data.clearPending();
            // Stepping the last processed half hour back by one makes the next ticks treat the
            // current slot as not yet rolled.
            data.lastProcessedHalfHour--;
            String out = TestServer.output(() -> TestServer.tick(20));
            // The announcement reaches the joined player with the location from the JSON and a
            // 5-minute lead.
            assertTrue(out.contains("[KAda] A ") && out.contains("supply drop will land at X 20016, Z 20032 in 5 minutes!"), out);
            assertEquals(20016, data.x);
            // Kept now because data.type is null once the drop lands; it serves as the message of
            // the height check.
            SupplyDropEventType type = data.type;
            // The slot is rolled once only.
            assertFalse(TestServer.output(() -> TestServer.tick(20)).contains("will land at"));

            data.arrivalTimestamp = System.currentTimeMillis() + 100_000L;
            out = TestServer.output(() -> TestServer.tick(20));
            assertTrue(out.contains("supply drop lands at X 20016, Z 20032 in 2 minutes 30 seconds!"), out);
            // An arrival time already past makes the next ticks land the drop and clear data.type.
            data.arrivalTimestamp = System.currentTimeMillis() - 1L;
            out = TestServer.output(() -> TestServer.tick(20));
            assertTrue(out.contains("supply drop is coming down at X 20016, Z 20032!"), out);
            assertNull(data.type);
            // The drop is found among the level's entities by its x truncated to 20016.
            SupplyDropEntity drop = server.m_129783_().entities().stream()
                    .filter(e -> e instanceof SupplyDropEntity && (int) e.m_20185_() == 20016).map(e -> (SupplyDropEntity) e)
                    .findFirst().orElseThrow();
            // It appears near y 120, within 1 block, above the listed y 70.
            assertEquals(120.0D, drop.m_20186_(), 1.0D, type.name());
        } finally {
            Configuration.SERVER_CONFIG.allowRandomSupplyDrops.set(allow);
            Configuration.SERVER_CONFIG.supplyDropEventChance.set(chance);
            Configuration.SERVER_CONFIG.customTraderSpawnChance.set(trader);
            Configuration.SERVER_CONFIG.hourlyEventChance.set(event);
            TestServer.run("leave KAda");
        }
    }

    @Test
    void aTestEventMultipliesScrapDropsUntilItEnds() {
        MinecraftServer server = TestServer.get();
        TestServer.passLicence();
        TestServer.join("KBea");
        // Starts the scrap_metal_drops event through the operator command; the broadcast names 2x
        // and 1 minute.
        String out = TestServer.output(() -> TestServer.run("tcdeuaddons event test scrap_metal_drops"));
        assertTrue(out.contains("[KBea] Event: 2x scrap metal drops for 1 minutes!"), out);
        assertTrue(GlobalEventManager.isActive(server, HourlyEventType.SCRAP_METAL_DROPS));

        ServerLevel level = server.m_129783_();
        // A fly created through m_20615_ serves as the dying mob; the test never adds it to the
        // level.
        LivingEntity fly = (LivingEntity) AddonEntityTypes.FLY.get().m_20615_(level);
        ItemEntity scrap = new ItemEntity(level, 20000, 70, 20000, new ItemStack(AddonItems.SCRAP_METAL.get(), 3));
        // One item entity with 3 scrap metal is posted as the drops, and the active event must
        // double that stack in place to 6.
        MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(fly, DamageSource.f_19318_, List.of(scrap), 0, true));
        assertEquals(6, scrap.m_32055_().m_41613_());

        // Moving the end into the past makes the next ticks end the event and tell the player.
        GlobalEventManager.data(server).eventEndTimestamp = System.currentTimeMillis() - 1L;
        out = TestServer.output(() -> TestServer.tick(20));
        assertTrue(out.contains("[KBea] ") && out.contains("ended"), out);
        assertFalse(GlobalEventManager.hasActiveEvent(server));

        // Refused: an unknown type, and a player who is no operator.
        out = TestServer.output(() -> {
            TestServer.run("tcdeuaddons event test rain");
            TestServer.run("as KBea /tcdeuaddons event test wood_farming");
        });
        // Neither refused command may start an event.
        assertFalse(GlobalEventManager.hasActiveEvent(server), out);
        TestServer.run("leave KBea");
    }

    @Test
    void eachQuarterHourBringsOneAnnouncementInThePlayersLanguageUnlessAnEventClaimedIt() throws Exception {
        MinecraftServer server = TestServer.get();
        TestServer.passLicence();
        Files.writeString(addons().resolve("announcements.json"),
                "{\"announcements\": [{\"english\": \"Vote at https://example.invalid/vote\", \"german\": \"Stimme ab\"}]}");
        ServerPlayer cem = TestServer.join("KCem");
        ServerPlayer dora = TestServer.join("KDora");
        dora.setLanguage("de_de");
        com.lorvolia.mod.translator.PlayerLanguageManager.update(dora, "de_de");
        // A quarter boundary 1000 periods after the current one: if now falls in period 5, this is
        // (5 + 1000) × 900000 ms, so no real clock has reached these times yet.
        long quarter = (System.currentTimeMillis() / QUARTER + 1000L) * QUARTER;
        // Output of this first tick is not checked; the assertions concern the next boundary.
        ServerAnnouncementManager.tick(server, quarter);
        String out = TestServer.output(() -> ServerAnnouncementManager.tick(server, quarter + QUARTER));
        assertTrue(out.contains("[KCem] [") && out.contains("] Vote at https://example.invalid/vote"), out);
        // The player set to de_de through both setLanguage and PlayerLanguageManager.update gets
        // the german text.
        assertTrue(out.contains("[KDora] [") && out.contains("] Stimme ab"), out);
        // A tick 1 s into the same quarter sends nothing, so each period announces once.
        assertEquals("", TestServer.output(() -> ServerAnnouncementManager.tick(server, quarter + QUARTER + 1000L)));

        // Claiming the next boundary in advance makes its tick send nothing.
        ServerAnnouncementManager.claimPriorityAnnouncementSlot(quarter + 2 * QUARTER);
        assertEquals("", TestServer.output(() -> ServerAnnouncementManager.tick(server, quarter + 2 * QUARTER)));
        TestServer.run("leave KCem");
        TestServer.run("leave KDora");
    }

    @Test
    void aScheduledRestartWarnsAtFifteenTenAndFiveMinutesThenStopsTheServerOnce() throws Exception {
        TestServer.join("KEli");
        // restartAtMillis is a private static field; reflection lets the test move the countdown
        // end directly, with -1 meaning no countdown.
        Field restartAt = ServerRestartManager.class.getDeclaredField("restartAtMillis");
        restartAt.setAccessible(true);
        restartAt.setLong(null, -1L); // a countdown left by another test would refuse ours
        try {
            String out = TestServer.output(() -> TestServer.run("tcdeuaddons restart"));
            // The first command warns with 15 minutes; a second one while the countdown runs sends
            // the player nothing.
            assertTrue(out.contains("[KEli] ") && out.contains("15"), out);
            out = TestServer.output(() -> TestServer.run("tcdeuaddons restart"));
            assertFalse(out.contains("[KEli]"), out);

            // Four minutes left is below both the 10 and 5 minute marks, and two ticks must send
            // both warnings.
            restartAt.setLong(null, System.currentTimeMillis() + 4L * 60_000L);
            out = TestServer.output(() -> TestServer.tick(2));
            assertTrue(out.contains("[KEli] ") && out.contains("10") && out.contains("5"), out);

            // An end already past makes the next tick warn the player and turn m_130010_ false.
            restartAt.setLong(null, System.currentTimeMillis() - 1L);
            out = TestServer.output(() -> TestServer.tick(1));
            assertTrue(out.contains("[KEli] "), out);
            assertFalse(TestServer.get().m_130010_(), "the countdown's end stops the server");
            assertTrue(ServerRestartManager.isSuppressingDisconnectMessages());
            out = TestServer.output(() -> TestServer.tick(1));
            assertFalse(out.contains("[KEli]"), "the restart fires once: " + out);
        } finally {
            restartAt.setLong(null, -1L);
            // the shared test server goes on running for the other tests
            Field running = MinecraftServer.class.getDeclaredField("running");
            running.setAccessible(true);
            running.setBoolean(TestServer.get(), true);
            Field suppress = ServerRestartManager.class.getDeclaredField("suppressDisconnectMessages");
            suppress.setAccessible(true);
            suppress.setBoolean(null, false);
            TestServer.run("leave KEli");
        }
    }

    @Test
    void aRadioUsedOnANearBlockCallsADropAboveItAndIsUsedUp() {
        ServerPlayer fay = TestServer.join("KFay");
        ServerLevel level = fay.m_183503_();
        BlockPos ground = new BlockPos(20100, 70, 20100);
        level.m_46597_(ground, Blocks.f_50069_.m_49966_());
        fay.m_7678_(20100.5D, 71.0D, 20100.5D, 0.0F, 90.0F);
        fay.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(AddonItems.MILITARY_SUPPLY_DROP_RADIO.get()));
        ItemStack radio = fay.m_21120_(InteractionHand.MAIN_HAND);

        // A block out of reach (or not the one the ray meets) is refused and the radio kept.
        BlockPos far = new BlockPos(20100, 70, 20110);
        level.m_46597_(far, Blocks.f_50069_.m_49966_());
        assertEquals(InteractionResult.FAIL, radio.m_41720_().m_6225_(new UseOnContext(fay, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(20100.5D, 71.0D, 20110.5D), Direction.UP, far, false))));
        assertEquals(1, radio.m_41613_());

        radio.m_41720_().m_6225_(new UseOnContext(fay, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(20100.5D, 71.0D, 20100.5D), Direction.UP, ground, false)));
        // The use on ground consumes the single radio, leaving the stack empty.
        assertTrue(radio.m_41619_());
        SupplyDropEntity drop = level.entities().stream()
                .filter(e -> e instanceof SupplyDropEntity && (int) e.m_20185_() == 20100 && (int) e.m_20189_() == 20100)
                .map(e -> (SupplyDropEntity) e).findFirst().orElseThrow();
        // The drop appears at y 105 within 0.5, 35 blocks above the ground block.
        assertEquals(105.0D, drop.m_20186_(), 0.5D);
        TestServer.run("leave KFay");
    }

    @Test
    void anHourlyTraderIsAnnouncedSpawnsOnGroundAndIsReportedWhenItDies() {
        MinecraftServer server = TestServer.get();
        TestServer.passLicence();
        TestServer.join("KGus");
        ServerLevel level = server.m_129783_();
        // Lays a 21 by 21 floor at y 64 under the border square set below, 10 wide and centred at
        // (-1910, -2040); the trader is then looked for at y 65, one block above it.
        for (int x = -1920; x <= -1900; x++) {
            for (int z = -2050; z <= -2030; z++) {
                level.m_46597_(new BlockPos(x, 64, z), Blocks.f_50069_.m_49966_());
            }
        }
        boolean allow = with(Configuration.SERVER_CONFIG.allowSpawningCustomTrader, true);
        level.m_6857_().setCenter(-1910.0D, -2040.0D);
        level.m_6857_().setSize(10.0D);
        try {
            // Availability is true before the spawn, false while the trader lives and true again
            // after it dies.
            assertTrue(CustomTraderManager.isHourlySpawnAvailable(server, System.currentTimeMillis()));
            String out = TestServer.output(() -> assertTrue(CustomTraderManager.attemptHourlySpawn(server, System.currentTimeMillis())));
            // The announced X must begin with -19, matching the floor's x range from -1920 to
            // -1900.
            assertTrue(out.contains("[KGus] A wandering trader has arrived near X -19"), out);
            CustomTraderEntity trader = level.entities().stream().filter(e -> e instanceof CustomTraderEntity)
                    .map(e -> (CustomTraderEntity) e).filter(e -> e.m_20186_() == 65.0D).findFirst().orElseThrow();
            assertFalse(CustomTraderManager.isHourlySpawnAvailable(server, System.currentTimeMillis()));
            assertFalse(trader.m_6616_().isEmpty());

            out = TestServer.output(trader::m_6074_);
            assertTrue(out.contains("[KGus] The wandering trader has died."), out);
            assertTrue(CustomTraderManager.isHourlySpawnAvailable(server, System.currentTimeMillis()));
        } finally {
            // the floor lies in the resource map's first chunk: ResourceJobsTest scans it
            for (int x = -1920; x <= -1900; x++) {
                for (int z = -2050; z <= -2030; z++) {
                    level.m_46597_(new BlockPos(x, 64, z), Blocks.f_50016_.m_49966_());
                }
            }
            // Returns the border to size 5.9999968E7 centred at 0, 0.
            level.m_6857_().setSize(5.9999968E7D);
            level.m_6857_().setCenter(0.0D, 0.0D);
            Configuration.SERVER_CONFIG.allowSpawningCustomTrader.set(allow);
            TestServer.run("leave KGus");
        }
    }
}
