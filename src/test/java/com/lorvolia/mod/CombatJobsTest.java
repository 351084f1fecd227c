/*
 * Drives grenades, effects, food, creatures, packets and crafting on the running server, with one
 * stone floor per test at its own x (24000 up to 25200). Helpers build the floor and set a player
 * on it, throw a grenade by using the item after setting the player's pitch to 90, collect the
 * live grenades near a player, send a client packet as a chosen player, and spawn a fly tamed by
 * its owner. Tests that wait on the world tick the server one step at a time with an upper bound
 * and then assert, so a condition that never comes fails instead of hanging.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorvolia.mod.api.event.GrenadeThrowEvent;
import com.lorvolia.mod.world.effect.AddonEffectTypes;
import com.lorvolia.mod.world.entity.grenade.DecoyGrenadeEntity;
import com.lorvolia.mod.world.entity.grenade.C4ExplosiveEntity;
import com.lorvolia.mod.world.entity.grenade.Grenade;
import com.lorvolia.mod.world.entity.grenade.PipeBombEntity;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.AdvancedHorseArmorItem;
import com.lorvolia.mod.world.item.GrenadeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.craftingdead.core.event.HandcuffPlayerEvent;
import com.craftingdead.core.world.entity.extension.LivingExtension;
import com.lorvolia.mod.world.level.biome.AddonBiomes;

import com.craftingdead.core.network.message.play.HitMessage;
import com.craftingdead.core.world.item.ModItems;
import com.craftingdead.survival.world.item.SurvivalItems;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.entity.animal.FlyEntity;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.C2SFlyTargetPacket;
import com.lorvolia.mod.network.packets.C2SPickupItemEntityPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.IndirectEntityDamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.network.chat.TextComponent;
import org.junit.jupiter.api.Test;

/** Combat, creatures and items. */
class CombatJobsTest {
    /** A player standing on a stone floor at x, away from the other groups. */
    private static ServerPlayer standOnFloor(String name, int x) {
        // The floor is 13 by 13 blocks (dx and dz from -6 to 6) at y 63, centred on x and z 0. The
        // player then goes to x + 0.5, 64, 0.5, above its middle block. A second call with the
        // same x rebuilds the same floor and puts that player on the same spot.
        ServerPlayer player = TestServer.join(name);
        ServerLevel level = player.m_183503_();
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -6; dz <= 6; dz++) {
                level.m_46597_(new BlockPos(x + dx, 63, dz), Blocks.f_50069_.m_49966_());
            }
        }
        player.m_6021_(x + 0.5D, 64.0D, 0.5D);
        return player;
    }

    private static List<Grenade> grenadesNear(ServerPlayer player) {
        List<Grenade> found = new ArrayList<>();
        for (Entity entity : player.m_183503_().entities()) {
            // A grenade counts only when m_146910_ is false and its m_20280_ against the player
            // stays below 400.0. The pipe bomb and decoy tests take the first match as their own
            // throw.
            if (entity instanceof Grenade grenade && !grenade.m_146910_() && grenade.m_20280_(player) < 400.0D) {
                found.add(grenade);
            }
        }
        return found;
    }

    /** The player throws the grenade in his hand (looking down), as a right click does. */
    private static void throwGrenade(ServerPlayer player, GrenadeItem item) {
        player.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(item));
        player.m_146926_(90.0F);
        item.m_7203_(player.m_183503_(), player, InteractionHand.MAIN_HAND);
    }

    @Test
    void thrownGasGrenadePoisonsPlayersAround() {
        ServerPlayer player = standOnFloor("MGas", 24000);
        ServerPlayer victim = standOnFloor("MGasVictim", 24000);
        // The victim is moved to 24001.0, half a block east of the thrower at 24000.5.
        victim.m_6021_(24001.0D, 64.0D, 0.5D);
        throwGrenade(player, AddonItems.GAS_GRENADE.get());
        assertFalse(grenadesNear(player).isEmpty(), "the grenade was thrown");
        // Up to 200 single ticks, stopping as soon as the victim has the poison effect; the
        // assertion after the loop fails if it never comes.
        for (int i = 0; i < 200 && !victim.m_21023_(AddonEffectTypes.POISON.get()); i++) {
            TestServer.tick(1);
        }
        assertTrue(victim.m_21023_(AddonEffectTypes.POISON.get()));
    }

    @Test
    void flashGrenadeDeafensPlayersAround() {
        ServerPlayer player = standOnFloor("MFlash", 24100);
        // The victim stands on the same spot as the thrower.
        ServerPlayer victim = standOnFloor("MFlashVictim", 24100);
        throwGrenade(player, AddonItems.FLASH_GRENADE.get());
        for (int i = 0; i < 200 && !victim.m_21023_(AddonEffectTypes.DEAFENED.get()); i++) {
            TestServer.tick(1);
        }
        assertTrue(victim.m_21023_(AddonEffectTypes.DEAFENED.get()));
    }

    @Test
    void pipeBombAttractsOnLandingThenExplodes() {
        ServerPlayer player = standOnFloor("MPipe", 24200);
        throwGrenade(player, AddonItems.PIPE_BOMB.get());
        PipeBombEntity bomb = (PipeBombEntity) grenadesNear(player).get(0);
        // Ticks until the bomb reports attracting, at most 100 ticks; then 170 more ticks must
        // carry it through its fuse.
        for (int i = 0; i < 100 && !bomb.isAttracting(); i++) {
            TestServer.tick(1);
        }
        assertTrue(bomb.isAttracting(), "beeping and attracting once it lies still");
        // Health is read after landing; the thrower stays on the bomb's floor and must have less
        // health after the fuse.
        float health = player.m_21223_();
        TestServer.tick(170);
        assertTrue(bomb.m_146910_(), "exploded after its fuse");
        assertTrue(player.m_21223_() < health, "the explosion hurt the thrower standing on it");
    }

    @Test
    void decoyActivatesOnLandingThenGoesOff() {
        ServerPlayer player = standOnFloor("MDecoy", 24300);
        throwGrenade(player, AddonItems.DECOY_GRENADE.get());
        DecoyGrenadeEntity decoy = (DecoyGrenadeEntity) grenadesNear(player).get(0);
        for (int i = 0; i < 100 && !decoy.isActivated(); i++) {
            TestServer.tick(1);
        }
        assertTrue(decoy.isActivated());
        // 510 ticks past activation, after which the decoy is expected to have gone off.
        TestServer.tick(510);
        assertTrue(decoy.m_146910_(), "gone off when its time ran out");
    }

    @Test
    void cancelledThrowKeepsTheGrenadeInHand() {
        ServerPlayer player = standOnFloor("MCancel", 24400);
        // Cancels only this player's throws, so a GrenadeThrowEvent from another test's player is
        // left alone.
        Consumer<GrenadeThrowEvent> cancel = event -> {
            if (event.getPlayer() == player) {
                event.setCanceled(true);
            }
        };
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, GrenadeThrowEvent.class, cancel);
        try {
            throwGrenade(player, AddonItems.FRAG_GRENADE.get());
        } finally {
            // Unregistered in finally, so the cancelling listener never outlives this test, even
            // when the throw throws.
            MinecraftForge.EVENT_BUS.unregister(cancel);
        }
        // A cancelled throw spawns no grenade, and the grenade item is expected to still be in the
        // main hand.
        assertTrue(grenadesNear(player).isEmpty());
        assertTrue(player.m_21205_().m_150930_(AddonItems.FRAG_GRENADE.get()));
    }

    @Test
    void wienerSchnitzelCuresHealsAndMakesAGiantImmuneToAttacks() {
        TestServer.get();
        TestServer.passLicence();
        ServerPlayer player = standOnFloor("MSchnitzel", 24500);
        // Poison lasting 600 ticks at amplifier 0 gives the schnitzel something to cure.
        player.m_7292_(new MobEffectInstance(AddonEffectTypes.POISON.get(), 600, 0));
        player.m_21153_(4.0F);
        ItemStack schnitzel = new ItemStack(AddonItems.WIENER_SCHNITZEL.get());
        schnitzel.m_41720_().m_5922_(schnitzel, player.m_183503_(), player);
        assertFalse(player.m_21023_(AddonEffectTypes.POISON.get()));
        assertEquals(player.m_21233_(), player.m_21223_());
        assertTrue(player.m_21023_(MobEffects.f_19605_));
        assertTrue(player.m_21023_(AddonEffectTypes.GIANT.get()));
        // A 5.0 damage hit is refused while the player is a giant, and health stays at the value
        // checked just above.
        assertFalse(player.m_6469_(DamageSource.f_19318_, 5.0F), "a giant is not hurt");
        assertEquals(player.m_21233_(), player.m_21223_());
    }

    @Test
    void litCampfireGivesRegenerationUntilThePlayerWalksAway() {
        TestServer.get();
        TestServer.passLicence();
        ServerPlayer player = standOnFloor("MCampfire", 24600);
        BlockPos campfire = new BlockPos(24601, 64, 1);
        // The lit campfire sits diagonally beside the player's block (24601, 64, 1 against
        // 24600.5, 64, 0.5). The test waits 21 ticks before checking, and another 21 after the
        // move.
        player.m_183503_().m_46597_(campfire, Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, true));
        TestServer.tick(21);
        assertTrue(player.m_21023_(MobEffects.f_19605_));
        // Moved 40 blocks away on both x and z before the second wait.
        player.m_6021_(24640.5D, 64.0D, 40.5D);
        TestServer.tick(21);
        assertFalse(player.m_21023_(MobEffects.f_19605_));
    }

    @Test
    void handcuffingIsRefusedInASafeZone() {
        ServerPlayer performer = standOnFloor("MCuffer", 24700);
        ServerPlayer target = standOnFloor("MCuffed", 24700);
        ServerLevel level = performer.m_183503_();
        HandcuffPlayerEvent outside = new HandcuffPlayerEvent(LivingExtension.getOrThrow(performer), LivingExtension.getOrThrow(target));
        // Outside the zone nothing cancels the event, so post returns false.
        assertFalse(MinecraftForge.EVENT_BUS.post(outside));
        // The level's biome is switched to SAFEZONE for the inside check and reset with
        // setBiome(null) in finally, so later tests on this level see it unchanged.
        level.setBiome(Holder.of(AddonBiomes.SAFEZONE.getKey(), AddonBiomes.SAFEZONE.get()));
        try {
            HandcuffPlayerEvent inside = new HandcuffPlayerEvent(LivingExtension.getOrThrow(performer), LivingExtension.getOrThrow(target));
            // The refusal cancels the event and sends the performer, MCuffer, the refusal message.
            String out = TestServer.output(() -> assertTrue(MinecraftForge.EVENT_BUS.post(inside)));
            assertTrue(out.contains("[MCuffer]") && out.contains("You are not allowed to handcuff players here."), out);
        } finally {
            level.setBiome(null);
        }
    }

    /**
     * Sends the packet as if from the sender's client; the local player is cleared in finally,
     * even when the send throws.
     */
    private static void sendFrom(ServerPlayer sender, Object packet) {
        SimpleChannel.setLocalPlayer(() -> sender);
        try {
            PacketChannel.PLAY.getSimpleChannel().sendToServer(packet);
        } finally {
            SimpleChannel.setLocalPlayer(null);
        }
    }

    @Test
    void pickupPacketTakesAnItemInRangeOnly() {
        ServerPlayer player = standOnFloor("MPickup", 24800);
        ServerLevel level = player.m_183503_();
        // A stack of 3 lies about one block away and a stack of 5 about 30 blocks away; both are
        // asked for with the same kind of packet.
        ItemEntity near = new ItemEntity(level, 24801.5D, 64.0D, 0.5D, new ItemStack(Items.f_42778_, 3));
        ItemEntity far = new ItemEntity(level, 24830.5D, 64.0D, 0.5D, new ItemStack(Items.f_42778_, 5));
        level.m_7967_(near);
        level.m_7967_(far);
        sendFrom(player, new C2SPickupItemEntityPacket(near.m_142081_(), true));
        sendFrom(player, new C2SPickupItemEntityPacket(far.m_142081_(), true));
        // Slots 0 and 1 summed must give 3: the near stack is taken and the far 5 are not, which
        // would have made 8.
        assertEquals(3, player.m_150109_().m_8020_(0).m_41613_() + player.m_150109_().m_8020_(1).m_41613_());
        assertTrue(near.m_146910_());
        assertFalse(far.m_146910_(), "out of pickupItemEntityRange");
    }

    @Test
    void meleeHitSendsAHitMarkerToTheAttacker() {
        TestServer.get();
        TestServer.passLicence();
        ServerPlayer attacker = standOnFloor("MHitter", 24900);
        ServerPlayer victim = standOnFloor("MHitVictim", 24900);
        victim.m_6021_(24901.5D, 64.0D, 0.5D);
        // Both players finish new-player protection first, since the hit has to land.
        UserDataProvider.completeNewPlayerProtection(attacker);
        UserDataProvider.completeNewPlayerProtection(victim);
        List<Object> sent = new ArrayList<>();
        // Only packets addressed to the attacker are kept; the listener is cleared in finally.
        SimpleChannel.setSentListener((target, packet) -> {
            if (target.getTarget() == attacker) {
                sent.add(packet);
            }
        });
        try {
            victim.m_6469_(new IndirectEntityDamageSource("player", attacker, attacker), 2.0F);
        } finally {
            SimpleChannel.setSentListener(null);
        }
        // Passes when one kept packet is a HitMessage naming the victim's entity id; the list is
        // printed on failure.
        assertTrue(sent.stream().anyMatch(packet -> packet instanceof HitMessage hit && hit.entityId() == victim.m_142049_()), sent.toString());
    }

    /** A fly at x, y, z, tamed by the owner's right click with a rotten apple. */
    private static FlyEntity tamedFly(ServerPlayer owner, double x, double y, double z) {
        FlyEntity fly = AddonEntityTypes.FLY.get().m_20615_(owner.m_183503_());
        fly.m_6021_(x, y, z);
        owner.m_183503_().m_7967_(fly);
        owner.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(SurvivalItems.ROTTEN_APPLE.get()));
        fly.m_6096_(owner, InteractionHand.MAIN_HAND);
        return fly;
    }

    @Test
    void flyIsTamedWithRottenFruitAndSentToSleepByItsOwner() throws Exception {
        ServerPlayer owner = standOnFloor("MFlyOwner", 25000);
        FlyEntity fly = tamedFly(owner, 25001.5D, 64.0D, 0.5D);
        assertTrue(fly.m_21830_(owner));
        // A fresh taming leaves the fly SELECTED. Right clicks by the owner then switch it to
        // SLEEPING, with a message to him, and back to SELECTED.
        assertEquals(FlyEntity.FlyMode.SELECTED, fly.getFlyMode());

        String out = TestServer.output(() -> fly.m_6096_(owner, InteractionHand.MAIN_HAND));
        assertEquals(FlyEntity.FlyMode.SLEEPING, fly.getFlyMode());
        assertTrue(out.contains("[MFlyOwner]") && out.contains("Your fly is asleep and stays here."), out);
        fly.m_6096_(owner, InteractionHand.MAIN_HAND);
        assertEquals(FlyEntity.FlyMode.SELECTED, fly.getFlyMode());
    }

    /** A tamed fly carrying its owner's C4, sent through binoculars at a player, flies to him and blows up. */
    @Test
    void kamikazeFlySentThroughBinocularsAtAPlayerFliesThereAndItsC4GoesOff() {
        ServerPlayer owner = standOnFloor("MKamikaze", 25200);
        ServerPlayer victim = standOnFloor("MKamikazeVictim", 25200);
        // The victim stands 6 blocks east of the owner's spot.
        victim.m_6021_(25206.5D, 64.0D, 0.5D);
        UserDataProvider.completeNewPlayerProtection(owner);
        UserDataProvider.completeNewPlayerProtection(victim);
        ServerLevel level = owner.m_183503_();
        // Fly and C4 start at the same point, one block up and 3 blocks along z from the owner;
        // one tick later the fly must report the charge attached.
        FlyEntity fly = tamedFly(owner, 25200.5D, 65.0D, 3.5D);
        C4ExplosiveEntity c4 = new C4ExplosiveEntity(owner, level);
        c4.m_6034_(25200.5D, 65.0D, 3.5D);
        level.m_7967_(c4);
        TestServer.tick(1);
        assertTrue(fly.hasAttachedC4());

        owner.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(ModItems.BINOCULARS.get()));
        // m_146922_(-90.0F) is applied to the owner before the binoculars are used, and the target
        // packet then names the victim.
        owner.m_146922_(-90.0F);
        owner.m_21205_().m_41720_().m_7203_(level, owner, InteractionHand.MAIN_HAND);
        sendFrom(owner, C2SFlyTargetPacket.entity(victim.m_142081_()));
        assertTrue(fly.isAttackingTarget());
        // Up to 200 ticks while the C4 is still attached. Then the charge, the fly's closeness to
        // the victim (below 4.0) and the blast damage are checked.
        for (int i = 0; i < 200 && fly.hasAttachedC4(); i++) {
            TestServer.tick(1);
        }
        assertTrue(c4.m_146910_(), "the charge went off");
        assertTrue(fly.m_20280_(victim) < 4.0D, fly + " at " + victim);
        assertTrue(victim.m_21223_() < victim.m_21233_(), "hit by the blast");
    }

    @Test
    void advancedHorseArmorAddsSpeedAndJumpAndCutsDamage() {
        TestServer.get();
        TestServer.passLicence();
        ServerLevel level = TestServer.get().m_129783_();
        Horse horse = EntityType.f_20457_.m_20615_(level);
        horse.m_6021_(25100.5D, 64.0D, 0.5D);
        level.m_7967_(horse);
        // Attribute values are read before the armor goes on, so the bonuses can be compared after
        // one tick.
        double speed = horse.m_21133_(Attributes.f_22279_);
        double jump = horse.m_21133_(Attributes.f_22288_);
        AdvancedHorseArmorItem armor = (AdvancedHorseArmorItem) AddonItems.STEEL_HORSE_ARMOR.get();
        horse.m_8061_(EquipmentSlot.CHEST, new ItemStack(armor));
        TestServer.tick(1);
        assertEquals(speed + armor.getSpeedBonus(), horse.m_21133_(Attributes.f_22279_), 1.0E-6D);
        assertEquals(jump + armor.getJumpBonus(), horse.m_21133_(Attributes.f_22288_), 1.0E-6D);

        float health = horse.m_21223_();
        horse.m_6469_(DamageSource.f_19318_, 8.0F);
        // Damage is scaled by 1 minus the armor's reduction: with a reduction of 0.25, the 8.0 hit
        // takes 6.0 health.
        assertEquals(health - 8.0F * (1.0F - armor.getDamageReduction()), horse.m_21223_(), 1.0E-4F);
    }

    /** The shipped tcdeuaddons:chalk_transfer recipe, as the server loads it, names a weapon after a named chalk. */
    @Test
    void chalkTransferRecipeCopiesTheChalksNameOntoAWeapon() {
        ServerLevel level = TestServer.get().m_129783_();
        // A 3 by 3 grid with no menu; slot 0 is the top-left corner and slot 4 the centre.
        CraftingContainer grid = new CraftingContainer(null, 3, 3);
        ItemStack chalk = new ItemStack(AddonItems.CHALK.get());
        grid.m_6836_(0, chalk);
        grid.m_6836_(4, new ItemStack(ModItems.AK47.get()));
        assertTrue(level.m_7465_().m_44015_(RecipeType.CRAFTING, grid, level).isEmpty(), "an unnamed chalk has no name to give");

        // Once the chalk carries a name, the grid matches the chalk_transfer recipe.
        chalk.m_41714_(new TextComponent("M North gate"));
        var recipe = level.m_7465_().m_44015_(RecipeType.CRAFTING, grid, level).orElseThrow();
        assertEquals(new ResourceLocation("tcdeuaddons", "chalk_transfer"), recipe.m_6423_());
        // The result is a new AK47 stack bearing the chalk's name; the weapon in slot 4 is checked
        // afterwards to be left as it was.
        ItemStack result = recipe.m_5874_(grid);
        assertEquals(ModItems.AK47.get(), result.m_41720_());
        assertEquals("M North gate", result.m_41786_().getString());
        assertFalse(grid.m_8020_(4).m_41788_(), "the weapon in the grid is left as it was");

        // A third item in slot 8, the bottom-right corner, makes the recipe stop matching.
        grid.m_6836_(8, new ItemStack(Items.f_42781_));
        assertFalse(recipe.m_5818_(grid, level), "a second item is refused");
    }
}
