/*
 * Exercises the raid system on the shared test server. Helpers lay a stone floor, build a base
 * centre and a wood wall by using blueprints and ticking out the build time, and spawn C4 charges
 * that go off at once. Results are read from block-entity health values, from events caught by a
 * temporary bus listener, from chat output and from packets intercepted on their way to a client.
 * Each test works in its own x range (10000, 10100, … 10900) so bases don't overlap, and any raid
 * config a test changes is restored in finally.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvolia.mod.api.event.base.BaseDamagedEvent;
import com.lorvolia.mod.api.event.base.BaseDecayedEvent;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.api.event.base.BaseRecoveringEvent;
import com.lorvolia.mod.api.event.base.BaseSecureEvent;
import com.lorvolia.mod.api.event.base.BaseShieldActivatedEvent;
import com.lorvolia.mod.api.event.base.BaseUnderSiegeEvent;
import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.world.entity.grenade.C4ExplosiveEntity;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SRaidProgressViewPacket;
import net.minecraft.network.protocol.game.ClientboundBlockDestructionPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.network.simple.SimpleChannel;
import com.craftingdead.core.world.item.ModItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.block.entity.SiegeLadderBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;

import com.lorvolia.mod.world.entity.ai.DoorDestroyProgress;
import java.util.Map;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import org.junit.jupiter.api.Test;

class RaidJobsTest {

    /** A stone floor around (x, 64, z), the player standing on it two blocks south. */
    private static ServerPlayer standAt(String name, int x, int z) {
        var player = TestServer.join(name);
        var level = player.m_183503_();
        // The floor is 25×25 blocks at y 64 (dx and dz from -12 to 12), wide enough for the centre
        // and the wall two blocks east of it.
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
                level.m_46597_(new BlockPos(x + dx, 64, z + dz), Blocks.f_50069_.m_49966_());
            }
        }
        // The player stands at y 65 on the floor, at z + 2.5, which is the centre of the block two
        // south.
        player.m_6034_(x + 0.5, 65, z + 2.5);
        return player;
    }

    /** Uses the blueprint on the top face of the block below pos, then ticks until the build is done. */
    private static void build(ServerPlayer player, Item item, BlockPos pos, int ticks) {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item));
        // The clicked block is the one below pos, hit on its UP face, so the blueprint targets pos
        // itself.
        var hit = new BlockHitResult(new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5),
                Direction.UP, pos.m_7495_(), false);
        item.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        // ticks must cover the build time; with too few, the structure is unfinished and the wall
        // assertion fails.
        TestServer.tick(ticks);
    }

    /** A base at (x, 65, z) with a wood block two east of its center; with or without the beginner shield. */
    private static BaseCenterBlockEntity baseWithWall(ServerPlayer owner, int x, int z, boolean beginnerShield) {
        // The shield duration is read before the change and written back in finally. Turning the
        // shield off for one base therefore never leaks into later tests, and the wall built
        // afterwards runs with the normal value.
        int hours = RaidServerConfig.BEGINNER_SHIELD_INITIAL_DURATION_HOURS.get();
        if (!beginnerShield) RaidServerConfig.BEGINNER_SHIELD_INITIAL_DURATION_HOURS.set(0);
        try {
            build(owner, AddonItems.BLUEPRINT_BASE_CENTER.get(), new BlockPos(x, 65, z), 105);
        } finally {
            RaidServerConfig.BEGINNER_SHIELD_INITIAL_DURATION_HOURS.set(hours);
        }
        build(owner, AddonItems.BLUEPRINT_WOOD_BLOCK.get(), new BlockPos(x + 2, 65, z), 25);
        // Checking the wall makes sure later damage hits a real base block rather than empty
        // space.
        assertSame(AddonBlocks.WOOD_BLOCK.get(), owner.m_183503_().m_8055_(new BlockPos(x + 2, 65, z)).m_60734_());
        return (BaseCenterBlockEntity) owner.m_183503_().m_7702_(new BlockPos(x, 65, z));
    }

    /** A raider past newbie protection, who detonates a C4 charge right beside pos. */
    private static ServerPlayer raider(String name) {
        var raider = TestServer.join(name);
        // Protection is completed, because newbie protection would otherwise block the raider's
        // PvP attacks.
        UserDataProvider.completeNewPlayerProtection(raider);
        return raider;
    }

    private static void c4(ServerPlayer raider, BlockPos pos) {
        // Places the charge one block south of pos at its x centre. E.g. the wall (10002, 65,
        // 10000) gives (10002.5, 65, 10001.5).
        c4(raider, new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 1.5));
    }

    private static void c4(ServerPlayer raider, Vec3 at) {
        var charge = new C4ExplosiveEntity(raider, raider.m_183503_());
        charge.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        // The charge is added to the level and detonated at once. That is why callers can read
        // health right after c4 without ticking.
        raider.m_183503_().m_7967_(charge);
        charge.detonateNow();
    }

    /** The events of the type posted on the Forge bus while the work runs. */
    private static <E extends Event> List<E> events(Class<E> type, Runnable work) {
        List<E> seen = new ArrayList<>();
        Consumer<E> listener = seen::add;
        // The false flag keeps cancelled events out of the list. Events are collected in the order
        // they are posted.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, type, listener);
        try {
            work.run();
        } finally {
            // Unregistering in finally keeps a failing work from leaving the listener on the
            // shared bus.
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
        return seen;
    }

    @Test
    void c4DamagesBaseBlocksInsteadOfDestroyingThemAndStartsASiege() {
        var owner = standAt("F_Owner", 10000, 10000);
        var center = baseWithWall(owner, 10000, 10000, false);
        var wall = new BlockPos(10002, 65, 10000);
        double before = center.getRaidHealth(wall);
        var raider = raider("F_Raider");
        var sieges = new ArrayList<BaseUnderSiegeEvent>();
        // Both listeners are active during the detonation: the inner one collects siege events,
        // the outer one collects damage events.
        var damaged = events(BaseDamagedEvent.class, () -> sieges.addAll(events(BaseUnderSiegeEvent.class, () -> {
            c4(raider, wall);
            TestServer.tick(1);
        })));
        // The wall block survives. The blast only lowers its raid health.
        assertSame(AddonBlocks.WOOD_BLOCK.get(), owner.m_183503_().m_8055_(wall).m_60734_());
        assertTrue(center.getRaidHealth(wall) < before, before + " -> " + center.getRaidHealth(wall));
        assertTrue(damaged.stream().anyMatch(e -> e.getDamagedBlockPos().equals(wall) && raider.m_142081_().equals(e.getRaiderUuid())));
        // One detonation starts exactly one siege.
        assertEquals(1, sieges.size());
    }

    @Test
    void outsiderWithAHatchetWearsTheWallDownInsteadOfBreakingIt() {
        TestServer.passLicence();
        var owner = standAt("F_Woodman", 10100, 10000);
        var center = baseWithWall(owner, 10100, 10000, false);
        var wall = new BlockPos(10102, 65, 10000);
        var raider = raider("F_Chopper");
        double before = center.getRaidHealth(wall);
        raider.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.HATCHET.get()));
        var level = raider.m_183503_();
        var chop = new BlockEvent.BreakEvent(level, wall, level.m_8055_(wall), raider);
        // post returns true for a cancelled event, so the break is stopped and the hatchet takes
        // off exactly AXE_WOOD_DAMAGE.
        assertTrue(MinecraftForge.EVENT_BUS.post(chop));
        assertEquals(before - RaidServerConfig.AXE_WOOD_DAMAGE.get(), center.getRaidHealth(wall), 1e-6);
        raider.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.PICKAXE.get()));
        // A pickaxe break is also cancelled but does no damage, so the health stays where the
        // hatchet left it.
        assertTrue(MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, wall, level.m_8055_(wall), raider)));
        assertEquals(before - RaidServerConfig.AXE_WOOD_DAMAGE.get(), center.getRaidHealth(wall), 1e-6);
    }

    @Test
    void siegeEndsInRecoveringThenSecure() throws InterruptedException {
        var owner = standAt("F_Holder", 10200, 10000);
        baseWithWall(owner, 10200, 10000, false);
        var raider = raider("F_Sieger");
        int siege = RaidServerConfig.SIEGE_DURATION_SECONDS.get(), recovering = RaidServerConfig.RECOVERING_DURATION_SECONDS.get();
        // Siege and recovering each last one second here, so the test needs only short sleeps.
        RaidServerConfig.SIEGE_DURATION_SECONDS.set(1);
        RaidServerConfig.RECOVERING_DURATION_SECONDS.set(1);
        try {
            String out = TestServer.output(() -> c4(raider, new BlockPos(10202, 65, 10000)));
            assertTrue(out.contains("[F_Holder] Your base is under siege!"), out);
            // The 1.1 s sleep passes the one-second siege in wall-clock time. Two ticks then let
            // the server process the change, which must post exactly one event.
            Thread.sleep(1100);
            assertEquals(1, events(BaseRecoveringEvent.class, () -> TestServer.tick(2)).size());
            Thread.sleep(1100);
            assertEquals(1, events(BaseSecureEvent.class, () -> TestServer.tick(2)).size());
        } finally {
            RaidServerConfig.SIEGE_DURATION_SECONDS.set(siege);
            RaidServerConfig.RECOVERING_DURATION_SECONDS.set(recovering);
        }
    }

    @Test
    void beginnerShieldKeepsRaidDamageOff() {
        var owner = standAt("F_Newcomer", 10300, 10000);
        var center = new BaseCenterBlockEntity[1];
        // A one-element array holds the result, because a lambda can only assign into an
        // effectively final variable.
        var shields = events(BaseShieldActivatedEvent.class, () -> center[0] = baseWithWall(owner, 10300, 10000, true));
        assertTrue(center[0].isShieldActive());
        assertTrue(shields.stream().anyMatch(BaseShieldActivatedEvent::isBeginnerProtection));
        var wall = new BlockPos(10302, 65, 10000);
        double before = center[0].getRaidHealth(wall);
        var raider = raider("F_Bouncer");
        // Under the shield a C4 blast posts no damage event, and the wall's health is unchanged.
        assertTrue(events(BaseDamagedEvent.class, () -> c4(raider, wall)).isEmpty());
        assertEquals(before, center[0].getRaidHealth(wall));
    }

    @Test
    void basesOfOfflinePlayersTakeDividedRaidDamage() {
        var online = standAt("F_Awake", 10400, 10000);
        var sleeper = standAt("F_Asleep", 10400, 10100);
        var awakeCenter = baseWithWall(online, 10400, 10000, false);
        var asleepCenter = baseWithWall(sleeper, 10400, 10100, false);
        int delay = RaidServerConfig.OFFLINE_RAID_PROTECTION_DELAY_SECONDS.get();
        // A delay of 0 makes the protection apply as soon as the owner is offline. The 20 ticks
        // after the logout let the server register it.
        RaidServerConfig.OFFLINE_RAID_PROTECTION_DELAY_SECONDS.set(0);
        try {
            TestServer.run("leave F_Asleep");
            TestServer.tick(20);
            var raider = raider("F_Nightowl");
            var awakeWall = new BlockPos(10402, 65, 10000);
            var asleepWall = new BlockPos(10402, 65, 10100);
            double awakeBefore = awakeCenter.getRaidHealth(awakeWall), asleepBefore = asleepCenter.getRaidHealth(asleepWall);
            c4(raider, awakeWall);
            c4(raider, asleepWall);
            double awakeLoss = awakeBefore - awakeCenter.getRaidHealth(awakeWall);
            double asleepLoss = asleepBefore - asleepCenter.getRaidHealth(asleepWall);
            assertTrue(awakeLoss > 0);
            double multiplier = RaidServerConfig.OFFLINE_RAID_PROTECTION_HP_MULTIPLIER.get();
            // The offline base's block health is scaled by the multiplier, e.g. 100 × 2 gives 200.
            assertEquals(awakeBefore * multiplier, asleepBefore, 1e-6);
            // The relative loss is divided by the multiplier, so the absolute loss matches. E.g.
            // the online wall loses 30 of 100 (0.3); with a multiplier of 2 the offline one loses
            // 0.15 of 200, which is also 30.
            assertEquals(awakeLoss / awakeBefore / multiplier, asleepLoss / asleepBefore, 1e-9);
        } finally {
            RaidServerConfig.OFFLINE_RAID_PROTECTION_DELAY_SECONDS.set(delay);
        }
    }

    @Test
    void anUnkeptBaseCenterDecaysAndTheBaseIsRemovedAtZero() throws InterruptedException {
        var owner = standAt("F_Absent", 10500, 10000);
        var pos = new BlockPos(10500, 65, 10000);
        build(owner, AddonItems.BLUEPRINT_BASE_CENTER.get(), pos, 105);
        var center = (BaseCenterBlockEntity) owner.m_183503_().m_7702_(pos);
        var baseId = center.getBaseId();
        double full = center.getBaseCenterHealth();
        // Decay depends on wall-clock time, so one real second passes before the ticks that apply
        // it.
        Thread.sleep(1000);
        TestServer.tick(20);
        assertTrue(center.getBaseCenterHealth() < full, full + " -> " + center.getBaseCenterHealth());

        var saved = center.m_187482_();
        // The saved timestamp is pushed back by BASE_CENTER_DECAY_DAYS days plus one minute, e.g.
        // 7 days is 604,800,000 ms, and the tag is loaded back in. The next decay update therefore
        // sees a full decay period as already passed.
        long decayMillis = RaidServerConfig.BASE_CENTER_DECAY_DAYS.get() * 86_400_000L;
        saved.m_128356_("LastDecayUpdateTimestamp", System.currentTimeMillis() - decayMillis - 60_000L);
        center.m_142466_(saved);
        // 21 ticks is one more than the 20 used above. Exactly this base must decay, and its land
        // must lose its owner.
        var decayed = events(BaseDecayedEvent.class, () -> TestServer.tick(21));
        assertEquals(List.of(baseId), decayed.stream().map(BaseDecayedEvent::getBaseId).toList());
        assertTrue(LevelExtension.getOrThrow(owner.m_183503_()).getLandManager().getLandOwner(baseId).isEmpty());
    }

    @Test
    void siegeLaddersGoUpOnlyAgainstABaseUnderSiegeAndTakeBlastDamage() {
        var owner = standAt("F_Castellan", 10600, 10000);
        // The owner finishes protection as well, so the base can be besieged.
        UserDataProvider.completeNewPlayerProtection(owner);
        baseWithWall(owner, 10600, 10000, false);
        var raider = raider("F_Climber");
        // The raider stands beside the ladder spot, three blocks east of the centre.
        raider.m_6034_(10603.5, 65, 10002.5);
        var ladder = new BlockPos(10603, 65, 10000);
        // Before any siege the ladder blueprint is refused with a message, and nothing is placed.
        String out = TestServer.output(() -> build(raider, AddonItems.BLUEPRINT_SIEGE_LADDER.get(), ladder, 25));
        assertTrue(out.contains("[F_Climber] Siege ladders can only be used against a base under siege."), out);
        assertTrue(raider.m_183503_().m_8055_(ladder).m_60795_());

        // The C4 on the wall puts the base under siege. The floor block under the ladder is then
        // set again, because the build clicks that block.
        c4(raider, new BlockPos(10602, 65, 10000));
        raider.m_183503_().m_46597_(ladder.m_7495_(), Blocks.f_50069_.m_49966_());
        double ladderHp = RaidServerConfig.SIEGE_LADDER_HP.get();
        // A large HP keeps the ladder standing after the blast. assertSame then shows the same
        // block entity survived with lower health.
        RaidServerConfig.SIEGE_LADDER_HP.set(1000.0);
        try {
            build(raider, AddonItems.BLUEPRINT_SIEGE_LADDER.get(), ladder, 25);
        } finally {
            RaidServerConfig.SIEGE_LADDER_HP.set(ladderHp);
        }
        var placed = assertInstanceOf(SiegeLadderBlockEntity.class, raider.m_183503_().m_7702_(ladder));
        double full = placed.getHealth();
        // The charge goes off four blocks above the ladder's base, at its centre.
        c4(raider, new Vec3(10603.5, 69, 10000.5));
        assertSame(placed, raider.m_183503_().m_7702_(ladder));
        assertTrue(placed.getHealth() < full, full + " -> " + placed.getHealth());
    }

    /** The positions of the crack packets the viewer's client gets after reporting a camera looking along direction. */
    private static List<BlockPos> cracksSeenLooking(ServerPlayer viewer, Vec3 direction) {
        var cracks = new ArrayList<BlockPos>();
        // Only packets sent to this viewer that pass the >= 0 check are recorded, keyed by block
        // position.
        ServerGamePacketListenerImpl.setSentListener((player, packet) -> {
            if (player == viewer && packet instanceof ClientboundBlockDestructionPacket crack && crack.m_131691_() >= 0) {
                cracks.add(crack.m_131690_());
            }
        });
        // Setting the local player makes sendToServer arrive as if it came from the viewer. Both
        // hooks are cleared in finally.
        SimpleChannel.setLocalPlayer(() -> viewer);
        try {
            var up = new Vec3(0, 1, 0);
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SRaidProgressViewPacket(
                    viewer.m_146892_(), direction, up, up.m_82537_(direction), 70.0, 16.0 / 9.0));
        } finally {
            SimpleChannel.setLocalPlayer(null);
            ServerGamePacketListenerImpl.setSentListener(null);
        }
        return cracks;
    }

    @Test
    void raidCracksAreSentOnlyToPlayersLookingAtTheBlock() {
        var owner = standAt("F_Warden", 10700, 10000);
        baseWithWall(owner, 10700, 10000, false);
        var wall = new BlockPos(10702, 65, 10000);
        c4(raider("F_Breacher"), wall);
        // The watcher stands about six blocks south of the wall. Since +z is south, looking along
        // (0, 0, 1) faces away from the wall and (0, 0, -1) faces it.
        var watcher = standAt("F_Watcher", 10702, 10006);
        assertFalse(cracksSeenLooking(watcher, new Vec3(0, 0, 1)).contains(wall));
        assertTrue(cracksSeenLooking(watcher, new Vec3(0, 0, -1)).contains(wall));
    }

    /** A door breaker's cracks cover both halves and are cleared when it dies or the door changes. */
    @Test
    void doorCracksCoverBothHalvesAndClearWithTheirBreaker() {
        TestServer.passLicence();
        var level = TestServer.get().m_129783_();
        var lower = new BlockPos(10900, 65, 10000);
        var door = AddonBlocks.WOOD_DOOR.get().m_49966_();
        level.m_46597_(lower, door);
        level.m_46597_(lower.m_7494_(), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER));
        var zombie = (LivingEntity) EntityType.f_20501_.m_20615_(level);
        int id = zombie.m_142049_();

        // Progress reported on the upper half is recorded under the breaker's id for the lower
        // half, and under id ^ 0x40000000 (bit 30 flipped) for the upper half. E.g. id 5 also
        // gives 1073741829.
        DoorDestroyProgress.update(level, id, lower.m_7494_(), 4);
        assertEquals(Map.entry(lower, 4), level.destroyProgress().get(id));
        assertEquals(Map.entry(lower.m_7494_(), 4), level.destroyProgress().get(id ^ 0x40000000));
        // The breaker's death removes both entries.
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(zombie, DamageSource.f_19318_));
        assertFalse(level.destroyProgress().containsKey(id) || level.destroyProgress().containsKey(id ^ 0x40000000));

        DoorDestroyProgress.update(level, id + 1, lower, 2);
        // A break on the upper half, with no player, counts as a change to the door and clears the
        // progress kept for the lower half.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, lower.m_7494_(), level.m_8055_(lower.m_7494_()), null));
        assertFalse(level.destroyProgress().containsKey(id + 1), "a changed door drops its cracks");
    }
}
