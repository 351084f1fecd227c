/*
 * Checks the base storage, crafting, dedicated storage, water pump, furnace, grinder, chest,
 * sorting and electronic loot container features on a live test server. Most tests build their own
 * base with baseOwner at an x coordinate no other test here uses, then drive the server in one of
 * two ways. They call block and item hooks directly through build and useBlock, or they send
 * client packets through send, which acts as a given player for one tick. Results are read back
 * with count, through block entities or from item entities left in the level.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.*;

import com.craftingdead.core.world.item.ModItems;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SBaseMenuPacket;
import com.lorvolia.mod.network.packets.C2SBaseStorageImportPacket;
import com.lorvolia.mod.network.packets.C2SBaseStorageStackExportPacket;
import com.lorvolia.mod.network.packets.C2SDedicatedStorageResetPacket;
import com.lorvolia.mod.network.packets.C2SPlayerRecipePacket;
import com.lorvolia.mod.network.packets.C2SSortChestPacket;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.inventory.BaseMenu;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.BaseFurnaceBlockEntity;
import com.lorvolia.mod.world.level.block.entity.DedicatedStorageBlockEntity;
import com.lorvolia.mod.world.level.block.entity.ElectronicLootContainerBlockEntity;
import com.lorvolia.mod.world.level.block.entity.GrinderBlockEntity;
import com.lorvolia.mod.world.level.block.entity.WaterPumpBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Players and blocks stay in the level after each test, so every test picks its own coordinates;
 * the one config value changed here is put back in a finally block.
 */
class BaseStorageJobsTest {

    /** The licence passed, since the mod deletes its own items while the gate fails. */
    @BeforeAll
    static void passLicence() {
        TestServer.get();
        TestServer.passLicence();
    }

