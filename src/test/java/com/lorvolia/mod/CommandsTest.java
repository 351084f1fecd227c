/*
 * Runs the addon's commands on the running server and checks their replies and effects.
 * TestServer.run takes console input: either a command as the console sends it, or "as <player>
 * /<command>" to run it as that player. TestServer.output captures what is sent, tagged by
 * receiver. Shared state that a test changes (the pending restart, the running global event and
 * the custom commands switch) is set back in finally, through reflection where the field is
 * private.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.immerse.game.survival.SurvivalPlayerHandler;
import com.craftingdead.survival.world.effect.SurvivalMobEffects;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.CorpseDeathpointSavedData;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.util.Messages;
import com.lorvolia.mod.util.VanishUtil;
import com.lorvolia.mod.world.effect.AddonEffectTypes;
import com.lorvolia.mod.world.entity.corpse.PlayerCorpseEntity;
import com.lorvolia.mod.world.event.GlobalEventManager;
import com.lorvolia.mod.world.event.HourlyEventType;
import com.lorvolia.mod.world.event.ServerRestartManager;
import com.lorvolia.mod.world.level.generation.ChunkManager;

import java.lang.reflect.Field;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** The addon's commands, each run as the console start runs it. */
class CommandsTest {
    /**
     * Each operator is given op rights and moved to x 30000.5, away from the floors of the combat
     * tests.
     */
    private static ServerPlayer operator(String name) {
        ServerPlayer player = TestServer.join(name);
        TestServer.run("op " + name);
        player.m_6021_(30000.5D, 64.0D, 0.5D);
        return player;
    }

    @Test
    void supplyDropFromConsoleAnnouncesADrop() {
        TestServer.get();
        // From the console, the supply drop both announces where it will land and states that the
        // event started.
        String out = TestServer.output(() -> TestServer.run("supplydrop"));
        assertTrue(out.contains("supply drop will land"), out);
        assertTrue(out.contains("A supply drop event has started."), out);
    }

    @Test
    void vanishTogglesAndAutoIsSaved() {
        ServerPlayer player = operator("QVanish");
        TestServer.run("as QVanish /vanish");
        assertTrue(VanishUtil.isVanished(player));
        TestServer.run("as QVanish /vanish");
        assertFalse(VanishUtil.isVanished(player));
        // The auto form both stores the automatic vanish flag and vanishes the player at once.
        TestServer.run("as QVanish /vanish auto");
        assertTrue(UserDataProvider.hasAutomaticVanish(player));
        assertTrue(VanishUtil.isVanished(player));
        TestServer.run("leave QVanish");
    }

    @Test
    void hydrateFillsThirst() {
        ServerPlayer player = operator("QHydrate");
        SurvivalPlayerHandler survival = PlayerExtension.getOrThrow(player).getHandler(SurvivalPlayerHandler.TYPE).orElseThrow();
        // Water is set to 2 first, so a full value afterwards shows that the command filled it.
        survival.setWater(2);
        TestServer.run("as QHydrate /hydrate");
        assertEquals(survival.getMaxWater(), survival.getWater());
    }

    @Test
    void antidoteCuresInfectionAndPoison() {
        ServerPlayer player = operator("QAntidote");
        // Both effects last 6000 ticks, so they cannot run out during the test.
        player.m_7292_(new MobEffectInstance(SurvivalMobEffects.INFECTION.get(), 6000, 0));
        player.m_7292_(new MobEffectInstance(AddonEffectTypes.POISON.get(), 6000, 0));
        TestServer.run("as QAntidote /antidote");
        assertFalse(player.m_21023_(SurvivalMobEffects.INFECTION.get()));
        assertFalse(player.m_21023_(AddonEffectTypes.POISON.get()));
    }

    @Test
    void suicideKillsThroughTheDeathEventWithoutADeathpoint() {
        TestServer.get();
        TestServer.passLicence();
        ServerPlayer player = operator("QSuicide");
        TestServer.run("as QSuicide /suicide");
        assertFalse(player.m_6084_());
        boolean corpse = false;
        // Only a PlayerCorpseEntity beyond x 29000 counts, matching the area where operators
        // stand, around 30000.5.
        for (Entity entity : player.m_183503_().entities()) {
            corpse |= entity instanceof PlayerCorpseEntity && entity.m_20185_() > 29000.0D;
        }
        assertTrue(corpse, "the death went through LivingDeathEvent and left a corpse");
        // The deathpoint data is written into a fresh tag and searched as text for the player's
        // id.
        CompoundTag saved = CorpseDeathpointSavedData.get(TestServer.get()).m_7176_(new CompoundTag());
        assertFalse(saved.toString().contains(player.m_142081_().toString()), saved.toString());
    }

    @Test
    void homeTeleportsBackThenWaitsForTheCooldown() {
        ServerPlayer player = operator("QHome");
        player.m_6021_(30010.5D, 70.0D, 5.5D);
        // Home is set at 30010.5, 70, 5.5. After a move of 90 blocks on x and 95 on z, /home must
        // bring back x and z, and a second /home right away hits the cooldown message.
        TestServer.run("as QHome /sethome");
        player.m_6021_(30100.5D, 64.0D, 100.5D);
        TestServer.run("as QHome /home");
        assertEquals(30010.5D, player.m_20185_());
        assertEquals(5.5D, player.m_20189_());
        String out = TestServer.output(() -> TestServer.run("as QHome /home"));
        assertTrue(out.contains("[QHome]") && out.contains("You can go home again in"), out);
    }

