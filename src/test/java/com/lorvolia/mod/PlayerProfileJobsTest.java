/*
 * Drives a shared test server through player lifecycle scenarios and checks the results in the
 * per-player userdata JSON, in captured chat output, in player positions and in cancelled events.
 * Each test joins players with unique names at its own coordinates and makes them leave at the
 * end, so tests sharing one server don't see each other's players. Before reading JSON, the
 * userdata helper asks UserDataProvider to flush and waits. Tests that change configuration values
 * or world files restore the previous value in a finally block, because the server and its config
 * outlive each test.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.util.NewbieUtil;
import com.lorvolia.mod.util.VanishUtil;
import com.lorvolia.mod.world.effect.AddonEffectTypes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BaseRemovalReason;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.IndirectEntityDamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

import org.junit.jupiter.api.Test;

/** User profile and playtime, stats, kill feed, first-join spawn, foreign-base logout, newbie protection, vanish. */
class PlayerProfileJobsTest {

    /**
     * Reads addons/userdata/<uuid>.json under the directory the server resolves for this level
     * resource. The flush comes first because profile writes go through a writer thread, so an
     * unflushed read can find a stale file or none at all.
     */
    private static JsonObject userdata(ServerPlayer player) throws Exception {
        MinecraftServer server = TestServer.get();
        UserDataProvider.flushAndWait(server);
        Path file = server.m_129843_(LevelResource.f_78182_).resolve("addons/userdata/" + player.m_142081_() + ".json");
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /**
     * Both the direct and the causing entity are the attacker, so a listener that looks up either
     * one finds the same player.
     */
    private static DamageSource attackBy(ServerPlayer attacker) {
        return new IndirectEntityDamageSource("player", attacker, attacker);
    }

    /**
     * All players here stand at y 64. Each test uses its own x/z area around 2000–2300, which
     * keeps players of different tests apart.
     */
    private static ServerPlayer joinAt(String name, double x, double z) {
        ServerPlayer player = TestServer.join(name);
        player.m_6021_(x, 64.0D, z);
        return player;
    }

    /** Login writes the userdata JSON; the gated minute tick adds online playtime; relogin keeps the first login. */
    @Test
    void profileFileAndPlaytime() throws Exception {
        TestServer.get();
        // The licence gate is passed before the join, because the login is what writes the profile
        // checked next.
        TestServer.passLicence();
        ServerPlayer player = joinAt("B_Profile", 2000.5D, 2000.5D);
        JsonObject first = userdata(player);
        assertEquals("B_Profile", first.get("name").getAsString());
        assertEquals(player.m_142081_().toString(), first.get("uuid").getAsString());
        // A fresh record starts at zero playtime, written as zero-padded hours:minutes:seconds,
        // with new-player protection on.
        assertEquals("00:00:00", first.get("play-time").getAsString());
        assertTrue(first.get("newPlayerProtection").getAsBoolean());

        // 1200 ticks is one minute at 20 ticks a second, enough to reach the minute gate. The 1.1
        // s sleep makes sure some wall-clock time has also passed.
        Thread.sleep(1100);
        TestServer.tick(1200);
        JsonObject later = userdata(player);
        assertNotEquals("00:00:00", later.get("play-time").getAsString());

        TestServer.run("leave B_Profile");
        ServerPlayer again = TestServer.join("B_Profile");
        JsonObject relogged = userdata(again);
        // Playtime strings are compared lexically, which orders correctly only because both are
        // zero-padded, e.g. "00:01:00" >= "00:00:59".
        assertEquals(first.get("first-login").getAsString(), relogged.get("first-login").getAsString());
        assertTrue(relogged.get("play-time").getAsString().compareTo(later.get("play-time").getAsString()) >= 0);
        TestServer.run("leave B_Profile");
    }

    /** Deaths and the kills by category are counted in the killer's and the victim's JSON. */
    @Test
    void killAndDeathStatistics() throws Exception {
        ServerLevel level = TestServer.get().m_129783_();
        ServerPlayer killer = joinAt("B_Hunter", 2010.5D, 2000.5D);
        ServerPlayer victim = joinAt("B_Prey", 2012.5D, 2000.5D);

        // Three deaths are posted straight on the bus. The first two credit the killer with a
        // playerKills and a zombieKills point. The third has no player attacker, so it adds a
        // death but no kill.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, attackBy(killer)));
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent((LivingEntity) EntityType.f_20501_.m_20615_(level), attackBy(killer)));
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, DamageSource.f_19317_));

        JsonObject killerData = userdata(killer);
        JsonObject victimData = userdata(victim);
        assertEquals(1, killerData.get("playerKills").getAsInt());
        assertEquals(1, killerData.get("zombieKills").getAsInt());
        assertEquals(0, killerData.get("deaths").getAsInt());
        // The victim died twice, once by the killer and once by the non-player source. The killer
        // never died, so his deaths stay 0.
        assertEquals(2, victimData.get("deaths").getAsInt());
        assertEquals(0, victimData.get("playerKills").getAsInt());
        TestServer.run("leave B_Hunter");
        TestServer.run("leave B_Prey");
    }

    /** A player kill is announced to everyone with the kill feed on, not to those who turned it off. */
    @Test
    void killFeedReachesOnlyOptedInPlayers() {
        ServerPlayer killer = joinAt("B_Gunner", 2020.5D, 2000.5D);
        ServerPlayer victim = joinAt("B_Target", 2024.5D, 2000.5D);
        ServerPlayer muted = joinAt("B_Muted", 2030.5D, 2000.5D);
        // Captured lines start with the recipient's name in brackets, which is how the assertions
        // tell who received the kill feed.
        UserDataProvider.setKillFeedEnabled(muted, false);

        String out = TestServer.output(() -> MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, attackBy(killer))));
        assertTrue(out.lines().anyMatch(line -> line.startsWith("[B_Gunner]") && line.contains("B_Target")), out);
        assertTrue(out.lines().anyMatch(line -> line.startsWith("[B_Target]") && line.contains("B_Gunner")), out);
        assertFalse(out.contains("[B_Muted]"), out);

        // A player killed by his own attack is not announced, so the other player gets no feed
        // line.
        String selfHarm = TestServer.output(() -> MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(victim, attackBy(victim))));
        assertFalse(selfHarm.contains("[B_Gunner]"), selfHarm);
        for (String name : List.of("B_Gunner", "B_Target", "B_Muted")) TestServer.run("leave " + name);
    }

    /** A first join lands on a random respawn point with a parachute; the parachute blocks item use; a second join does not move. */
    @Test
    void firstJoinRandomSpawnWithParachute() throws Exception {
        MinecraftServer server = TestServer.get();
        TestServer.passLicence();
        Path points = server.m_129843_(LevelResource.f_78182_).resolve("addons/respawn_points.json");
        // The respawn-points file is shared world state. Its old content, or its absence (null),
        // is kept so the finally block can restore it.
        String previous = Files.exists(points) ? Files.readString(points) : null;
        Files.createDirectories(points.getParent());
        // With a single point the random choice is fixed. The player must land at its block
        // centre, so x 2040 becomes 2040.5 while y 180 stays 180.0.
        Files.writeString(points, "{\"respawnPoints\": [{\"name\": \"B Drop\", \"x\": 2040, \"y\": 180, \"z\": 2040}]}");
        Configuration.SERVER_CONFIG.disableVanillaWorldSpawn.set(true);
        try {
            String out = TestServer.output(() -> {
                TestServer.join("B_Newcomer");
                // One tick after the join lets the first-join placement run before the position is
                // read.
                TestServer.tick(1);
            });
            ServerPlayer player = server.m_6846_().m_11255_("B_Newcomer");
            assertEquals(2040.5D, player.m_20185_());
            assertEquals(180.0D, player.m_20186_());
            assertTrue(player.m_21023_(AddonEffectTypes.PARACHUTE.get()));
            assertTrue(out.contains("[B_Newcomer]") && out.contains("B Drop"), out);

            // Cancelling the right-click event is how the parachute blocks item use; a rope in the
            // main hand is the test item.
            player.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, new ItemStack(AddonItems.ROPE.get()));
            PlayerInteractEvent.RightClickItem use = new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND, player.m_142538_());
            MinecraftForge.EVENT_BUS.post(use);
            assertTrue(use.isCanceled());

            TestServer.run("leave B_Newcomer");
            // After the second join the player is moved to 2050.5 and ticked. Since x stays
            // 2050.5, the random placement only happens on a first join.
            ServerPlayer again = TestServer.join("B_Newcomer");
            again.m_6021_(2050.5D, 64.0D, 2050.5D);
            TestServer.tick(1);
            assertEquals(2050.5D, again.m_20185_());
        } finally {
            Configuration.SERVER_CONFIG.disableVanillaWorldSpawn.set(false);
            if (previous == null) Files.deleteIfExists(points); else Files.writeString(points, previous);
            TestServer.run("leave B_Newcomer");
        }
    }

    /** Logging out inside a foreign base sends you to spawn at the next login; a member is left alone. */
    @Test
    void foreignBaseLogoutRelocation() {
        MinecraftServer server = TestServer.get();
        ServerLevel level = server.m_129783_();
        ServerPlayer owner = joinAt("B_BaseOwner", 2100.5D, 2100.5D);
        BlockPos center = new BlockPos(2100, 64, 2100);
        BlockState state = AddonBlocks.BASE_CENTER.get().m_49966_();
        // The block state is set at the centre and the block is given the owner and a base-centre
        // stack. After that, its block entity carries the base id that the finally block uses for
        // removal.
        level.m_46597_(center, state);
        state.m_60734_().m_6402_(level, center, state, owner, new ItemStack(AddonItems.BASE_CENTER.get()));
        UUID baseId = ((BaseCenterBlockEntity) level.m_7702_(center)).getBaseId();
        int minutes = Configuration.SERVER_CONFIG.foreignBaseLogoutTeleportMinutes.get();
        try {
            // A limit of 0 minutes means the intruder's brief stay already qualifies. The
            // configured value is put back in finally.
            Configuration.SERVER_CONFIG.foreignBaseLogoutTeleportMinutes.set(0);
            // 2103.5 is three blocks from the centre at 2100, inside the base.
            joinAt("B_Intruder", 2103.5D, 2103.5D);
            TestServer.run("leave B_Intruder");
            // The owner also logs out inside the base. As a member he is the contrast case and
            // must keep his position.
            owner.m_6021_(2104.5D, 64.0D, 2104.5D);
            TestServer.run("leave B_BaseOwner");

            ServerPlayer intruder = TestServer.join("B_Intruder");
            BlockPos spawn = level.m_8900_();
            // Relocation lands on the centre of the level's spawn block, hence the +0.5 on x and
            // z.
            assertEquals(spawn.m_123341_() + 0.5D, intruder.m_20185_());
            assertEquals(spawn.m_123343_() + 0.5D, intruder.m_20189_());

            ServerPlayer member = TestServer.join("B_BaseOwner");
            assertEquals(2104.5D, member.m_20185_());
        } finally {
            Configuration.SERVER_CONFIG.foreignBaseLogoutTeleportMinutes.set(minutes);
            // A null id means no base was registered, and then there is nothing to remove.
            if (baseId != null) BaseManager.removeBase(level, baseId, BaseRemovalReason.PLAYER_BROKE);
            TestServer.run("leave B_Intruder");
            TestServer.run("leave B_BaseOwner");
        }
    }

    /** A new player can neither receive nor deal PvP damage until his protected hours are played. */
    @Test
    void newbieProtectionBlocksPvp() {
        TestServer.get();
        TestServer.passLicence();
        ServerPlayer newbie = joinAt("B_Newbie", 2200.5D, 2200.5D);
        ServerPlayer veteran = joinAt("B_Veteran", 2202.5D, 2200.5D);
        ServerPlayer other = joinAt("B_Other", 2204.5D, 2200.5D);
        // 3 h × 60 min × 60 s × 20 ticks = 216000 ticks. Setting playTime to this puts both
        // players past protection.
        long threeHours = 3L * 60 * 60 * 20;
        UserDataProvider.modifyPlayerData(TestServer.get(), veteran.m_142081_(), data -> data.playTime = threeHours);
        UserDataProvider.modifyPlayerData(TestServer.get(), other.m_142081_(), data -> data.playTime = threeHours);
        // Twenty ticks, one second, let the server pick up the edited playtime before the status
        // is asserted.
        TestServer.tick(20);
        assertTrue(NewbieUtil.isProtected(newbie));
        assertFalse(UserDataProvider.hasNewPlayerProtection(veteran));

        LivingAttackEvent onNewbie = new LivingAttackEvent(newbie, attackBy(veteran), 4.0F);
        String out = TestServer.output(() -> MinecraftForge.EVENT_BUS.post(onNewbie));
        assertTrue(onNewbie.isCanceled());
        // The blocked attacker gets a message that names the protected player.
        assertTrue(out.contains("[B_Veteran]") && out.contains("B_Newbie"), out);

        // Protection works both ways: the newbie's own attack is cancelled too.
        LivingAttackEvent byNewbie = new LivingAttackEvent(veteran, attackBy(newbie), 4.0F);
        MinecraftForge.EVENT_BUS.post(byNewbie);
        assertTrue(byNewbie.isCanceled());

        // Two players without protection are the control case, and their attack goes through.
        LivingAttackEvent veterans = new LivingAttackEvent(other, attackBy(veteran), 4.0F);
        MinecraftForge.EVENT_BUS.post(veterans);
        assertFalse(veterans.isCanceled());
        for (String name : List.of("B_Newbie", "B_Veteran", "B_Other")) TestServer.run("leave " + name);
    }

    /** The userdata vanish flag vanishes a player at login, hidden from other players but not from himself. */
    @Test
    void autoVanishAtLogin() {
        TestServer.get();
        TestServer.passLicence();
        ServerPlayer staff = joinAt("B_Staff", 2300.5D, 2300.5D);
        ServerPlayer viewer = joinAt("B_Viewer", 2302.5D, 2300.5D);
        assertFalse(VanishUtil.isVanished(staff));
        // the first login's file is written by the writer thread; a logout before it lands starts a fresh record
        UserDataProvider.flushAndWait(TestServer.get());
        // The flag is set while the player is online. Only the next login applies it.
        UserDataProvider.modifyPlayerData(TestServer.get(), staff.m_142081_(), data -> data.vanish = true);
        TestServer.run("leave B_Staff");
        try {
            ServerPlayer again = TestServer.join("B_Staff");
            assertTrue(VanishUtil.isVanished(again));
            assertTrue(VanishUtil.isVanished(again, viewer));
            // Vanish hides the player from others but never from himself.
            assertFalse(VanishUtil.isVanished(again, again));
            assertFalse(VanishUtil.formatPlayerList(List.of(again, viewer), viewer).contains(again));
        } finally {
            // Both the stored flag and the live vanish state are reset, so later tests that join
            // B_Staff start visible.
            UserDataProvider.modifyPlayerData(TestServer.get(), staff.m_142081_(), data -> data.vanish = false);
            ServerPlayer online = TestServer.get().m_6846_().m_11255_("B_Staff");
            if (online != null) VanishUtil.setVanished(online, false);
            TestServer.run("leave B_Staff");
            TestServer.run("leave B_Viewer");
        }
    }
}
