/*
 * Checks blueprint building and the rules around it: each blueprint places its block, a block put
 * there meanwhile is kept, placing outside a base or during a siege is refused, concrete needs
 * pump water, a mail box limit holds, and the base hammer, wire cutters, barbed wire and
 * auto-close doors work. Tests build through build, which aims use at the top face of the block
 * below a position. They send packets through send, which acts as one player for a tick. The text
 * captured during each action is passed to asserts as the failure message.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.*;

import com.lorvolia.mod.data.AutoCloseDoorData;
import com.lorvolia.mod.data.MailBoxData;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SAutoCloseDoorPacket;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.block.entity.WaterPumpBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Each test uses its own coordinates, so blocks and players left behind by other tests do not
 * reach it.
 */
class BuildingJobsTest {

    /** The licence passed, since the mod deletes its own items (blueprints, hammer) while the gate fails. */
    @BeforeAll
    static void passLicence() {
        TestServer.get();
        TestServer.passLicence();
    }

    /** A stone floor at y 64 around (x, z); the player joins and builds a base center at (x, 65, z). */
    private static ServerPlayer baseOwner(String name, int x, int z) {
        var player = TestServer.join(name);
        var level = player.m_183503_();
        // dx and dz run from -16 to 16, 33 by 33 blocks, enough for the pieces placed up to 8
        // blocks out on x and z.
        for (int dx = -16; dx <= 16; dx++) {
            for (int dz = -16; dz <= 16; dz++) {
                level.m_46597_(new BlockPos(x + dx, 64, z + dz), Blocks.f_50069_.m_49966_());
            }
        }
        var center = new BlockPos(x, 65, z);
        build(player, AddonItems.BLUEPRINT_BASE_CENTER.get(), center, 105);
        assertSame(AddonBlocks.BASE_CENTER.get(), level.m_8055_(center).m_60734_());
        return player;
    }

    /** The player steps two blocks south of pos and uses the item on the top face of the block below pos. */
    private static String build(ServerPlayer player, Item item, BlockPos pos, int ticks) {
        // Targets the block below pos on its UP face, so the piece lands on pos.
        return use(player, new ItemStack(item), pos.m_7495_(), Direction.UP, ticks);
    }

