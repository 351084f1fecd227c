/*
 * Exercises the mod's server-to-client sync against one shared integrated server and one local
 * player from ClientTestSupport. Each test either sends a packet through toClient, on the same
 * channel the server uses, or triggers the server action that sends one. It then reads the
 * client-side holder that the handler fills. Client holders are static and live for the whole JVM
 * run, so several tests finish by sending a resetting packet (an empty list or the configured
 * value) to leave them as they were. Tests that need a base call localBase, which builds it once
 * at CENTER and returns the same block entity afterwards.
 */
package com.lorvolia.mod.client;

import static com.lorvolia.mod.client.ClientTestSupport.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import com.lorvolia.mod.client.settings.BaseBlockEntityRenderSettings;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.network.packets.*;
import com.lorvolia.mod.util.ClientVanishState;
import com.lorvolia.mod.util.ProfanityFilterJSON;
import com.lorvolia.mod.util.VanishUtil;
import com.lorvolia.mod.world.effect.AddonEffectTypes;
import com.lorvolia.mod.world.inventory.AddonMenuTypes;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRecipes;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.client.ClientRegistry;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.gui.OverlayRegistry;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import com.lorvolia.mod.client.journeymap.CorpseDeathpointManager;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import net.minecraft.network.Connection;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Nothing resets state between tests, so values set here (banned words, licence state, the effect
 * of the first-tick reset) stay for the rest of the run unless a test sends them back.
 */
class ClientSyncJobsTest {

    @Test
    void clientSetupRegistersScreensKeysOverlaysAndRenderers() {
        get();
        // Every menu type in the mod's deferred register must have a screen registered; the id is
        // the failure message, so a missing one is named.
        for (RegistryObject<MenuType<?>> type : AddonMenuTypes.deferredRegister.getEntries()) {
            assertTrue(MenuScreens.isRegistered(type.get()), type.getId().toString());
        }
        assertTrue(ClientRegistry.getKeyBindings().contains(AddonKeyMappings.CONFIGURE_BASE_BLOCK));
        // Only display names are compared with containsAll, so overlay order and any extra
        // overlays do not affect the check.
        List<String> overlays = OverlayRegistry.orderedEntries().stream().map(OverlayRegistry.OverlayEntry::displayName).toList();
        assertTrue(overlays.containsAll(List.of("blood_overlay", "crosshair_overlay", "item_entity_name_overlay")), overlays.toString());
        // lastPosted gives the RegisterRenderers event posted during the client start; both its
        // entity and block entity renderer maps must hold at least one entry.
        EntityRenderersEvent.RegisterRenderers renderers = ModLoader.lastPosted(EntityRenderersEvent.RegisterRenderers.class);
        assertFalse(renderers.getEntityRenderers().isEmpty());
        assertFalse(renderers.getBlockEntityRenderers().isEmpty());
    }

    @Test
    void firstClientTickResetsKeyBindingsOnceAndUnbindsSwapOffhand() {
        // One tick runs the first-tick job, which must leave the marker file in the config
        // directory of the temporary game directory that ClientTestSupport.get created for this
        // JVM.
        tick(1);
        assertTrue(Files.exists(FMLPaths.CONFIGDIR.get().resolve(".addons-keybindings-reset-v1")));
        var swap = minecraft().f_91066_.f_92093_;
        assertEquals(com.mojang.blaze3d.platform.InputConstants.f_84822_, swap.getKey());
        // After setToDefault and another tick the key must differ from InputConstants.f_84822_:
        // the marker already exists, so a second reset would put f_84822_ back and fail the check.
        swap.setToDefault();
        tick(1);
        assertNotEquals(com.mojang.blaze3d.platform.InputConstants.f_84822_, swap.getKey(), "the reset runs once");
    }

    @Test
    void loginSyncSetsBannedWordsAndLicenceState() {
        // One packet carries the word list and the licence values (true, 1); the word must be
        // found inside a longer sentence, and runtime() must read true afterwards.
        toClient(new S2CProfanityFilterSyncPacket(List.of("clzzword"), true, 1));
        assertTrue(ProfanityFilterJSON.isBannedWordClient("a clzzword here"));
        assertTrue(LicenseHandler.runtime());
    }

