/*
 * Covers the platform pieces that the gameplay tests rely on: the licence gate and the features
 * behind it, reading and reloading the TOML configs, blocking spawns per entity type, registries
 * and biome spawn additions, recipe reload listeners, removal of mod items while the gate fails,
 * and land claims persisting across a level rebuild. Tests that change the licence state save it
 * first and restore it in finally. Tests that edit a config file or value put the original back,
 * so later tests on the shared server see the defaults.
 */
package com.lorvolia.mod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.lorvolia.mod.api.event.config.RaidConfigReloadedEvent;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.license.lisence.lisence.lisence.HashGate;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.util.VanishUtil;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.entity.animal.FlyEntity;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRecipes;
import com.lorvolia.mod.world.inventory.recipes.player.PlayerRecipes;
import com.lorvolia.mod.world.inventory.recipes.recipebook.RecipeBookRecipes;
import com.lorvolia.mod.world.level.biome.AddonBiomes;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BaseRemovalReason;
import com.lorvolia.mod.world.level.extension.LandManager;
import com.lorvolia.mod.world.level.extension.LandOwnerTypes;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.item.AddonItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.IndirectEntityDamageSource;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.world.BiomeGenerationSettingsBuilder;
import net.minecraftforge.common.world.MobSpawnSettingsBuilder;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.world.BiomeLoadingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Licence, configs, spawn blocking, registries, reload listeners, lockdown, land persistence. */
class PlatformJobsTest {

    private static Path serverConfig(String file) {
        // Resolves a file in the world's serverconfig folder, under the path m_129843_ gives for
        // LevelResource.f_78182_.
        return TestServer.get().m_129843_(LevelResource.f_78182_).resolve("serverconfig").resolve(file);
    }

    /** The configured key is refused, and while refused a gated feature does nothing. */
    @Test
    void licenceRefusedKeepsGatedFeaturesOff() {
        TestServer.get();
        HashGate gate = new HashGate();
        // Three inputs are refused: the configured key, an empty string and an unknown key.
        assertFalse(gate.test(Configuration.SERVER_CONFIG.serverSideApiKey.get()));
        assertFalse(gate.test(""));
        assertFalse(gate.test("some-unknown-key"));

        boolean wasAllowed = LicenseHandler.allowed();
        int wasFingerprint = LicenseHandler.fingerprint();
        ServerPlayer attacker = TestServer.join("A_Gate");
        ServerPlayer victim = TestServer.join("A_GateVictim");
        try {
            // the state init() leaves with the refused key
            LicenseHandler.setClientState(false, 0);
            // The vanished player's attack is posted with the gate off and then again with it
            // passed, and only the second event is cancelled.
            VanishUtil.setVanished(attacker, true);
            LivingAttackEvent attack = new LivingAttackEvent(victim, new IndirectEntityDamageSource("player", attacker, attacker), 2.0F);
            MinecraftForge.EVENT_BUS.post(attack);
            assertFalse(attack.isCanceled(), "gated vanish rule ran without a licence");

            TestServer.passLicence();
            LivingAttackEvent licensed = new LivingAttackEvent(victim, new IndirectEntityDamageSource("player", attacker, attacker), 2.0F);
            MinecraftForge.EVENT_BUS.post(licensed);
            assertTrue(licensed.isCanceled());
        } finally {
            // The vanish flag and the licence state are restored even if an assertion fails, so
            // the other tests are not affected.
            VanishUtil.setVanished(attacker, false);
            LicenseHandler.setClientState(wasAllowed, wasFingerprint);
            TestServer.run("leave A_Gate");
            TestServer.run("leave A_GateVictim");
        }
    }

    /** Addons-server.toml is written with defaults, and a value changed in it is read after a reload. */
    @Test
    void serverConfigWrittenWithDefaultsAndReadBack() throws Exception {
        Path file = serverConfig("addons-server.toml");
        String original = Files.readString(file);
        // The file on disk holds the defaults, and the loaded spec reads 15 as well.
        assertTrue(original.contains("foreignBaseLogoutTeleportMinutes = 15"), original);
        assertTrue(original.contains("tcdeuaddons_fly = true"), original);
        assertEquals(15, Configuration.SERVER_CONFIG.foreignBaseLogoutTeleportMinutes.get());

        // what Forge's config watcher does when the file changes: the file is read again into the loaded config
        var loaded = (CommentedFileConfig) ConfigTracker.INSTANCE.fileMap().get("addons-server.toml").getConfigData();
        // The edit, reload and read-back happen in try, and finally writes back the original text
        // and loads it again, so the setting returns to 15.
        try {
            Files.writeString(file, original.replace("foreignBaseLogoutTeleportMinutes = 15", "foreignBaseLogoutTeleportMinutes = 7"));
            loaded.load();
            assertEquals(7, Configuration.SERVER_CONFIG.foreignBaseLogoutTeleportMinutes.get());
        } finally {
            Files.writeString(file, original);
            loaded.load();
        }
        assertEquals(15, Configuration.SERVER_CONFIG.foreignBaseLogoutTeleportMinutes.get());
    }

