/*
 * Checks sleeping bags on the test server, from placing them with blueprints to choosing one after
 * death. standAt lays a stone floor and places the player; build uses a blueprint on the floor and
 * ticks until the build should be done, returning the printed output. bags reads the saved entries
 * by writing SleepingBagData into a fresh CompoundTag, and bagOf picks the caller's bag from them.
 * Each test uses its own area (12000, 12100, 12700) and its own player names, and removes its
 * player with "leave" at the end.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvolia.mod.data.SleepingBagData;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SSleepingBagRespawnPacket;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;

class SleepingBagJobsTest {
    /** A stone floor around (x, 64, z), the player standing on it two blocks south. */
    private static ServerPlayer standAt(String name, int x, int z) {
        ServerPlayer player = TestServer.join(name);
        // dx and dz run from -12 to 12, a 25 by 25 floor of 625 blocks at y 64.
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -12; dz <= 12; dz++) {
                player.m_183503_().m_46597_(new BlockPos(x + dx, 64, z + dz), Blocks.f_50069_.m_49966_());
            }
        }
        // The +0.5 offsets centre the player on a block at y 65, above the floor and two blocks
        // along +z from the target spot.
        player.m_6034_(x + 0.5, 65, z + 2.5);
        return player;
    }

    /** Holds a blueprint on the floor block under (x, 65, z) until its build is done. */
    private static String build(ServerPlayer player, Item blueprint, int x, int z) {
        BlockPos pos = new BlockPos(x, 65, z);
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(blueprint));
        // The hit targets the floor block below pos with its top face, so the blueprint builds at
        // y 65.
        BlockHitResult hit = new BlockHitResult(new Vec3(x + 0.5, 65, z + 0.5), Direction.UP, pos.m_7495_(), false);
        return TestServer.output(() -> {
            blueprint.m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
            // The 105 ticks must cover the build time; the captured output is returned so a failed
            // assertion can show it.
            TestServer.tick(105);
        });
    }

    /** The player's own bag: the saved entries are in no particular order. */
    private static UUID bagOf(ServerPlayer player) {
        // Entries are matched on OwnerId because their order is not fixed; orElseThrow fails the
        // test if the player has no bag.
        return bags(player).stream().map(CompoundTag.class::cast)
                .filter(entry -> entry.m_128342_("OwnerId").equals(player.m_142081_()))
                .map(entry -> entry.m_128342_("Id")).findFirst().orElseThrow();
    }

    private static ListTag bags(ServerPlayer player) {
        // 10 is the NBT type id for compound tags, so only compound entries are read from
        // "Entries".
        return SleepingBagData.get(player.f_8924_).m_7176_(new CompoundTag()).m_128437_("Entries", 10);
    }

    /**
     * A bag built inside the player's base is saved. A second bag in the same base is refused, so
     * the count stays at one. Breaking the first bag removes its entry after one tick.
     */
    @Test
    void aBagPlacedInOwnBaseIsSavedOnePerBaseAndGoneWhenBroken() {
        ServerPlayer gwen = standAt("GGwen", 12000, 12000);
        build(gwen, AddonItems.BLUEPRINT_BASE_CENTER.get(), 12000, 12000);
        assertTrue(gwen.m_183503_().m_7702_(new BlockPos(12000, 65, 12000)) instanceof BaseCenterBlockEntity);

        String out = build(gwen, AddonItems.BLUEPRINT_SLEEPING_BAG.get(), 12003, 12003);
        assertEquals(1, SleepingBagData.get(gwen.f_8924_).getEntriesFor(gwen).size(), out);
        assertTrue(gwen.m_183503_().m_8055_(new BlockPos(12003, 65, 12003)).m_60713_(AddonBlocks.SLEEPING_BAG.get()));

        out = build(gwen, AddonItems.BLUEPRINT_SLEEPING_BAG.get(), 12006, 12006);
        assertEquals(1, SleepingBagData.get(gwen.f_8924_).getEntriesFor(gwen).size(), out);
        assertTrue(gwen.m_183503_().m_8055_(new BlockPos(12006, 65, 12006)).m_60795_(), out);

        // The bag block is removed straight from the level, without a player; the tick lets the
        // saved data drop the entry.
        gwen.m_183503_().m_46961_(new BlockPos(12003, 65, 12003), false);
        TestServer.tick(1);
        assertEquals(0, SleepingBagData.get(gwen.f_8924_).getEntriesFor(gwen).size());
        TestServer.run("leave GGwen");
    }

    /**
     * A bag choice sent after death must respawn the player at the bag. A choice naming a bag that
     * does not exist must do nothing.
     */
    @Test
    void aDeadPlayerChoosingHisBagRespawnsThereAndKeepsHisOwnSpawn() {
        ServerPlayer hal = standAt("GHal", 12100, 12100);
        build(hal, AddonItems.BLUEPRINT_BASE_CENTER.get(), 12100, 12100);
        build(hal, AddonItems.BLUEPRINT_SLEEPING_BAG.get(), 12104, 12104);
        UUID bag = bagOf(hal);

        hal.m_6074_();
        // setLocalPlayer makes sendToServer handle the packet as if hal sent it; finally clears it
        // so later tests do not inherit that sender.
        SimpleChannel.setLocalPlayer(() -> hal);
        try {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SSleepingBagRespawnPacket(UUID.randomUUID()));
            // A random UUID matches no bag, so the player list still holds the same player object,
            // meaning no respawn took place.
            assertSame(hal, hal.f_8924_.m_6846_().m_11255_("GHal"), "an unknown bag respawns nobody");
            PacketChannel.PLAY.getSimpleChannel().sendToServer(new C2SSleepingBagRespawnPacket(bag));
        } finally {
            SimpleChannel.setLocalPlayer(null);
        }
        // After a valid choice, the name lookup returns the new player, placed at the bag's x and
        // z of 12104 with m_8961_ still null.
        ServerPlayer respawned = hal.f_8924_.m_6846_().m_11255_("GHal");
        assertNotNull(respawned);
        assertTrue(respawned.m_6084_());
        assertEquals(12104, respawned.m_142538_().m_123341_());
        assertEquals(12104, respawned.m_142538_().m_123343_());
        assertEquals(null, respawned.m_8961_());
        TestServer.run("leave GHal");
    }

    /**
     * Drives the respawn hook step by step. preparePendingRespawn with true makes the position
     * empty, so the normal spawn is used. After a new request, preparing with false yields a point
     * near the bag.
     */
    @Test
    void theRespawnHookGivesTheBagsPositionOnlyForAConfirmedChoice() {
        ServerPlayer ida = standAt("GIda", 12700, 12700);
        build(ida, AddonItems.BLUEPRINT_BASE_CENTER.get(), 12700, 12700);
        build(ida, AddonItems.BLUEPRINT_SLEEPING_BAG.get(), 12704, 12704);
        UUID bag = bagOf(ida);
        ida.m_6074_();
        SleepingBagData data = SleepingBagData.get(ida.f_8924_);
        try {
            assertTrue(data.requestRespawn(ida, bag));
            // The spawn read before the choice is the fallback given to the first position query.
            BlockPos spawn = ida.m_8961_();
            // As PlayerListMixin does: confirm the choice when the respawn starts, then ask for the position.
            data.preparePendingRespawn(ida, true);
            assertTrue(data.getPendingRespawnPosition(ida, ida.m_183503_(), spawn).isEmpty(), "keeping everything skips the bag");
            assertTrue(data.requestRespawn(ida, bag));
            data.preparePendingRespawn(ida, false);
            Vec3 position = data.getPendingRespawnPosition(ida, ida.m_183503_(), ida.m_8961_()).orElseThrow();
            // The expected point reuses the result's own y, so only x and z count. A squared
            // distance below 4 means within 2 blocks of the bag block's centre, 12704.5.
            assertTrue(position.m_82557_(new Vec3(12704.5D, position.f_82480_, 12704.5D)) < 4.0D, position.toString());
        } finally {
            // Placed in finally, so the pending respawn is completed even when an assertion fails.
            data.completePendingRespawn(ida);
            TestServer.run("leave GIda");
        }
    }
}