    private static String use(ServerPlayer player, ItemStack stack, BlockPos target, Direction face, int ticks) {
        return TestServer.output(() -> {
            // For an UP face standOn comes back to the pos given to build; for a side face it is
            // the target itself. The player always stands two blocks south of it, at y 65.
            var standOn = face == Direction.UP ? target.m_7494_() : target;
            // UP aims at the middle of the target's top face at y + 1; any other face aims at the
            // middle of the south face at z + 1.
            var location = face == Direction.UP
                    ? new Vec3(target.m_123341_() + 0.5, target.m_123342_() + 1, target.m_123343_() + 0.5)
                    : new Vec3(target.m_123341_() + 0.5, target.m_123342_() + 0.5, target.m_123343_() + 1);
            player.m_6034_(standOn.m_123341_() + 0.5, 65, standOn.m_123343_() + 2.5);
            var look = location.m_82546_(player.m_20299_(1.0F));
            player.m_7678_(standOn.m_123341_() + 0.5, 65, standOn.m_123343_() + 2.5,
                    (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_)),
                    (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_))));
            // The stack is held first, since the context takes the item from the main hand; the
            // call then goes to the item of that same stack.
            player.m_8061_(EquipmentSlot.MAINHAND, stack);
            stack.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(location, face, target, false)));
            // The ticks let the timed build or tool action finish before output stops being
            // collected.
            TestServer.tick(ticks);
        });
    }

    private static Block blockAt(ServerPlayer player, BlockPos pos) {
        return player.m_183503_().m_8055_(pos).m_60734_();
    }

    private static BaseCenterBlockEntity center(ServerPlayer player, BlockPos pos) {
        return (BaseCenterBlockEntity) player.m_183503_().m_7702_(pos);
    }

    @Test
    void blueprintsBuildEachBaseBlock() {
        var player = baseOwner("D_Builder", 6000, 6000);
        Object[][] pieces = {
                {AddonItems.BLUEPRINT_WOOD_BLOCK, AddonBlocks.WOOD_BLOCK},
                {AddonItems.BLUEPRINT_FURNACE, AddonBlocks.BASE_FURNACE},
                {AddonItems.BLUEPRINT_GRINDER, AddonBlocks.GRINDER},
                {AddonItems.BLUEPRINT_DEDICATED_STORAGE, AddonBlocks.DEDICATED_STORAGE},
                {AddonItems.BLUEPRINT_WOOD_SIGN, AddonBlocks.WOOD_SIGN},
                {AddonItems.BLUEPRINT_WOOD_FENCE, AddonBlocks.WOOD_FENCE},
                {AddonItems.BLUEPRINT_WOOD_FENCE_GATE, AddonBlocks.WOOD_FENCE_GATE},
                {AddonItems.BLUEPRINT_CHEST, AddonBlocks.WOOD_CHEST},
                {AddonItems.BLUEPRINT_CAMPFIRE, AddonBlocks.BASE_CAMPFIRE},
                {AddonItems.BLUEPRINT_WOOD_STAIRS, AddonBlocks.WOOD_STAIRS},
                {AddonItems.BLUEPRINT_WOOD_DOOR, AddonBlocks.WOOD_DOOR},
        };
        // The first nine pieces sit in a row at z 5996, at x 5992 to 6008 in steps of 2; the rest
        // go to z 5992. Example: i = 10 gives x = 5992 + 2 × 1 = 5994 and z = 5992.
        for (int i = 0; i < pieces.length; i++) {
            var pos = new BlockPos(5992 + 2 * (i % 9), 65, i < 9 ? 5996 : 5992);
            // The registry entries are stored as Object in the array, so each is cast to a
            // Supplier to reach its item or block.
            var item = ((java.util.function.Supplier<? extends Item>) pieces[i][0]).get();
            var block = ((java.util.function.Supplier<? extends Block>) pieces[i][1]).get();
            String out = build(player, item, pos, 35);
            assertSame(block, blockAt(player, pos), item + ": " + out);
        }
        // each placed block is tracked by the base with its hit points
        assertTrue(center(player, new BlockPos(6000, 65, 6000)).hasWipeHitPoints(new BlockPos(5992, 65, 5996)));
        // a wall is three by three
        var wall = new BlockPos(6000, 65, 6006);
        // The wall gets 105 ticks, as the base center does, against 35 for single pieces.
        build(player, AddonItems.BLUEPRINT_WOOD_WALL.get(), wall, 105);
        assertSame(AddonBlocks.WOOD_BLOCK.get(), blockAt(player, wall.m_7494_().m_7494_()));
    }

    @Test
    void aBlockPutAtTheTargetWhileBuildingIsNotOverwritten() {
        var player = baseOwner("D_Overbuilt", 8100, 6000);
        var pos = new BlockPos(8098, 65, 5996);
        // Only 15 ticks pass before a stone block is put at pos; 15 + 20 = 35 ticks in all, the
        // time single pieces are given to finish.
        use(player, new ItemStack(AddonItems.BLUEPRINT_WOOD_BLOCK.get()), pos.m_7495_(), Direction.UP, 15);
        player.m_183503_().m_46597_(pos, Blocks.f_50069_.m_49966_());
        String out = TestServer.output(() -> TestServer.tick(20));
        assertSame(Blocks.f_50069_, blockAt(player, pos), out);
    }

    @Test
    void blueprintRulesRefuseOutsideBaseButNotWire() {
        var player = TestServer.join("D_Outsider");
        var level = player.m_183503_();
        // A 7 by 7 floor and no base center, so the player is outside any base.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                level.m_46597_(new BlockPos(6300 + dx, 64, 6000 + dz), Blocks.f_50069_.m_49966_());
            }
        }
        var pos = new BlockPos(6300, 65, 6000);
        String out = build(player, AddonItems.BLUEPRINT_WOOD_BLOCK.get(), pos, 25);
        assertTrue(level.m_8055_(pos).m_60795_(), out);
        // The refusal message names the player in brackets.
        assertTrue(out.contains("[D_Outsider]") && out.contains("only build this inside your base"), out);
        // barbed wire needs no base
        out = build(player, AddonItems.BLUEPRINT_BARBED_WIRE.get(), pos, 35);
        assertSame(AddonBlocks.BARBED_WIRE.get(), blockAt(player, pos), out);
    }

    @Test
    void concreteNeedsWaterFromTheBasePumps() {
        var player = baseOwner("D_Mason", 6600, 6000);
        var concrete = new BlockPos(6598, 65, 5996);
        // The base has no pump yet, so concrete fails with a message about water.
        String out = build(player, AddonItems.BLUEPRINT_CONCRETE_BLOCK.get(), concrete, 25);
        assertFalse(blockAt(player, concrete) == AddonBlocks.CONCRETE_BLOCK.get(), out);
        assertTrue(out.contains("water"), out);

        var pumpPos = new BlockPos(6604, 65, 5996);
        out = build(player, AddonItems.BLUEPRINT_WATER_PUMP.get(), pumpPos, 35);
        assertSame(AddonBlocks.WATER_PUMP.get(), blockAt(player, pumpPos), out);
        var pump = (WaterPumpBlockEntity) player.m_183503_().m_7702_(pumpPos);
        // 100 water is added by hand instead of waiting for rain; the later concrete must use some
        // of it.
        pump.addStoredWater(100);
        out = build(player, AddonItems.BLUEPRINT_CONCRETE_BLOCK.get(), concrete, 25);
        assertSame(AddonBlocks.CONCRETE_BLOCK.get(), blockAt(player, concrete), out);
        assertTrue(pump.getStoredWater() < 100);
    }

    @Test
    void baseHammerUpgradesWoodToStone() {
        var player = baseOwner("D_Hammer", 6900, 6000);
        var pos = new BlockPos(6898, 65, 5996);
        build(player, AddonItems.BLUEPRINT_WOOD_BLOCK.get(), pos, 25);
        // 64 pebbles in slot 5 supply the upgrade; the hammer works on the south face of pos
        // itself for 200 ticks.
        player.m_150109_().m_6836_(5, new ItemStack(AddonItems.STONE_PEBBLE.get(), 64));
        String out = use(player, new ItemStack(AddonItems.BASE_HAMMER.get()), pos, Direction.SOUTH, 200);
        assertSame(AddonBlocks.STONE_BLOCK.get(), blockAt(player, pos), out);
    }

    @Test
    void autoCloseDoorClosesAnOpenedDoor() throws InterruptedException {
        TestServer.passLicence();
        var player = baseOwner("D_Doorman", 7200, 6000);
        var stranger = TestServer.join("D_DoorStranger");
        var level = player.m_183503_();
        var door = new BlockPos(7198, 65, 5996);
        build(player, AddonItems.BLUEPRINT_WOOD_DOOR.get(), door, 25);
        assertSame(AddonBlocks.WOOD_DOOR.get(), blockAt(player, door));
        // The door's state is rewritten with DoorBlock.f_52727_ true, and the last assert expects
        // it false again.
        level.m_7731_(door, level.m_8055_(door).m_61124_(DoorBlock.f_52727_, true), 10);
        stranger.m_6034_(7198.5, 65, 5998.5);
        // The packet names m_7494_ of door, yet isEnabled is checked at door and turns true only
        // for the owner. A stranger standing next to the door cannot switch it on.
        send(stranger, new C2SAutoCloseDoorPacket(door.m_7494_(), (byte) 1));
        assertFalse(AutoCloseDoorData.get(player.f_8924_).isEnabled(level, door));
        send(player, new C2SAutoCloseDoorPacket(door.m_7494_(), (byte) 1));
        assertTrue(AutoCloseDoorData.get(player.f_8924_).isEnabled(level, door));
        // Real time, 5.1 seconds, passes before one tick, so the close goes by the clock rather
        // than by ticks.
        Thread.sleep(5_100);
        TestServer.tick(1);
        assertFalse(level.m_8055_(door).m_61143_(DoorBlock.f_52727_));
    }

    private static void send(ServerPlayer sender, Object packet) {
        // The supplier names the sender; it is reset in finally so a failed send leaves no player
        // set.
        SimpleChannel.setLocalPlayer(() -> sender);
        try {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(packet);
            // One tick lets the server handle the packet before the caller asserts.
            TestServer.tick(1);
        } finally {
            SimpleChannel.setLocalPlayer(null);
        }
    }

    @Test
    void onlyOneMailBoxPerPlayer() {
        var player = baseOwner("D_Postman", 7500, 6000);
        var first = new BlockPos(7498, 65, 5996);
        build(player, AddonItems.BLUEPRINT_CFM_STRIPPED_OAK_MAIL_BOX.get(), first, 25);
        assertSame(AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get(), blockAt(player, first));
        var second = new BlockPos(7502, 65, 5996);
        // The second box is refused with a message, and canPlace agrees that no further box is
        // allowed for this player.
        String out = build(player, AddonItems.BLUEPRINT_CFM_STRIPPED_OAK_MAIL_BOX.get(), second, 25);
        assertTrue(player.m_183503_().m_8055_(second).m_60795_(), out);
        assertTrue(out.contains("maximum number of mail boxes"), out);
        assertFalse(MailBoxData.get(player.f_8924_).canPlace(player, player.f_19853_.m_46472_(), second));
    }

    @Test
    void barbedWireHurtsAndIsCutByWireCutters() {
        var player = TestServer.join("D_Wirer");
        var level = player.m_183503_();
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                level.m_46597_(new BlockPos(7800 + dx, 64, 6000 + dz), Blocks.f_50069_.m_49966_());
            }
        }
        var wire = new BlockPos(7800, 65, 6000);
        build(player, AddonItems.BLUEPRINT_BARBED_WIRE.get(), wire, 35);
        var victim = TestServer.join("D_WireVictim");
        float health = victim.m_21223_();
        // The block's m_7892_ hook is called directly with the victim, and health must drop.
        level.m_8055_(wire).m_60734_().m_7892_(level.m_8055_(wire), level, wire, victim);
        assertTrue(victim.m_21223_() < health);
        // 45 ticks of wire cutters on the south face leave the position empty.
        String out = use(player, new ItemStack(AddonItems.WIRE_CUTTERS.get()), wire, Direction.SOUTH, 45);
        assertTrue(level.m_8055_(wire).m_60795_(), out);
    }

    @Test
    void placingIsRefusedInABaseUnderSiege() {
        var player = baseOwner("D_Besieged", 7800, 6300);
        var centerPos = new BlockPos(7800, 65, 6300);
        var baseCenter = center(player, centerPos);
        // clearSiege runs in finally, so the mark is removed even when an assert fails.
        baseCenter.markSiege();
        try {
            var pos = new BlockPos(7798, 65, 6296);
            String out = build(player, AddonItems.BLUEPRINT_WOOD_BLOCK.get(), pos, 25);
            assertTrue(player.m_183503_().m_8055_(pos).m_60795_(), out);
            var level = player.m_183503_();
            // A place event for stone, posted straight to the event bus, must be canceled with an
            // "under siege" message.
            var event = new BlockEvent.EntityPlaceEvent(BlockSnapshot.create(level.m_46472_(), level, pos),
                    Blocks.f_50069_.m_49966_(), Blocks.f_50069_.m_49966_(), player);
            out = TestServer.output(() -> MinecraftForge.EVENT_BUS.post(event));
            assertTrue(event.isCanceled());
            assertTrue(out.contains("under siege"), out);
            // The same event for a siege ladder is let through.
            var ladder = new BlockEvent.EntityPlaceEvent(BlockSnapshot.create(level.m_46472_(), level, pos),
                    AddonBlocks.SIEGE_LADDER.get().m_49966_(), Blocks.f_50069_.m_49966_(), player);
            MinecraftForge.EVENT_BUS.post(ladder);
            assertFalse(ladder.isCanceled());
            // a raider may still put up a siege ladder
            var raider = TestServer.join("D_Raider");
            var ladderPos = new BlockPos(7802, 65, 6296);
            // The raider has no base here, yet a siege ladder two blocks east and four north of
            // the center is placed.
            out = build(raider, AddonItems.BLUEPRINT_SIEGE_LADDER.get(), ladderPos, 25);
            assertSame(AddonBlocks.SIEGE_LADDER.get(), blockAt(raider, ladderPos), out);
        } finally {
            baseCenter.clearSiege();
        }
    }
}