    /**
     * Records every RaidConfigReloadedEvent it receives. It is registered on the Forge bus only
     * while the hot-reload test runs.
     */
    public static final class ReloadListener {
        final List<RaidConfigReloadedEvent> events = new ArrayList<>();

        @SubscribeEvent
        public void onReload(RaidConfigReloadedEvent event) {
            events.add(event);
        }
    }

    private static void editRaidConfig(Path file, String text, long mtimeOffset) throws Exception {
        // The modification time is set into the future by the given offset. The offsets grow from
        // 3 to 6 to 9 seconds, so each edit is newer than the one before. Then 101 server ticks
        // run, which the assertions show is enough for the reload check to pick up the change.
        Files.writeString(file, text);
        Files.setLastModifiedTime(file, FileTime.fromMillis(System.currentTimeMillis() + mtimeOffset));
        TestServer.tick(101);
    }

    /** Addons-raiding.toml is reloaded while the server runs; a bad edit keeps the previous values. */
    @Test
    void raidConfigHotReload() throws Exception {
        TestServer.get();
        Path file = serverConfig(RaidServerConfig.FILE_NAME);
        String original = Files.readString(file);
        assertTrue(original.contains("baseCenterBaseHp = 1000"), original);
        ReloadListener listener = new ReloadListener();
        MinecraftForge.EVENT_BUS.register(listener);
        try {
            // A valid value is applied and fires exactly one reload event.
            editRaidConfig(file, original.replace("baseCenterBaseHp = 1000", "baseCenterBaseHp = 1234"), 3_000);
            assertEquals(1234, RaidServerConfig.BASE_CENTER_BASE_HP.get());
            assertEquals(1, listener.events.size());

            // A value of 0 is rejected: the value stays at 1234 and no new event fires.
            editRaidConfig(file, original.replace("baseCenterBaseHp = 1000", "baseCenterBaseHp = 0"), 6_000);
            assertEquals(1234, RaidServerConfig.BASE_CENTER_BASE_HP.get());
            assertEquals(1, listener.events.size());
        } finally {
            // Restoring the original runs through the same reload path, and the listener is
            // unregistered afterwards.
            editRaidConfig(file, original, 9_000);
            MinecraftForge.EVENT_BUS.unregister(listener);
        }
        assertEquals(1000, RaidServerConfig.BASE_CENTER_BASE_HP.get());
    }

    /** An entity type switched off in the "spawning" section is refused its spawn; others are not. */
    @Test
    void spawnSwitchedOffIsRefused() {
        MinecraftServer server = TestServer.get();
        ServerLevel level = server.m_129783_();
        var data = ConfigTracker.INSTANCE.fileMap().get("addons-server.toml").getConfigData();
        // The switch is flipped directly in the loaded config data, not in the file, and is set
        // back to true in finally.
        data.set(List.of("spawning", "tcdeuaddons_fly"), false);
        try {
            FlyEntity fly = new FlyEntity(AddonEntityTypes.FLY.get(), level);
            fly.m_6034_(500.5D, 70.0D, 500.5D);
            LivingSpawnEvent.CheckSpawn check = new LivingSpawnEvent.CheckSpawn(fly, level, 500.5D, 70.0D, 500.5D, MobSpawnType.NATURAL);
            MinecraftForge.EVENT_BUS.post(check);
            // For the switched-off type, the spawn check is DENY and the entity is also flagged by
            // m_146910_. Adding a fresh one to the level is refused.
            assertEquals(Event.Result.DENY, check.getResult());
            assertTrue(fly.m_146910_());
            assertFalse(level.m_7967_(new FlyEntity(AddonEntityTypes.FLY.get(), level)));

            var perch = AddonEntityTypes.PERCH.get().m_20615_(level);
            LivingSpawnEvent.CheckSpawn allowed = new LivingSpawnEvent.CheckSpawn(perch, level, 500.5D, 60.0D, 500.5D, MobSpawnType.NATURAL);
            MinecraftForge.EVENT_BUS.post(allowed);
            // A type that is still switched on gets DEFAULT, so the handler leaves its result
            // alone rather than forcing ALLOW.
            assertEquals(Event.Result.DEFAULT, allowed.getResult());
            assertFalse(perch.m_146910_());
        } finally {
            data.set(List.of("spawning", "tcdeuaddons_fly"), true);
        }
    }