    /** A stone floor at y 64 around (x, z); the player joins and builds a base center at (x, 65, z). */
    private static ServerPlayer baseOwner(String name, int x, int z) {
        var player = TestServer.join(name);
        var level = player.m_183503_();
        // dx and dz run from -12 to 12, a 25 by 25 square of 625 blocks; the pieces tests place
        // sit at most 4 blocks from the center, well inside it.
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
                level.m_46597_(new BlockPos(x + dx, 64, z + dz), Blocks.f_50069_.m_49966_());
            }
        }
        // The base center gets 105 ticks, three times the 35 most single pieces get; the assert
        // after it stops the test at once if no center was placed.
        build(player, AddonItems.BLUEPRINT_BASE_CENTER.get(), new BlockPos(x, 65, z), 105);
        assertSame(AddonBlocks.BASE_CENTER.get(), level.m_8055_(new BlockPos(x, 65, z)).m_60734_());
        return player;
    }

    /** The player stands two blocks south of pos, looking at its south face (or at the top of the block below). */
    private static BlockHitResult aim(ServerPlayer player, BlockPos pos, boolean top) {
        // With top set, the hit goes to the block below pos on its UP face, at the center of that
        // face, which lies at pos's own y; otherwise it goes to pos on its SOUTH face, at z + 1.
        var target = top ? pos.m_7495_() : pos;
        var location = top ? new Vec3(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5)
                : new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 1);
        // The player is moved before the look vector is taken, so the vector starts from the new
        // spot; the call after it sets the same spot again together with the angles. The y is
        // fixed at 65, so pos is expected at that height.
        player.m_6034_(pos.m_123341_() + 0.5, 65, pos.m_123343_() + 2.5);
        var look = location.m_82546_(player.m_20299_(1.0F));
        // Yaw is atan2(-dx, dz) and pitch is -atan2(dy, horizontal distance), in degrees. Example
        // for the top of (8000, 65, 6000): the player stands at (8000.5, 65, 6002.5) and aims at
        // (8000.5, 65, 6000.5), so dx = 0 and dz = -2, which gives a yaw of 180. If the point from
        // m_20299_ lies above y 65, dy is negative and the pitch comes out positive.
        player.m_7678_(pos.m_123341_() + 0.5, 65, pos.m_123343_() + 2.5,
                (float) Math.toDegrees(Math.atan2(-look.f_82479_, look.f_82481_)),
                (float) -Math.toDegrees(Math.atan2(look.f_82480_, Math.hypot(look.f_82479_, look.f_82481_))));
        return new BlockHitResult(location, top ? Direction.UP : Direction.SOUTH, target, false);
    }

    /**
     * Returns the text TestServer.output collects while the use and the ticks run; callers hand it
     * to their asserts as the failure message.
     */
    private static String build(ServerPlayer player, Item blueprint, BlockPos pos, int ticks) {
        return TestServer.output(() -> {
            var hit = aim(player, pos, true);
            // A UseOnContext built from a player and a hand takes its stack from that hand, so the
            // blueprint must be held before the context is made.
            player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(blueprint));
            blueprint.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
            TestServer.tick(ticks);
        });
    }

    /** A right click on the block, as the engine hands it to the block. */
    private static InteractionResult useBlock(ServerPlayer player, BlockPos pos) {
        // Unlike build, this aims at the south face of pos itself. Tests expect CONSUME for the
        // base owner and FAIL for a stranger.
        var hit = aim(player, pos, false);
        var state = player.m_183503_().m_8055_(pos);
        return state.m_60734_().m_6227_(state, player.m_183503_(), pos, player, InteractionHand.MAIN_HAND, hit);
    }

    private static void send(ServerPlayer sender, Object packet) {
        // The supplier names the sender of the packet. It is cleared in finally, so a failing send
        // does not leave it set for a later call.
        SimpleChannel.setLocalPlayer(() -> sender);
        try {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(packet);
            // One tick follows, so the server handles the packet before the caller asserts on its
            // effect.
            TestServer.tick(1);
        } finally {
            SimpleChannel.setLocalPlayer(null);
        }
    }

    private static int count(ServerPlayer player, Item item) {
        // Sums the stack sizes of every stack in f_35974_ that matches item; the result is 0 when
        // none match.
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    private static void give(ServerPlayer player, int slot, Item item, int count) {
        // Overwrites whatever the slot held.
        player.m_150109_().m_6836_(slot, new ItemStack(item, count));
    }

    @Test
    void baseStorageImportsAndExportsMaterials() {
        var owner = baseOwner("E_Keeper", 8000, 6000);
        var center = new BlockPos(8000, 65, 6000);
        give(owner, 5, AddonItems.STONE_PEBBLE.get(), 64);
        // The owner's click on the center must open a BaseMenu before any storage packets are
        // sent.
        assertEquals(InteractionResult.CONSUME, useBlock(owner, center));
        assertInstanceOf(BaseMenu.class, owner.f_36096_);
        // All 64 pebbles go into the base's storage, and the EXPORT after it hands all 64 back.
        send(owner, new C2SBaseStorageImportPacket(C2SBaseStorageImportPacket.Action.IMPORT));
        assertEquals(0, count(owner, AddonItems.STONE_PEBBLE.get()));
        send(owner, new C2SBaseStorageImportPacket(C2SBaseStorageImportPacket.Action.EXPORT));
        assertEquals(64, count(owner, AddonItems.STONE_PEBBLE.get()));
        // Two shields go in two separate slots, since they stack to one; the SHIELD import takes
        // both.
        give(owner, 6, AddonItems.BASE_SHIELD_NORMAL.get(), 1);
        give(owner, 7, AddonItems.BASE_SHIELD_NORMAL.get(), 1);
        send(owner, new C2SBaseStorageImportPacket(C2SBaseStorageImportPacket.Action.IMPORT,
                C2SBaseStorageImportPacket.Storage.SHIELD));
        assertEquals(0, count(owner, AddonItems.BASE_SHIELD_NORMAL.get()));
        // one stack of shields (they stack to one) comes back
        send(owner, new C2SBaseStorageStackExportPacket(C2SBaseStorageStackExportPacket.Storage.SHIELD, 0));
        assertEquals(1, count(owner, AddonItems.BASE_SHIELD_NORMAL.get()));

        var stranger = TestServer.join("E_StorageThief");
        assertEquals(InteractionResult.FAIL, useBlock(stranger, center));
        // The owner imports the pebbles again first, so the stranger's empty result shows a
        // refusal and not an empty store.
        send(owner, new C2SBaseStorageImportPacket(C2SBaseStorageImportPacket.Action.IMPORT));
        send(stranger, new C2SBaseStorageImportPacket(C2SBaseStorageImportPacket.Action.EXPORT));
        assertEquals(0, count(stranger, AddonItems.STONE_PEBBLE.get()));
    }

    @Test
    void baseAndPlayerRecipesCraft() {
        var owner = baseOwner("E_Crafter", 8200, 6000);
        // Ten pebbles and two blank blueprints; the first craft succeeds and the second leaves the
        // count at one, so it yields nothing.
        give(owner, 5, AddonItems.STONE_PEBBLE.get(), 10);
        give(owner, 8, AddonItems.BLUEPRINT_BLANK.get(), 2);
        useBlock(owner, new BlockPos(8200, 65, 6000));
        send(owner, new C2SBaseStorageImportPacket(C2SBaseStorageImportPacket.Action.IMPORT));
        send(owner, new C2SBaseMenuPacket("Stone Block Blueprint"));
        assertEquals(1, count(owner, AddonItems.BLUEPRINT_STONE_BLOCK.get()));
        send(owner, new C2SBaseMenuPacket("Stone Block Blueprint"));
        assertEquals(1, count(owner, AddonItems.BLUEPRINT_STONE_BLOCK.get()));

        // Seven sticks are enough for one rope through the player recipe, with no base menu
        // needed.
        give(owner, 6, AddonItems.STICK.get(), 7);
        send(owner, new C2SPlayerRecipePacket("Rope", false, null));
        assertEquals(1, count(owner, AddonItems.ROPE.get()));
        give(owner, 7, AddonItems.SCRAP_METAL.get(), 8);
        // With the flag true, the same recipe yields nothing until a recipe book is held in the
        // main hand.
        send(owner, new C2SPlayerRecipePacket("Barbed Wire Blueprint", true, null));
        assertEquals(0, count(owner, AddonItems.BLUEPRINT_BARBED_WIRE.get()));
        owner.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(AddonItems.RECIPE_BOOK.get()));
        send(owner, new C2SPlayerRecipePacket("Barbed Wire Blueprint", true, null));
        assertEquals(1, count(owner, AddonItems.BLUEPRINT_BARBED_WIRE.get()));
    }

    @Test
    void playerRecipeOutputIsDroppedWhenTheInventoryIsFull() {
        var owner = TestServer.join("E_FullCrafter");
        owner.m_6021_(8300.5D, 65.0D, 6000.5D);
        // All 36 slots are filled with full stacks, so the crafted rope has no free slot to go to.
        for (int slot = 0; slot < 36; slot++) {
            give(owner, slot, AddonItems.STONE_PEBBLE.get(), 64);
        }
        give(owner, 0, AddonItems.STICK.get(), 64);
        send(owner, new C2SPlayerRecipePacket("Rope", false, null));
        // 64 - 61 = 3 sticks are spent on the rope.
        assertEquals(61, count(owner, AddonItems.STICK.get()));
        int dropped = owner.m_183503_().entities().stream()
                .filter(e -> e instanceof ItemEntity item && item.m_32055_().m_150930_(AddonItems.ROPE.get()))
                .mapToInt(e -> ((ItemEntity) e).m_32055_().m_41613_()).sum();
        // Rope in the inventory and rope lying as item entities are summed, so the test passes
        // whether the output was kept or dropped.
        assertEquals(1, count(owner, AddonItems.ROPE.get()) + dropped, "the rope is kept or dropped, not lost");
    }

    @Test
    void dedicatedStorageKeepsOneMaterialAndFeedsTheBase() {
        var owner = baseOwner("E_Storer", 8400, 6000);
        // Two blocks west and four north of the center, inside the base.
        var pos = new BlockPos(8398, 65, 5996);
        build(owner, AddonItems.BLUEPRINT_DEDICATED_STORAGE.get(), pos, 25);
        var storage = (DedicatedStorageBlockEntity) owner.m_183503_().m_7702_(pos);
        // The main hand is set to ItemStack.f_41583_ before the first use, so opening the block is
        // not tied to a held item.
        owner.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        assertEquals(InteractionResult.CONSUME, useBlock(owner, pos));
        // Ten pebbles in slot 0 choose the storage's material; slot 1 then refuses scrap metal.
        owner.f_36096_.m_38853_(0).m_5852_(new ItemStack(AddonItems.STONE_PEBBLE.get(), 10));
        assertFalse(owner.f_36096_.m_38853_(1).m_5857_(new ItemStack(AddonItems.SCRAP_METAL.get(), 5)));
        give(owner, 5, AddonItems.STONE_PEBBLE.get(), 10);
        give(owner, 6, AddonItems.SCRAP_METAL.get(), 5);
        give(owner, 8, AddonItems.BLUEPRINT_BLANK.get(), 1);
        // With m_20260_(true) set, a second use moves the held pebbles in: 10 + 10 = 20 stored.
        // The 5 scrap metal stay with the player because they are not the chosen material.
        owner.m_20260_(true);
        assertEquals(InteractionResult.CONSUME, useBlock(owner, pos));
        owner.m_20260_(false);
        assertEquals(20, storage.getStoredItemCount());
        assertEquals(5, count(owner, AddonItems.SCRAP_METAL.get()));

        useBlock(owner, new BlockPos(8400, 65, 6000));
        // The player holds no pebbles now, so the 10 this craft uses come from the dedicated
        // storage: 20 down to 10.
        send(owner, new C2SBaseMenuPacket("Stone Block Blueprint"));
        assertEquals(1, count(owner, AddonItems.BLUEPRINT_STONE_BLOCK.get()));
        assertEquals(10, storage.getStoredItemCount());

        // The reset keeps the selected material while items remain; once the loop has emptied
        // every slot, the same packet clears it.
        send(owner, new C2SDedicatedStorageResetPacket(pos, true));
        assertTrue(storage.hasSelectedMaterial());
        for (int slot = 0; slot < storage.m_6643_(); slot++) {
            storage.m_8016_(slot);
        }
        send(owner, new C2SDedicatedStorageResetPacket(pos, true));
        assertFalse(storage.hasSelectedMaterial());
    }

    @Test
    void waterPumpCollectsRainUnderOpenSky() throws InterruptedException {
        var owner = baseOwner("E_Pumper", 8600, 6000);
        var level = owner.m_183503_();
        // Two pumps four blocks apart; the second gets a stone block three blocks above it as a
        // roof.
        var open = new BlockPos(8598, 65, 5996);
        var roofed = new BlockPos(8602, 65, 5996);
        build(owner, AddonItems.BLUEPRINT_WATER_PUMP.get(), open, 35);
        build(owner, AddonItems.BLUEPRINT_WATER_PUMP.get(), roofed, 35);
        level.m_46597_(roofed.m_6630_(3), Blocks.f_50069_.m_49966_());
        var openPump = (WaterPumpBlockEntity) level.m_7702_(open);
        var roofedPump = (WaterPumpBlockEntity) level.m_7702_(roofed);
        // Rain is switched off again in finally, so an assert failure does not leave the level
        // raining.
        level.setWeather(true, false);
        try {
            TestServer.tick(20);
            // The pump gets more than ten seconds of wall-clock time, with ticks on both sides, so
            // anything that depends on elapsed time has had time to pass.
            Thread.sleep(10_100);
            TestServer.tick(20);
        } finally {
            level.setWeather(false, false);
        }
        // The open pump holds exactly one configured rain amount, so only one collection falls in
        // the window; the roofed pump holds none.
        assertEquals(Configuration.SERVER_CONFIG.waterPumpRainWaterAmount.get(), openPump.getStoredWater());
        assertEquals(0, roofedPump.getStoredWater());
    }

    @Test
    void furnaceSmeltsMetalAndGrinderGrindsGuns() {
        var metalSeconds = Configuration.SERVER_CONFIG.baseFurnaceMetalIngotProcessSeconds;
        int previous = metalSeconds.get();
        // The metal process time is cut to 1 second and restored in finally, so other tests see
        // the configured value.
        metalSeconds.set(1);
        try {
            var owner = baseOwner("E_Smith", 8800, 6000);
            var level = owner.m_183503_();
            var furnacePos = new BlockPos(8798, 65, 5996);
            build(owner, AddonItems.BLUEPRINT_FURNACE.get(), furnacePos, 35);
            var furnace = (BaseFurnaceBlockEntity) level.m_7702_(furnacePos);
            // Two split logs go in the input slot and ten metal in the metal slot; after 60 ticks
            // the metal slot must be empty and the output must hold ingots.
            furnace.m_6836_(BaseFurnaceBlockEntity.INPUT_SLOT, new ItemStack(AddonItems.SPLIT_LOG.get(), 2));
            furnace.m_6836_(BaseFurnaceBlockEntity.METAL_INPUT_SLOT, new ItemStack(AddonItems.METAL.get(), 10));
            TestServer.tick(60);
            assertTrue(furnace.m_8020_(BaseFurnaceBlockEntity.METAL_OUTPUT_SLOT).m_150930_(AddonItems.METAL_INGOT.get()));
            assertTrue(furnace.m_8020_(BaseFurnaceBlockEntity.METAL_INPUT_SLOT).m_41619_());

            var grinderPos = new BlockPos(8802, 65, 5996);
            build(owner, AddonItems.BLUEPRINT_GRINDER.get(), grinderPos, 35);
            var grinder = (GrinderBlockEntity) level.m_7702_(grinderPos);
            // One AK47 in slot 0; after 601 ticks the grinder must be empty, and exactly 12 scrap
            // metal must lie in the level as item entities.
            grinder.m_6836_(0, new ItemStack(ModItems.AK47.get()));
            TestServer.tick(601);
            assertTrue(grinder.m_7983_());
            int scrap = level.entities().stream().filter(e -> e instanceof ItemEntity item
                            && item.m_32055_().m_150930_(AddonItems.SCRAP_METAL.get()))
                    .mapToInt(e -> ((ItemEntity) e).m_32055_().m_41613_()).sum();
            assertEquals(12, scrap);
        } finally {
            metalSeconds.set(previous);
        }
    }

    @Test
    void baseChestIsForMembersAndLeavesALootBag() {
        var owner = baseOwner("E_Chester", 9000, 6000);
        var stranger = TestServer.join("E_ChestThief");
        var level = owner.m_183503_();
        var pos = new BlockPos(8998, 65, 5996);
        build(owner, AddonItems.BLUEPRINT_CHEST.get(), pos, 25);
        // A stranger's use fails while the owner's opens the chest.
        assertEquals(InteractionResult.FAIL, useBlock(stranger, pos));
        assertEquals(InteractionResult.CONSUME, useBlock(owner, pos));
        var chest = (Container) level.m_7702_(pos);
        chest.m_6836_(4, new ItemStack(AddonItems.SCRAP_METAL.get(), 9));
        // After the chest at pos is removed, a LootBagEntity at that position must hold the 9
        // scrap metal from slot 4 as one stack.
        level.m_46961_(pos, false);
        var bag = level.entities().stream().filter(LootBagEntity.class::isInstance).map(LootBagEntity.class::cast)
                .filter(e -> e.m_142538_().equals(pos)).findFirst().orElseThrow();
        assertTrue(java.util.stream.IntStream.range(0, bag.m_6643_())
                .anyMatch(i -> bag.m_8020_(i).m_150930_(AddonItems.SCRAP_METAL.get()) && bag.m_8020_(i).m_41613_() == 9));
        // The stranger may use the bag: afterwards their f_36096_ is no longer the same menu as
        // f_36095_.
        bag.m_6096_(stranger, InteractionHand.MAIN_HAND);
        assertNotSame(stranger.f_36095_, stranger.f_36096_);
    }

    @Test
    void sortMergesTheOpenChest() {
        var owner = baseOwner("E_Sorter", 9200, 6000);
        var pos = new BlockPos(9198, 65, 5996);
        build(owner, AddonItems.BLUEPRINT_CHEST.get(), pos, 25);
        useBlock(owner, pos);
        var chest = ((ChestMenu) owner.f_36096_).m_39261_();
        // Pebbles split 5 and 5 across slots 3 and 20, and sticks sit in slot 10, so sorting has
        // both a merge and a move to do.
        chest.m_6836_(3, new ItemStack(AddonItems.STONE_PEBBLE.get(), 5));
        chest.m_6836_(10, new ItemStack(AddonItems.STICK.get(), 2));
        chest.m_6836_(20, new ItemStack(AddonItems.STONE_PEBBLE.get(), 5));
        send(owner, new C2SSortChestPacket());
        // Two kinds of item must end up in slots 0 and 1 only, and every later slot must be empty.
        // The order is not fixed, so the merged 10 pebbles may sit in either slot.
        assertFalse(chest.m_8020_(0).m_41619_());
        assertFalse(chest.m_8020_(1).m_41619_());
        assertTrue(java.util.stream.IntStream.range(2, chest.m_6643_()).allMatch(i -> chest.m_8020_(i).m_41619_()));
        assertTrue(chest.m_8020_(0).m_41613_() == 10 || chest.m_8020_(1).m_41613_() == 10);
    }

    @Test
    void electronicContainerIsStockedAndRefilledAfterItsDelay() {
        var player = TestServer.join("E_Scavenger");
        var level = player.m_183503_();
        var pos = new BlockPos(9400, 65, 6000);
        level.m_46597_(pos, AddonBlocks.OLD_COMPUTER_BROKEN.get().m_49966_());
        // One tick after the block is placed, the container must already be stocked.
        TestServer.tick(1);
        var laptop = (ElectronicLootContainerBlockEntity) level.m_7702_(pos);
        assertFalse(laptop.m_7983_());
        assertFalse(laptop.m_7013_(0, new ItemStack(AddonItems.STICK.get())));
        for (int slot = 0; slot < laptop.m_6643_(); slot++) {
            // Each slot holds either nothing or electronic signals; a stick is refused by slot 0.
            assertTrue(laptop.m_8020_(slot).m_41619_() || laptop.m_8020_(slot).m_150930_(AddonItems.ELECTRONIC_SIGNAL.get()));
            laptop.m_8016_(slot);
        }
        // Twenty ticks after being emptied it stays empty, so there is no instant refill.
        TestServer.tick(20);
        assertTrue(laptop.m_7983_());
        // the chunk comes back after the refill time has passed
        CompoundTag tag = laptop.m_187482_();
        // RefillTimestamp is in milliseconds, like System.currentTimeMillis; saving the tag,
        // changing it and loading it back avoids waiting out the real delay.
        tag.m_128356_("RefillTimestamp", System.currentTimeMillis() - 1);
        laptop.m_142466_(tag);
        TestServer.tick(1);
        assertFalse(laptop.m_7983_());
    }
}