    @Test
    void baseRecipeCatalogueReachesTheClient() {
        // The first recipe's name is taken before a copy of the whole list is sent, and must be
        // found by that name once the packet is handled.
        var recipes = BaseRecipes.loadRecipes();
        assertFalse(recipes.isEmpty());
        String first = recipes.get(0).name;
        toClient(new S2CBaseRecipeSyncPacket(List.copyOf(recipes)));
        assertTrue(BaseRecipes.findByName(first).isPresent());
    }

    @Test
    void runtimeSyncBringsTheServersBaseStateToTheClientsCopy() {
        // The first call builds the base (stone floor, blueprint, 105 server ticks); later calls
        // return the existing block entity.
        var base = localBase();
        // the client's own copy of the base center, as the engine's chunk sync makes it (the stand-in's client level
        // shares the server's block entities, whose level is no client level)
        ClientLevel copyLevel = new ClientLevel(Level.f_46428_);
        // The server's block state goes into a separate ClientLevel with flags 2 | 16, and the new
        // block entity is filled from the server's update tag, so the copy matches the base before
        // the import.
        copyLevel.m_7731_(CENTER, base.m_58900_(), 2 | 16);
        var copy = (BaseCenterBlockEntity) copyLevel.m_7702_(CENTER);
        copy.handleUpdateTag(base.m_5995_());
        // While importing, the client level is swapped for the copy so that the resulting sync
        // lands in it; finally restores the shared level even on failure, because other tests read
        // it.
        ClientLevel shared = minecraft().f_91073_;
        minecraft().f_91073_ = copyLevel;
        try {
            // Seven split logs go into the player's inventory, and importBaseStorageResources must
            // report success.
            player().m_150109_().m_36054_(new ItemStack(AddonItems.SPLIT_LOG.get(), 7));
            assertTrue(base.importBaseStorageResources(player()));
        } finally {
            minecraft().f_91073_ = shared;
        }
        var log = AddonItems.SPLIT_LOG.get();
        // The copy is compared with the base rather than with a fixed 7, so the check still holds
        // when earlier tests already put logs into this base.
        assertEquals(base.getRecipeStorageItemCount(log), copy.getRecipeStorageItemCount(log));
        assertEquals(base.getMaxHealth(), copy.getMaxHealth());
        assertEquals(base.getBaseCenterHealth(), copy.getBaseCenterHealth());
    }

    @Test
    void loginSentTheBaseRenderDistance() {
        get();
        // Login already sent the configured value, so the setting starts equal to it; 37 must then
        // replace it, and the last packet sends the configured value back for later tests.
        assertEquals(Configuration.SERVER_CONFIG.baseSpecialRenderDistance.get(), BaseBlockEntityRenderSettings.getRenderDistance());
        toClient(new S2CBaseRenderDistancePacket(37));
        assertEquals(37, BaseBlockEntityRenderSettings.getRenderDistance());
        toClient(new S2CBaseRenderDistancePacket(Configuration.SERVER_CONFIG.baseSpecialRenderDistance.get()));
    }

    @Test
    void concreteWaterAvailabilityPerBaseCenter() {
        // With 12 stored for this center, a lookup at center.m_7494_(), which has no stored
        // amount, returns the fallback argument unchanged: 7.
        BlockPos center = new BlockPos(40000, 65, 40000);
        toClient(new S2CConcretePlacementWaterPacket(center, 12));
        assertEquals(12, ConcretePlacementClientData.getAvailableWater(center, 7));
        assertEquals(7, ConcretePlacementClientData.getAvailableWater(center.m_7494_(), 7));
    }

    @Test
    void sleepingBagListReachesTheClient() {
        // A random base id keeps the entry apart from other runs; one entry gives a count of 1,
        // and a later empty list must leave no entries at all rather than keep the old one.
        UUID base = UUID.randomUUID();
        var entry = new S2CSleepingBagSyncPacket.Entry(UUID.randomUUID(), base, LOCAL,
                new ResourceLocation("minecraft", "overworld"), new BlockPos(40010, 65, 40010), 0L);
        toClient(new S2CSleepingBagSyncPacket(List.of(entry)));
        assertEquals(1, SleepingBagClientData.getEntryCount());
        assertTrue(SleepingBagClientData.hasEntryForBase(base));
        toClient(new S2CSleepingBagSyncPacket(List.of()));
        assertFalse(SleepingBagClientData.hasEntries());
    }