    /** Registries resolve, entity attributes are made, biomes get the flies, perch and quarry ore. */
    @Test
    void registriesAndBiomeSpawns() {
        TestServer.get();
        assertEquals(AddonBlocks.BASE_CENTER.get(), ForgeRegistries.BLOCKS.getValue(new ResourceLocation(Addons.ID, "base_center")));
        assertEquals(AddonItems.BASE_CENTER.get(), ForgeRegistries.ITEMS.getValue(new ResourceLocation(Addons.ID, "base_center")));
        assertNotNull(LandOwnerTypes.REGISTRY.get().getValue(LandOwnerTypes.LEGACY_BASE.getId()));
        assertNotNull(EntityAttributeCreationEvent.getSupplier(AddonEntityTypes.FLY.get()));

        // The quarry biome event gains the fly in AMBIENT, the perch in WATER_AMBIENT and at least
        // one SURFACE_STRUCTURES feature.
        BiomeLoadingEvent quarry = new BiomeLoadingEvent(AddonBiomes.QUARRY.getId(), Biome.BiomeCategory.FOREST,
                new BiomeGenerationSettingsBuilder(), new MobSpawnSettingsBuilder());
        MinecraftForge.EVENT_BUS.post(quarry);
        assertTrue(types(quarry.getSpawns().getSpawner(MobCategory.AMBIENT)).contains(AddonEntityTypes.FLY.get()));
        assertTrue(types(quarry.getSpawns().getSpawner(MobCategory.WATER_AMBIENT)).contains(AddonEntityTypes.PERCH.get()));
        assertFalse(quarry.getGeneration().getFeatures(GenerationStep.Decoration.SURFACE_STRUCTURES).isEmpty());

        // In the end biome there is no fly, but the perch is still added to WATER_AMBIENT.
        BiomeLoadingEvent end = new BiomeLoadingEvent(new ResourceLocation("minecraft", "the_end"), Biome.BiomeCategory.THEEND,
                new BiomeGenerationSettingsBuilder(), new MobSpawnSettingsBuilder());
        MinecraftForge.EVENT_BUS.post(end);
        assertFalse(types(end.getSpawns().getSpawner(MobCategory.AMBIENT)).contains(AddonEntityTypes.FLY.get()));
        assertTrue(types(end.getSpawns().getSpawner(MobCategory.WATER_AMBIENT)).contains(AddonEntityTypes.PERCH.get()));
    }

    private static List<Object> types(List<MobSpawnSettings.SpawnerData> spawners) {
        // Collects the entity type of each spawner entry, in order, for the containment checks.
        List<Object> result = new ArrayList<>();
        for (MobSpawnSettings.SpawnerData data : spawners) result.add(data.type);
        return result;
    }

    /** The data reload listeners fill the recipe tables, and a reload replaces them rather than adding. */
    @Test
    void reloadListenersLoadRecipes() {
        MinecraftServer server = TestServer.get();
        int player = PlayerRecipes.loadRecipes().size();
        int base = BaseRecipes.loadRecipes().size();
        int book = RecipeBookRecipes.loadRecipes().size();
        assertTrue(player > 0 && base > 0 && book > 0, player + " " + base + " " + book);
        // Exactly five player recipes are loaded, and the one named Rope yields the rope item.
        assertEquals(5, player);
        assertEquals(AddonItems.ROPE.get(), PlayerRecipes.findByName("Rope").orElseThrow().output.m_41720_());

        // After a reload, every table has the same size, so reload replaces the entries rather
        // than adding them again.
        TestServer.run("reload");
        assertEquals(player, PlayerRecipes.loadRecipes().size());
        assertEquals(base, BaseRecipes.loadRecipes().size());
        assertEquals(book, RecipeBookRecipes.loadRecipes().size());
    }

    /** While the gate fails, mod items are kept out of the level and emptied from open menus. */
    @Test
    void disabledModeRemovesModItems() {
        MinecraftServer server = TestServer.get();
        ServerLevel level = server.m_129783_();
        ServerPlayer player = TestServer.join("A_Lockdown");
        boolean wasAllowed = LicenseHandler.allowed();
        int wasFingerprint = LicenseHandler.fingerprint();
        try {
            LicenseHandler.setClientState(false, 0);
            // With the gate off, a dropped mod item is refused by the level and a plain item is
            // accepted.
            assertFalse(level.m_7967_(new ItemEntity(level, 510, 70, 510, new ItemStack(AddonItems.BASE_CENTER.get()))));
            assertTrue(level.m_7967_(new ItemEntity(level, 510, 70, 510, new ItemStack(Items.f_42781_))));

            var inventory = player.m_150109_();
            inventory.m_6836_(20, new ItemStack(AddonItems.BASE_CENTER.get()));
            inventory.m_6836_(21, new ItemStack(Items.f_42781_));
            // One end-phase player tick empties the mod stack in slot 20 and keeps the plain stack
            // in slot 21.
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            assertTrue(inventory.m_8020_(20).m_41619_());
            assertFalse(inventory.m_8020_(21).m_41619_());

            TestServer.passLicence();
            // Once the licence is passed, the same tick keeps the mod item.
            inventory.m_6836_(20, new ItemStack(AddonItems.BASE_CENTER.get()));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            assertFalse(inventory.m_8020_(20).m_41619_());
        } finally {
            LicenseHandler.setClientState(wasAllowed, wasFingerprint);
            // The inventory is cleared so that no test items stay on the player name.
            player.m_150109_().m_6211_();
            TestServer.run("leave A_Lockdown");
        }
    }

