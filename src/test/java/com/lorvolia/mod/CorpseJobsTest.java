/*
 * Checks player corpses on the shared test server: a corpse is created on death, then opened,
 * dismembered and destroyed, and its deathpoint records are cleaned up. The helpers place a joined
 * player at a test-specific x near z 14000.5, find that player's live corpse, pace hits, and read
 * id lists out of the serialized CorpseDeathpointSavedData. The tests cover items moving into the
 * corpse or staying on the player under a game rule, which damage sources count as hits, and how a
 * destroyed corpse's record moves from TrackedCorpses to Owners until the owner logs in again.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvolia.mod.data.CorpseDeathpointSavedData;
import com.lorvolia.mod.world.entity.corpse.CorpseBodyState;
import com.lorvolia.mod.world.entity.corpse.PlayerCorpseEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.IndirectEntityDamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;

import org.junit.jupiter.api.Test;

class CorpseJobsTest {
    /**
     * Places the joined player at (x, 70, 14000.5) with both angle arguments 0. Each test picks a
     * different x band (14000, 14010, 14020) so corpses from different tests stay apart.
     */
    private static ServerPlayer at(String name, double x) {
        ServerPlayer player = TestServer.join(name);
        player.m_7678_(x, 70.0D, 14000.5D, 0.0F, 0.0F);
        return player;
    }

    /**
     * Returns the first corpse entity in the player's level whose dead-player id matches the
     * player and for which m_146910_ is false. It returns null when there is none, and the destroy
     * test relies on that null.
     */
    private static PlayerCorpseEntity corpseOf(ServerPlayer player) {
        return player.m_183503_().entities().stream()
                .filter(e -> e instanceof PlayerCorpseEntity c && player.m_142081_().equals(c.getDeadPlayerUuid()) && !c.m_146910_())
                .map(e -> (PlayerCorpseEntity) e).findFirst().orElse(null);
    }

    private static boolean hit(PlayerCorpseEntity corpse, DamageSource source) throws InterruptedException {
        // The 130 ms pause lets the hit count, since a hit made right after another is ignored, as
        // the dismember test asserts. The method returns whatever m_6469_ reports for a damage
        // amount of 1.
        Thread.sleep(130);
        return corpse.m_6469_(source, 1.0F);
    }

    /** The ids saved under list/field, e.g. TrackedCorpses/CorpseId or Owners/Owner. */
    private static List<UUID> saved(ServerPlayer player, String list, String field) {
        // Serializes the saved data into a fresh CompoundTag and reads the named list with tag
        // type 10, the NBT compound type. Each entry then gives one UUID from the field, so an
        // absent list yields an empty result.
        ListTag entries = CorpseDeathpointSavedData.get(player.f_8924_).m_7176_(new CompoundTag()).m_128437_(list, 10);
        List<UUID> ids = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) ids.add(entries.m_128728_(i).m_128342_(field));
        return ids;
    }

    @Test
    void aDeadPlayerLeavesACorpseWithHisItemsThatAnyoneCanOpen() {
        TestServer.get();
        TestServer.passLicence();
        ServerPlayer hana = at("HHana", 14000.5D);
        ServerPlayer hugo = at("HHugo", 14001.5D);
        // Five items go in slot 0 and three in slot 20, so the corpse's slot mapping can be
        // checked by count.
        hana.m_150109_().f_35974_.set(0, new ItemStack(Items.f_41962_, 5));
        hana.m_150109_().f_35974_.set(20, new ItemStack(Items.f_42778_, 3));

        hana.m_6074_();
        PlayerCorpseEntity corpse = corpseOf(hana);
        assertEquals(14000.5D, corpse.m_20185_(), 0.01D);
        // Player slot 0 lands at HOTBAR_START in the corpse, while slot 20 keeps its index.
        assertEquals(5, corpse.m_8020_(PlayerCorpseEntity.HOTBAR_START).m_41613_());
        assertEquals(3, corpse.m_8020_(20).m_41613_());
        // Every slot of the player's item list is now empty, so the items moved and were not
        // copied.
        assertTrue(hana.m_150109_().f_35974_.stream().allMatch(ItemStack::m_41619_));

        corpse.m_6096_(hugo, InteractionHand.MAIN_HAND);
        // Interacting with another player's corpse changes that player's open-menu field away from
        // the default.
        assertTrue(hugo.f_36096_ != hugo.f_36095_, "the corpse menu is open");
        TestServer.run("leave HHana");
        TestServer.run("leave HHugo");
    }

    @Test
    void onlyPacedPlayerHitsDismemberAndTheLastDestroysAndKeepInventoryLeavesItemsOnThePlayer() throws Exception {
        TestServer.get();
        TestServer.passLicence();
        ServerPlayer ida = at("HIda", 14010.5D);
        ServerPlayer ivo = at("HIvo", 14011.5D);
        ida.m_150109_().f_35974_.set(1, new ItemStack(Items.f_41962_, 2));
        ServerLevel level = ida.m_183503_();
        // The rule is switched on only around the death and turned off in finally, so a failure
        // cannot leave it on for other tests.
        level.m_46469_().set(GameRules.f_46133_, true);
        try {
            ida.m_6074_();
        } finally {
            level.m_46469_().set(GameRules.f_46133_, false);
        }
        PlayerCorpseEntity corpse = corpseOf(ida);
        // With the rule on, the corpse's m_7983_ is true and the two items stay in the player's
        // slot 1.
        assertTrue(corpse.m_7983_());
        assertEquals(2, ida.m_150109_().f_35974_.get(1).m_41613_());

        DamageSource byPlayer = new IndirectEntityDamageSource("player", ivo, ivo);
        // A damage source with no player behind it does not count, and a paced player hit does. An
        // unpaced hit straight after that is refused.
        assertFalse(hit(corpse, DamageSource.f_19318_));
        assertTrue(hit(corpse, byPlayer));
        assertFalse(corpse.m_6469_(byPlayer, 1.0F), "a hit right after another is ignored");
        assertEquals(CorpseBodyState.LEFT_LEG_REMOVED, corpse.getBodyState());
        // Four more paced hits bring the total to five player hits, after which no live corpse of
        // the player is found.
        for (int i = 0; i < 4; i++) hit(corpse, byPlayer);
        assertSame(null, corpseOf(ida));
        TestServer.run("leave HIda");
        TestServer.run("leave HIvo");
    }

    @Test
    void aGoneCorpseRemovesItsDeathpointAtOnceOrAtTheOwnersNextLogin() throws Exception {
        TestServer.get();
        TestServer.passLicence();
        ServerPlayer jan = at("HJan", 14020.5D);
        ServerPlayer kim = at("HKim", 14021.5D);
        jan.m_6074_();
        PlayerCorpseEntity corpse = corpseOf(jan);
        // The death adds the new corpse's id to TrackedCorpses.
        assertTrue(saved(jan, "TrackedCorpses", "CorpseId").contains(corpse.getCorpseId()));

        // The owner leaves before the corpse is destroyed, which sends the cleanup down the
        // offline path.
        TestServer.run("leave HJan");
        DamageSource byPlayer = new IndirectEntityDamageSource("player", kim, kim);
        for (int i = 0; i < 5; i++) hit(corpse, byPlayer);
        TestServer.tick(1);
        // One tick after destruction, the corpse id is gone from TrackedCorpses and the offline
        // owner is listed under Owners.
        assertFalse(saved(kim, "TrackedCorpses", "CorpseId").contains(corpse.getCorpseId()));
        assertTrue(saved(kim, "Owners", "Owner").contains(jan.m_142081_()));

        TestServer.join("HJan");
        // When the owner joins again, the Owners entry is cleared.
        assertFalse(saved(kim, "Owners", "Owner").contains(jan.m_142081_()));
        TestServer.run("leave HJan");
        TestServer.run("leave HKim");
    }
}