    @Test
    void mailboxFlagFollowsTheServer() {
        // The flag is first forced true, then MailBoxData syncs the server's record for the
        // player, which must turn it back to false.
        toClient(new S2CMailBoxStatusPacket(true));
        assertTrue(MailBoxClientData.hasMailBox());
        com.lorvolia.mod.data.MailBoxData.get(get()).sync(player());
        assertFalse(MailBoxClientData.hasMailBox());
    }

    @Test
    void vanishReachesTheClientAndTurnsHitboxesOff() {
        // The flag read through m_114377_ is switched on first, so the later assertFalse can only
        // pass if vanishing turned it off.
        minecraft().m_91290_().m_114473_(true);
        VanishUtil.setVanished(player(), true);
        try {
            assertTrue(ClientVanishState.isVanished(player().m_142081_()));
            assertFalse(minecraft().m_91290_().m_114377_());
        } finally {
            VanishUtil.setVanished(player(), false);
        }
        assertFalse(ClientVanishState.isVanished(player().m_142081_()));
    }

    @Test
    void friendCacheSet() {
        UUID friend = UUID.randomUUID();
        // The cache must equal the sent list exactly; the empty packet afterwards clears it for
        // other tests.
        toClient(new S2CSyncFriendPacket(List.of(friend)));
        assertEquals(List.of(friend), ClientFriendCache.getFriends());
        toClient(new S2CSyncFriendPacket(List.of()));
    }

    @Test
    void chatTranslationPreferenceSet() {
        // false then true, leaving the preference enabled for the rest of the run.
        toClient(new S2CChatTranslationPreferencePacket(false));
        assertFalse(ClientChatTranslationPreference.isEnabled());
        toClient(new S2CChatTranslationPreferencePacket(true));
        assertTrue(ClientChatTranslationPreference.isEnabled());
    }

    @Test
    void newbieProtectionEffectOnTheLocalPlayer() {
        var effect = AddonEffectTypes.NEWBIE_PROTECTION.get();
        // The duration sent, 200, must be the duration of the applied effect; sending 0 must leave
        // the local player without the effect.
        toClient(new S2CNewbieProtectionPacket(200));
        assertEquals(200, minecraft().f_91074_.m_21124_(effect).m_19557_());
        toClient(new S2CNewbieProtectionPacket(0));
        assertFalse(minecraft().f_91074_.m_21023_(effect));
    }

    @Test
    void landOwnerMirroredIntoTheClientLevel() {
        // The owner is looked up at the base's position on the server, then registered on the
        // client; the mirrored owner must be a separate object with the same owner id.
        var serverLands = LevelExtension.getOrThrow(player().m_183503_()).getLandManager();
        var base = serverLands.getLandOwnerAt(localBase().m_58899_()).orElseThrow();
        var clientLands = LevelExtension.getOrThrow(minecraft().f_91073_).getLandManager();
        toClient(new S2CRegisterLandOwnerPacket(base));
        var mirrored = clientLands.getLandOwner(base.getId()).orElseThrow();
        assertNotSame(base, mirrored);
        assertEquals(base.getOwnerId(), mirrored.getOwnerId());
        // Removal by id must empty the client lookup, and the full NBT sync of the server's land
        // manager must bring the owner back at the same position, covering the bulk path as well.
        toClient(new S2CRemoveLandOwnerPacket(base.getId()));
        assertTrue(clientLands.getLandOwner(base.getId()).isEmpty());
        toClient(new S2CSyncLandManagerPacket(serverLands.serializeNBT()));
        assertEquals(base.getId(), clientLands.getLandOwnerAt(localBase().m_58899_()).orElseThrow().getId());
    }

    @Test
    void logoutClearsVanishStateAndDeathpoints() {
        // The vanished UUID and the deathpoint removal are sent first, and the removal is checked
        // after one tick; the logged-out event posted on the Forge bus must then clear both.
        passLicence();
        UUID other = UUID.randomUUID();
        toClient(new S2CSyncVanishedClientPacket(other, true));
        var point = new S2CCorpseDeathpointRemovalPacket.Entry(new ResourceLocation("minecraft", "overworld"), new BlockPos(40020, 65, 40020));
        toClient(new S2CCorpseDeathpointRemovalPacket(List.of(point)));
        tick(1);
        assertTrue(CorpseDeathpointManager.isRemoved(point.dimension(), point.position()));
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggedOutEvent(minecraft().f_91074_, new Connection()));
        assertFalse(ClientVanishState.isVanished(other));
        assertFalse(CorpseDeathpointManager.isRemoved(point.dimension(), point.position()));
    }
}