    /** The lockdown's mixin halves: what ItemStackMixin and ItemEntityMixin call at the head of their ticks while the gate fails. */
    @Test
    void disabledModeTickEmptiesModStacksAndDiscardsModItemEntities() {
        ServerLevel level = TestServer.get().m_129783_();
        boolean wasAllowed = LicenseHandler.allowed();
        int wasFingerprint = LicenseHandler.fingerprint();
        // The licence is passed before spawning, because the lockdown test shows that a mod item
        // entity is refused while the gate fails.
        TestServer.passLicence();
        ItemEntity dropped = new ItemEntity(level, 530, 70, 530, new ItemStack(AddonItems.BASE_CENTER.get()));
        assertTrue(level.m_7967_(dropped));
        try {
            LicenseHandler.setClientState(false, 0);
            ItemStack mod = new ItemStack(AddonItems.BASE_CENTER.get());
            ItemStack plain = new ItemStack(Items.f_42781_);
            for (ItemStack stack : List.of(mod, plain)) {
                // As ItemStackMixin.removeDisabledModItem does.
                if (!level.f_46443_ && !Addons.isEnabled() && AddonItems.isModItem(stack)) stack.m_41764_(0);
            }
            // Only the mod stack's count is set to 0, and the plain stack keeps its item.
            assertTrue(mod.m_41619_());
            assertFalse(plain.m_41619_());

            // As ItemEntityMixin.removeDisabledModItem does.
            if (!dropped.f_19853_.f_46443_ && !Addons.isEnabled() && AddonItems.isModItem(dropped.m_32055_())) dropped.m_146870_();
            // The dropped mod item entity is discarded by the same check, which also requires its
            // level's f_46443_ to be false.
            assertTrue(dropped.m_146910_());
        } finally {
            LicenseHandler.setClientState(wasAllowed, wasFingerprint);
            // The entity is discarded in finally as well, so it does not stay in the shared level.
            dropped.m_146870_();
        }
    }

    /** A claimed base registers its land, is saved with the level and found again after a restart. */
    @Test
    void claimedLandSurvivesRestart() {
        MinecraftServer server = TestServer.get();
        TestServer.passLicence();
        ServerLevel level = server.m_129783_();
        ServerPlayer owner = TestServer.join("A_Landlord");
        BlockPos pos = new BlockPos(600, 64, 600);
        BlockState state = AddonBlocks.BASE_CENTER.get().m_49966_();
        // The block is placed first, and m_6402_ is then called with the owner and a base-center
        // stack, which creates the base and its id on the block entity.
        level.m_46597_(pos, state);
        state.m_60734_().m_6402_(level, pos, state, owner, new ItemStack(AddonItems.BASE_CENTER.get()));
        UUID baseId = ((BaseCenterBlockEntity) level.m_7702_(pos)).getBaseId();
        try {
            assertNotNull(baseId);
            LandManager live = LevelExtension.getOrThrow(level).getLandManager();
            // A position offset by (3, 0, 3) from the center counts as claimed land.
            assertTrue(live.isLandClaimed(pos.m_142082_(3, 0, 3)));
            // This must run before the second level is built, because that level reads its land
            // data from the DATA folder through its own DimensionDataStorage.
            level.m_8895_().m_78151_();

            // A new overworld ServerLevel over the same data folder stands in for a restart. The
            // base's owner, its position and the land lookup at the offset all come back from the
            // saved data.
            ServerLevel restarted = new ServerLevel(server, Level.f_46428_,
                    new DimensionDataStorage(server.m_129843_(LevelResource.DATA).toFile()));
            LandManager loaded = LevelExtension.getOrThrow(restarted).getLandManager();
            LegacyBase base = (LegacyBase) loaded.getLandOwner(baseId).orElseThrow();
            assertEquals(owner.m_142081_(), base.getOwnerId());
            assertEquals(pos, base.getBlockPos());
            assertEquals(baseId, loaded.getLandOwnerAt(pos.m_142082_(3, 0, 3)).orElseThrow().getId());
        } finally {
            // The base is removed only when one was created, so the claim does not stay in the
            // shared level.
            if (baseId != null) BaseManager.removeBase(level, baseId, BaseRemovalReason.PLAYER_BROKE);
            TestServer.run("leave A_Landlord");
        }
    }
}