    @Test
    void baseCoordinatesOfAPlayerFromConsole() {
        TestServer.join("QBaseless");
        // The reply goes to the console, tagged "[Server]" in the captured output.
        String out = TestServer.output(() -> TestServer.run("base coordinates QBaseless"));
        assertTrue(out.contains("[Server]") && out.contains("QBaseless has no base."), out);
    }

    @Test
    void clearInventoryOfAPlayerFromConsole() {
        ServerPlayer player = TestServer.join("QClear");
        player.m_150109_().m_36054_(new ItemStack(Items.f_42778_, 5));
        TestServer.run("clearinventory QClear");
        assertTrue(player.m_150109_().m_7983_());
    }

    @Test
    void respawnOfAPlayerFromConsole() {
        ServerPlayer player = TestServer.join("QRespawn");
        // Output is captured over the command and one tick, and the parachute effect is expected
        // after that tick.
        String out = TestServer.output(() -> {
            TestServer.run("respawn QRespawn");
            TestServer.tick(1);
        });
        assertTrue(out.contains("[QRespawn]"), out);
        assertTrue(player.m_21023_(AddonEffectTypes.PARACHUTE.get()), out);
    }

    @Test
    void killFeedOfAPlayerFromConsole() {
        ServerPlayer player = TestServer.join("QKillFeed");
        TestServer.run("killfeed off QKillFeed");
        assertFalse(UserDataProvider.isKillFeedEnabled(player));
        TestServer.run("killfeed on QKillFeed");
        assertTrue(UserDataProvider.isKillFeedEnabled(player));
    }

    @Test
    void restartFromConsoleStartsTheCountdownOnce() throws Exception {
        try {
            String out = TestServer.output(() -> TestServer.run("tcdeuaddons restart"));
            assertTrue(out.contains("The server will restart in 15 minutes."), out);
            // A second restart while one is pending does not repeat the announcement.
            out = TestServer.output(() -> TestServer.run("tcdeuaddons restart"));
            assertFalse(out.contains("The server will restart in 15 minutes."), out);
        } finally {
            // restartAtMillis is put back to -1L whatever the assertions did, so later tests start
            // from the same state.
            setStatic(ServerRestartManager.class, "restartAtMillis", -1L);
        }
    }

    @Test
    void eventTestStartsAndStatusShowsIt() throws Exception {
        MinecraftServer server = TestServer.get();
        try {
            TestServer.run("tcdeuaddons event test wood_farming");
            assertTrue(GlobalEventManager.isActive(server, HourlyEventType.WOOD_FARMING));
            String out = TestServer.output(() -> TestServer.run("tcdeuaddons event status"));
            assertTrue(out.contains("A global event is running:"), out);
        } finally {
            // The running event is ended by reflection: the private static
            // GlobalEventManager.data(server) yields the saved data, and its activeEventType is
            // set to null.
            Field type = Class.forName("com.lorvolia.mod.world.event.GlobalEventSavedData").getDeclaredField("activeEventType");
            type.setAccessible(true);
            java.lang.reflect.Method data = GlobalEventManager.class.getDeclaredMethod("data", MinecraftServer.class);
            data.setAccessible(true);
            type.set(data.invoke(null, server), null);
        }
    }

    @Test
    void scanRestartsAndCancels() {
        MinecraftServer server = TestServer.get();
        // rescan starts a chunk scan, and cancel must end it again at once.
        TestServer.run("tcdeuaddons scan rescan");
        assertTrue(ChunkManager.isScanning(server));
        TestServer.run("tcdeuaddons scan cancel");
        assertFalse(ChunkManager.isScanning(server));
    }

    @Test
    void refusalsForConsoleUnknownPlayerMissingPermissionAndSwitchedOff() {
        TestServer.join("QNobody");
        // QNobody was never opped, so each of these three commands is refused for lack of
        // permission.
        assertTrue(TestServer.output(() -> TestServer.run("as QNobody /vault")).contains(Messages.NO_PERMISSION));
        assertTrue(TestServer.output(() -> TestServer.run("as QNobody /tcdeuaddons restart")).contains(Messages.NO_PERMISSION));
        assertTrue(TestServer.output(() -> TestServer.run("as QNobody /clearinventory QNobody")).contains(Messages.NO_PERMISSION));
        // hydrate from the console is refused with the console message, and clearinventory names a
        // player who is not online.
        assertTrue(TestServer.output(() -> TestServer.run("hydrate")).contains(Messages.CONSOLE));
        assertTrue(TestServer.output(() -> TestServer.run("clearinventory QNotOnline")).contains(Messages.PLAYER_NOT_FOUND));
        boolean allowed = Configuration.SERVER_CONFIG.allowCustomCommands.get();
        // With custom commands switched off, /sethome is reported unknown even for an operator;
        // the setting is restored in finally.
        Configuration.SERVER_CONFIG.allowCustomCommands.set(false);
        try {
            operator("QSwitchedOff");
            assertTrue(TestServer.output(() -> TestServer.run("as QSwitchedOff /sethome")).contains(Messages.UNKNOWN));
        } finally {
            Configuration.SERVER_CONFIG.allowCustomCommands.set(allowed);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        // Static fields only: the field is set with a null receiver.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
