/*
 * Wires the mod into Forge and routes game events to the mod's managers. The constructor picks the
 * client or server helper, registers the raiding config, hooks lifecycle listeners and deferred
 * registers on the mod bus, and subscribes the instance to the Forge bus. Server ticks drive ore
 * cleanup, regeneration, weather and land persistence. Login and logout save player data, sync
 * land, recipes and settings to the client, and track when bases are empty. Combat handlers build
 * hit markers and apply vanish, newbie and safe-zone rules, and many handlers first check
 * isEnabled, which delegates to RuntimeGate.
 */
package com.lorvolia.mod;

import com.craftingdead.core.event.GunEvent;
import com.craftingdead.core.event.HandcuffPlayerEvent;
import com.craftingdead.core.event.LivingExtensionEvent;
import com.craftingdead.core.network.NetworkChannel;
import com.craftingdead.core.network.message.play.HitMessage;
import com.craftingdead.core.world.action.ActionTypes;
import com.craftingdead.core.world.action.item.BlockItemAction;
import com.craftingdead.core.world.action.item.ItemAction;
import com.craftingdead.core.world.action.item.ItemActionType;
import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.GunItem;
import com.craftingdead.survival.CraftingDeadSurvival;
import com.craftingdead.survival.world.action.SurvivalActionTypes;
import com.craftingdead.survival.world.entity.SurvivalEntityTypes;
import com.lorvolia.mod.api.event.GrenadeThrowEvent;
import com.lorvolia.mod.capabilities.VaultCapability;
import com.lorvolia.mod.client.ClientDist;
import com.lorvolia.mod.commands.AddonCommands;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.data.AutoCloseDoorData;
import com.lorvolia.mod.data.BeginnerShieldSavedData;
import com.lorvolia.mod.data.CorpseDeathpointSavedData;
import com.lorvolia.mod.data.InvSeeSkinData;
import com.lorvolia.mod.data.MailBoxData;
import com.lorvolia.mod.data.OfflineBaseProtectionData;
import com.lorvolia.mod.data.RainHistorySavedData;
import com.lorvolia.mod.data.SleepingBagData;
import com.lorvolia.mod.data.UserDataProvider;
import com.lorvolia.mod.data.VaultData;
import com.lorvolia.mod.data.tags.AddonBiomeTagsProvider;
import com.lorvolia.mod.data.tags.AddonBlockTagsProvider;
import com.lorvolia.mod.data.tags.AddonEntityTypeTagsProvider;
import com.lorvolia.mod.data.tags.AddonItemTagsProvider;
import com.lorvolia.mod.event.AddonEventTypes;
import com.lorvolia.mod.event.PlaceWireEvent;
import com.lorvolia.mod.license.FakeClass;
import com.lorvolia.mod.license.lisence.FakeClassNumberTwo;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.RuntimeGate;
import com.lorvolia.mod.listeners.CampfireEventListener;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.network.packets.C2SBaseMemberActionPacket;
import com.lorvolia.mod.network.packets.S2CBaseRecipeSyncPacket;
import com.lorvolia.mod.network.packets.S2CBaseRenderDistancePacket;
import com.lorvolia.mod.network.packets.S2CChatTranslationPreferencePacket;
import com.lorvolia.mod.network.packets.S2CPlayerRecipeSyncPacket;
import com.lorvolia.mod.network.packets.S2CProfanityFilterSyncPacket;
import com.lorvolia.mod.network.packets.S2CRecipeBookRecipeSyncPacket;
import com.lorvolia.mod.network.packets.S2CRegisterLandOwnerPacket;
import com.lorvolia.mod.network.packets.S2CSyncLandChunkPacket;
import com.lorvolia.mod.network.packets.S2CSyncLandManagerPacket;
import com.lorvolia.mod.network.packets.S2CSyncVanishedClientPacket;
import com.lorvolia.mod.particle.AddonParticleTypes;
import com.lorvolia.mod.permission.Permissions;
import com.lorvolia.mod.server.ServerDist;
import com.lorvolia.mod.sound.AddonSoundEvents;
import com.lorvolia.mod.spectator.SpectatorSyncManager;
import com.lorvolia.mod.tags.AddonEntityTypeTags;
import com.lorvolia.mod.translator.PlayerChatTranslationHandler;
import com.lorvolia.mod.translator.PlayerLanguageManager;
import com.lorvolia.mod.translator.key.OpenAIKey;
import com.lorvolia.mod.util.BiomeUtil;
import com.lorvolia.mod.util.KillFeedManager;
import com.lorvolia.mod.util.NewbieUtil;
import com.lorvolia.mod.util.ProfanityFilterJSON;
import com.lorvolia.mod.util.RespawnUtil;
import com.lorvolia.mod.util.VanishUtil;
import com.lorvolia.mod.world.action.AddonActionTypes;
import com.lorvolia.mod.world.effect.AddonEffectTypes;
import com.lorvolia.mod.world.entity.AddonEntityTypes;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.entity.animal.FlyEntity;
import com.lorvolia.mod.world.entity.animal.PerchEntity;
import com.lorvolia.mod.world.entity.corpse.PlayerCorpseEntity;
import com.lorvolia.mod.world.entity.grenade.C4ExplosiveEntity;
import com.lorvolia.mod.world.entity.player.BasePlayerHandler;
import com.lorvolia.mod.world.entity.trader.CustomTraderEntity;
import com.lorvolia.mod.world.entity.trader.CustomTraderTrades;
import com.lorvolia.mod.world.event.HourlyWorldScheduler;
import com.lorvolia.mod.world.event.ServerRestartManager;
import com.lorvolia.mod.world.inventory.AddonMenuTypes;
import com.lorvolia.mod.world.inventory.ExpandedEnderChestMenu;
import com.lorvolia.mod.world.inventory.OfflineInvSeeManager;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRecipes;
import com.lorvolia.mod.world.inventory.recipes.grinder.GrinderRecipes;
import com.lorvolia.mod.world.inventory.recipes.player.PlayerRecipes;
import com.lorvolia.mod.world.inventory.recipes.recipebook.RecipeBookRecipes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.item.AdvancedHorseArmorItem;
import com.lorvolia.mod.world.item.crafting.AddonRecipeSerializers;
import com.lorvolia.mod.world.level.biome.AddonBiomes;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.SleepingBagBlock;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BaseWaypointSync;
import com.lorvolia.mod.world.level.extension.LandManager;
import com.lorvolia.mod.world.level.extension.LandOwner;
import com.lorvolia.mod.world.level.extension.LandOwnerTypes;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.level.extension.LevelExtensionProvider;
import com.lorvolia.mod.world.level.generation.ChunkManager;
import com.lorvolia.mod.world.level.generation.MetalOreGeneration;
import com.lorvolia.mod.world.level.generation.MetalRegenerationManager;
import com.lorvolia.mod.world.level.generation.ResourceOreCleanupManager;
import com.lorvolia.mod.world.level.generation.SulfurOreGeneration;
import com.lorvolia.mod.world.level.generation.SulfurRegenerationManager;
import com.lorvolia.mod.world.level.raid.RaidExplosionHandler;
import com.lorvolia.mod.world.level.raid.RaidProgressSynchronizer;
import com.lorvolia.mod.world.level.time.PersonalTimeManager;
import com.lorvolia.mod.world.level.weather.PersonalWeatherManager;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.data.DataGenerator;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityJoinWorldEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.event.world.BiomeLoadingEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.ChunkEvent;
import net.minecraftforge.event.world.ChunkWatchEvent;
import net.minecraftforge.event.world.ExplosionEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.forge.event.lifecycle.GatherDataEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod(Addons.ID)
public class Addons {

    public static final String ID = "tcdeuaddons";
    public static final String WORLD_DATA_FOLDER = "addons";
    public static final String LOG_FOLDER = "log";
    public static final Logger LOGGER = LogManager.getLogger(ID);
    /**
     * Set only in setupConfiguration when FMLLoadCompleteEvent fires, so it stays null before
     * loading completes. Note that the handlers in this class read Configuration statics such as
     * SERVER_CONFIG and allowSpawn, not this field.
     */
    public static Configuration config;

    private static Addons instance;
    private final IModDist modDist;

    /**
     * Fixed UUIDs let handleHorseAttributes find and remove the bonus it added earlier. A fresh
     * UUID on each change would leave older modifiers in place and stack the bonuses.
     */
    private static final UUID HORSE_SPEED_BONUS_UUID = UUID.fromString("f1776cb0-53cd-4b6f-9c9e-585c2b127203");
    private static final UUID HORSE_JUMP_BONUS_UUID = UUID.fromString("6ecb9339-f140-4244-b5f7-589574eafb37");
    /**
     * Keys in the player's persistent data. recordForeignBaseLogout writes them at logout and
     * teleportForeignBaseLogoutToSpawn reads and removes them at the next login.
     */
    private static final String FOREIGN_BASE_LOGOUT_TIME_TAG = "LorvoliaForeignBaseLogoutTime";
    private static final String FOREIGN_BASE_LOGOUT_BASE_TAG = "LorvoliaForeignBaseLogoutBase";

    /**
     * Maps each horse to the armor key last applied to it, so attribute work runs only when the
     * chest item changes. Weak keys let unloaded horses be collected without explicit removal, and
     * the synchronized wrapper guards access from more than one thread.
     */
    private static final Map<AbstractHorse, String> HORSE_ARMOR_CACHE =
            Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Counts END-phase server ticks while the gate passes. It resets at 1200, which is about one
     * minute at the standard 20 ticks per second.
     */
    private int tickCounter = 0;

    public Addons() {
        instance = this;

        // DistExecutor builds ClientDist on a physical client and ServerDist on a dedicated
        // server, so client-only classes are never loaded on a server.
        this.modDist = DistExecutor.unsafeRunForDist(() -> ClientDist::new, () -> ServerDist::new);
        // Registers the SERVER-type raiding config under the file name addons-raiding.toml.
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.SERVER,
                RaidServerConfig.SPEC,
                "addons-raiding.toml");

        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::setupCommon);
        modBus.addListener(this::setupConfiguration);
        modBus.addListener(this::handleGatherData);
        modBus.addListener(this::handleEntityAttributeCreation);
        // Declares the VaultData and LevelExtension capability types so the providers attached in
        // handleAttachCapabilities and handleAttachLevelCapabilities have registered types.
        modBus.addListener((RegisterCapabilitiesEvent event) -> {
            event.register(VaultData.class);
            event.register(LevelExtension.class);
        });

        // Every deferred register is bound to the mod bus here in the constructor, so its entries
        // exist by the time registry events fire.
        AddonEventTypes.registerEvents();
        AddonItems.deferredRegister.register(modBus);
        AddonBlocks.deferredRegister.register(modBus);
        AddonBiomes.deferredRegister.register(modBus);
        AddonEffectTypes.deferredRegister.register(modBus);
        AddonMenuTypes.deferredRegister.register(modBus);
        AddonEntityTypes.deferredRegister.register(modBus);
        AddonBlockEntityTypes.deferredRegister.register(modBus);
        AddonSoundEvents.deferredRegister.register(modBus);
        AddonActionTypes.deferredRegister.register(modBus);
        AddonRecipeSerializers.deferredRegister.register(modBus);
        AddonParticleTypes.deferredRegister.register(modBus);
        LandOwnerTypes.deferredRegister.register(modBus);
        // Registering the instance subscribes every @SubscribeEvent method below. The three spawn
        // filters are private and carry no annotation, so they are added one by one on the next
        // lines.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.addListener(this::checkSpawn);
        MinecraftForge.EVENT_BUS.addListener(this::specialSpawn);
        MinecraftForge.EVENT_BUS.addListener(this::entityJoinWorld);
    }

    /**
     * Gets the mod dist. See {@link IModDist}.
     */
    public IModDist getModDist() {
        return this.modDist;
    }

    /**
     * Gets the client dist.
     *
     * @throws IllegalStateException if accessing the client dist on the server
     */
    public ClientDist getClientDist() {
        if (this.modDist instanceof ClientDist) {
            return (ClientDist) this.modDist;
        }
        throw new IllegalStateException("Accessing client dist on wrong side");
    }

    public static Addons getInstance() {
        return Addons.instance;
    }

    /**
     * Mod-bus common setup. Channels and spawn placements run directly, while the sleeping bag
     * support and both ore registrations go through enqueueWork, which defers them to the main
     * thread after parallel setup.
     */
    private void setupCommon(FMLCommonSetupEvent event) {
        PacketChannel.loadChannels();
        this.registerEntitySpawnPlacements();
        event.enqueueWork(SleepingBagBlock::registerBlockEntitySupport);
        event.enqueueWork(SulfurOreGeneration::register);
        event.enqueueWork(MetalOreGeneration::register);
    }

    /**
     * Builds the shared Configuration after every mod has finished loading; see the config field
     * for what reads it.
     */
    private void setupConfiguration(FMLLoadCompleteEvent event) {
        config = new Configuration();
    }

    /**
     * Data generation entry. Tag providers are added only for server data runs, and the block tags
     * provider is created first because the item tags provider takes it as a dependency.
     */
    private void handleGatherData(GatherDataEvent event) {
        final DataGenerator generator = event.getGenerator();
        final ExistingFileHelper helper = event.getExistingFileHelper();
        if (event.includeServer()) {
            final AddonBlockTagsProvider blockTags = new AddonBlockTagsProvider(generator, helper);
            generator.m_123914_(blockTags);
            generator.m_123914_(new AddonItemTagsProvider(generator, blockTags, helper));
            generator.m_123914_(new AddonEntityTypeTagsProvider(generator, helper));
            generator.m_123914_(new AddonBiomeTagsProvider(generator, helper));
        }
    }

    /**
     * Gives each listed entity type its placement kind, heightmap and spawn-rule predicate. The
     * fly and all of the CraftingDeadSurvival zombie variants are placed on the ground, and the
     * perch is placed in water. Every zombie variant shares
     * CraftingDeadSurvival::checkZombieSpawnRules.
     */
    private void registerEntitySpawnPlacements() {
        SpawnPlacements.m_21754_(
                AddonEntityTypes.FLY.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                FlyEntity::checkFlySpawnRules);
        SpawnPlacements.m_21754_(
                AddonEntityTypes.PERCH.get(),
                SpawnPlacements.Type.IN_WATER,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                PerchEntity::checkPerchSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.SCOUT_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.SNIPER_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.PILOT_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.SOLDIER_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.NINJA_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.ALFA_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.BOUNTY_HUNTER_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.DESERT_RAIDER_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.FIREFIGHTER_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.HAZMAT_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.JUGGERNAUT_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.MINER_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
        SpawnPlacements.m_21754_(
                SurvivalEntityTypes.SWAT_ZOMBIE.get(),
                SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                CraftingDeadSurvival::checkZombieSpawnRules);
    }

    /**
     * Supplies the attribute sets for the mod's living entity types. Forge needs an entry for each
     * such type before it can be spawned.
     */
    private void handleEntityAttributeCreation(EntityAttributeCreationEvent event) {
        event.put(AddonEntityTypes.FLY.get(), FlyEntity.createAttributes().m_22265_());
        event.put(AddonEntityTypes.PERCH.get(), PerchEntity.createAttributes().m_22265_());
        event.put(AddonEntityTypes.LOOT_BAG.get(), LootBagEntity.createAttributes().m_22265_());
        event.put(AddonEntityTypes.PLAYER_CORPSE.get(), PlayerCorpseEntity.createAttributes().m_22265_());
        event.put(AddonEntityTypes.CUSTOM_TRADER.get(), CustomTraderEntity.createAttributes().m_22265_());
    }

    /**
     * When Configuration.allowSpawn returns true for the entity and its spawn reason, the entity
     * is discarded and the spawn result is set to DENY. When it returns false the event is left
     * untouched and normal spawn rules apply.
     */
    private void checkSpawn(final LivingSpawnEvent.CheckSpawn event) {
        if (!Configuration.allowSpawn(event.getEntity(), event.getSpawnReason()))
            return;
        event.getEntity().m_142687_(Entity.RemovalReason.DISCARDED);
        event.setResult(Event.Result.DENY);
    }

    /**
     * Same rule as checkSpawn for special spawns. On a true result the entity is discarded and the
     * event is cancelled instead of denied, because this event is cancellable.
     */
    private void specialSpawn(final LivingSpawnEvent.SpecialSpawn event) {
        if (!Configuration.allowSpawn(event.getEntity(), event.getSpawnReason()))
            return;
        event.getEntity().m_142687_(Entity.RemovalReason.DISCARDED);
        event.setCanceled(true);

    }

    /**
     * Applies the same allowSpawn test to every entity that joins a world, with a null spawn
     * reason because this event carries none. When allowSpawn returns true the entity is discarded
     * and the join is cancelled.
     */
    private void entityJoinWorld(final EntityJoinWorldEvent event) {
        if (!Configuration.allowSpawn(event.getEntity(), null)) {
            return;
        }
        event.getEntity().m_142687_(Entity.RemovalReason.DISCARDED);
        event.setCanceled(true);

    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Only players receive the vault capability, and other entities return before any provider
        // is built.
        if (!(event.getObject() instanceof Player)) return;
        event.addCapability(new ResourceLocation(ID, "vault"), new VaultCapability.Provider());
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleAttachLevelCapabilities(AttachCapabilitiesEvent<Level> event) {
        // Every level, client or server, gets a LevelExtension built for that level object. Other
        // handlers reach it later through LevelExtension.get or getOrThrow.
        event.addCapability(LevelExtension.CAPABILITY_KEY,
                new LevelExtensionProvider(LevelExtension.create(event.getObject())));
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleChunkWatch(ChunkWatchEvent.Watch event) {
        // getOrThrow relies on the capability attached in handleAttachLevelCapabilities being
        // present on the watched world.
        final var lm = LevelExtension.getOrThrow(event.getWorld()).getLandManager();
        final var buf = new FriendlyByteBuf(Unpooled.buffer());
        // The land data for the chunk is written into a temporary buffer and then copied into a
        // byte array sized to the readable bytes, so the packet owns its own data. The finally
        // block releases the buffer even if writing or sending throws.
        try {
            lm.writeChunkToBuf(event.getPos(), buf);
            final var bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            PacketChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(event::getPlayer),
                    new S2CSyncLandChunkPacket(event.getPos(), bytes));
        } finally {
            buf.release();
        }

        // Raid progress is synced after the land data, on every watch event.
        RaidProgressSynchronizer.handleChunkWatch(event);
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleLivingExtensionLoad(LivingExtensionEvent.Load event) {
        // Each player extension gets a BasePlayerHandler registered under BasePlayerHandler.TYPE
        // when it loads. Entities that are not players are skipped.
        if (event.getLiving() instanceof PlayerExtension<?> player) {
            player.registerHandler(BasePlayerHandler.TYPE, new BasePlayerHandler(player));
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handlePlayerClone(PlayerEvent.Clone event) {
        // Copies the extra ender chest items from the old player entity to the new one.
        if (event.getEntity() instanceof Player newPlayer) {
            ExpandedEnderChestMenu.copyExtraItems(event.getOriginal(), newPlayer);
        }

        // Copies vault contents by saving the old store and loading that data into the new one.
        // Nothing happens if either entity lacks the capability.
        event.getOriginal().getCapability(VaultCapability.VAULT).ifPresent(oldStore ->
                event.getEntity().getCapability(VaultCapability.VAULT).ifPresent(newStore ->
                        newStore.load(oldStore.save())));
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleExplosionDetonate(ExplosionEvent.Detonate event) {
        // Only explosions caused by C4 get their knockback capped. A body flung at speed 1.5 is
        // set to speed 0.2 in the same direction, and one already slower than 0.2 is skipped.
        if (event.getExplosion().getExploder() instanceof C4ExplosiveEntity) {
            for (Entity affectedEntity : event.getAffectedEntities()) {
                final var velocity = affectedEntity.m_20184_();
                final var speed = velocity.m_82553_();
                final var minSpeed = 0.2D;
                if (speed < minSpeed) {
                    continue;
                }
                affectedEntity.m_20256_(velocity.m_82541_().m_82490_(minSpeed));
                affectedEntity.f_19864_ = true;
            }
        }

        // Runs for every explosion, C4 or not, after the velocity capping above.
        RaidExplosionHandler.handleExplosionDetonate(event);
    }

    @SubscribeEvent
    public void handlePerformAction(LivingExtensionEvent.PerformAction<?> event) {
        // Does nothing while the gate is closed.
        if (!Addons.isEnabled()) return;
        // The event is posted for every action; only block item actions can be swapped.
        if (!(event.getAction() instanceof BlockItemAction blockItemAction)) return;
        if (event.getLiving().level().m_5776_()) return;
        Level level = event.getLiving().level();
        BlockPos pos = blockItemAction.getContext().m_8083_();
        BlockState state = level.m_8055_(pos);
        // Runs only when the targeted block is the water pump. Filling a canteen or flask, or
        // washing a rag, is swapped for its pump variant. The original action is cancelled only
        // when the pump variant can be created; otherwise the original action goes ahead.
        if (state.m_60734_() == AddonBlocks.WATER_PUMP.get()) {
            if (event.getAction().type() == SurvivalActionTypes.FILL_WATER_CANTEEN.get() ||
                    event.getAction().type() == SurvivalActionTypes.FILL_FLASK.get()) {
                // Picks the pump variant that matches the source action. A canteen fill maps to
                // FILL_WATER_CANTEEN_PUMP and anything else reaching this branch, a flask fill,
                // maps to FILL_FLASK_PUMP.
                ItemActionType<? extends ItemAction> actionType = event.getAction().type() == SurvivalActionTypes.FILL_WATER_CANTEEN.get() ?
                        AddonActionTypes.FILL_WATER_CANTEEN_PUMP.get() :
                        AddonActionTypes.FILL_FLASK_PUMP.get();
                actionType.createBlockAction(event.getLiving(), blockItemAction.getContext()).ifPresent(action -> {
                    event.setCanceled(true);
                    event.getLiving().performAction(action, true);
                });
            }
            if (event.getAction().type() == ActionTypes.WASH_RAG.get()) {
                AddonActionTypes.WASH_RAG_PUMP.get().createBlockAction(event.getLiving(), blockItemAction.getContext()).ifPresent(action -> {
                    event.setCanceled(true);
                    event.getLiving().performAction(action, true);
                });
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleHandcuffPlayer(HandcuffPlayerEvent event) {
        // The handcuffing is cancelled when either the performer or the target stands in a safe
        // zone. Only a performer that is a Player gets the message.
        final var performer = event.getPerformer().entity();
        final var target = event.getTarget().entity();
        if (BiomeUtil.isSafeZone(performer.f_19853_, performer.m_142538_())
                || BiomeUtil.isSafeZone(target.f_19853_, target.m_142538_())) {
            event.setCanceled(true);
            if (performer instanceof Player player) {
                player.m_5661_(new TextComponent("§cYou are not allowed to handcuff players here."), true);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handlePlaceWire(PlaceWireEvent event) {
        // Wire placement is cancelled inside safe zones, and only the performer's position is
        // checked.
        final var performer = event.getPerformer().entity();
        if (BiomeUtil.isSafeZone(performer.f_19853_, performer.m_142538_())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleAddReloadListener(AddReloadListenerEvent event) {
        // Registers the data-pack loaders for player, base and recipe-book recipes, trader trades
        // and grinder recipes, so they reload with server resources.
        event.addListener(new PlayerRecipes.RecipeLoader());
        event.addListener(new BaseRecipes.RecipeLoader());
        event.addListener(new RecipeBookRecipes.RecipeLoader());
        event.addListener(new CustomTraderTrades());
        event.addListener(new GrinderRecipes());
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleBiomeLoading(BiomeLoadingEvent event) {
        // Sulfur and metal ores and fly spawns are added to every biome except End and Nether
        // ones. Perch spawns are added to all biomes. The spawner data gives fly a weight of 1 in
        // groups of 1 to 3, and perch a weight of 1 in groups of 2 to 4.
        if (event.getCategory() != Biome.BiomeCategory.THEEND &&
                event.getCategory() != Biome.BiomeCategory.NETHER) {
            SulfurOreGeneration.addToBiome(event);
            MetalOreGeneration.addToBiome(event);
            event.getSpawns().m_48376_(
                    MobCategory.AMBIENT,
                    new MobSpawnSettings.SpawnerData(AddonEntityTypes.FLY.get(), 1, 1, 3));
        }
        event.getSpawns().m_48376_(
                MobCategory.WATER_AMBIENT,
                new MobSpawnSettings.SpawnerData(AddonEntityTypes.PERCH.get(), 1, 2, 4));
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleRegisterCommands(RegisterCommandsEvent event) {
        // Registers the addon command tree with the server's dispatcher.
        AddonCommands.register(event.getDispatcher());
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handlePermissionNodesGather(PermissionGatherEvent.Nodes event) {
        // Declares every permission node used by the addon. A node that is checked elsewhere but
        // left out of this list would not be registered with the permission system.
        event.addNodes(
                Permissions.SUPPLY_DROP,
                Permissions.VANISH,
                Permissions.BASE_COORDINATES,
                Permissions.BASE_TELEPORT,
                Permissions.BASE_OTHERS,
                Permissions.BASE_OTHERS_BREAK,
                Permissions.BASE_OTHERS_TRANSFER,
                Permissions.CLEAR_INVENTORY,
                Permissions.CLEAR_INVENTORY_OTHERS,
                Permissions.INVSEE,
                Permissions.INVSEE_EDITABLE,
                Permissions.HYDRATE,
                Permissions.SUICIDE,
                Permissions.SET_HOME,
                Permissions.HOME,
                Permissions.HOME_COOLDOWN_10,
                Permissions.HOME_COOLDOWN_20,
                Permissions.HOME_COOLDOWN_30,
                Permissions.HOME_COOLDOWN_40,
                Permissions.HOME_COOLDOWN_50,
                Permissions.HOME_COOLDOWN_60,
                Permissions.HOME_COOLDOWN_70,
                Permissions.HOME_COOLDOWN_80,
                Permissions.VAULT,
                Permissions.VAULT_2_ROWS,
                Permissions.VAULT_3_ROWS,
                Permissions.VAULT_4_ROWS,
                Permissions.VAULT_5_ROWS,
                Permissions.VAULT_6_ROWS,
                Permissions.ENDER_CHEST,
                Permissions.ENDER_CHEST_4_ROWS,
                Permissions.ENDER_CHEST_5_ROWS,
                Permissions.ENDER_CHEST_6_ROWS,
                Permissions.ENDER_CHEST_OTHERS,
                Permissions.ANTIDOTE,
                Permissions.VAULT_OTHER,
                Permissions.PLAYER_TIME,
                Permissions.PLAYER_WEATHER,
                Permissions.SLEEPING_BAG_COOLDOWN_10,
                Permissions.SLEEPING_BAG_COOLDOWN_20,
                Permissions.SLEEPING_BAG_COOLDOWN_30,
                Permissions.SLEEPING_BAG_COOLDOWN_40,
                Permissions.SLEEPING_BAG_COOLDOWN_50,
                Permissions.SLEEPING_BAG_COOLDOWN_60);
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleServerTick(TickEvent.ServerTickEvent event) {
        // These managers tick on both the START and END phases and ignore the gate, while resource
        // cleanup runs only on END. The server lookup is repeated in each block because
        // getCurrentServer can return null, and each block guards against that.
        ServerRestartManager.tick(event);
        HourlyWorldScheduler.tick(event);
        MinecraftServer resourceCleanupServer = ServerLifecycleHooks.getCurrentServer();
        if (resourceCleanupServer != null) {
            ChunkManager.tick(event, resourceCleanupServer);
            if (event.phase == TickEvent.Phase.END) {
                ResourceOreCleanupManager.tick(resourceCleanupServer);
            }
        }
        SulfurRegenerationManager.tick(event);
        MetalRegenerationManager.tick(event);

        // KEEP ENVIRONMENT OUTSIDE OF THE LICENSE GATE
        if (event.phase == TickEvent.Phase.END) {
            MinecraftServer weatherServer = ServerLifecycleHooks.getCurrentServer();
            if (weatherServer != null) {
                // One wall-clock time is taken per tick and shared by the rain-history update of
                // every level.
                long now = System.currentTimeMillis();
                for (ServerLevel level : weatherServer.m_129785_()) {
                    RainHistorySavedData.get(level).updateAndGet(level, now);
                }
                PersonalWeatherManager.tick(weatherServer);
                RaidServerConfig.tick(weatherServer);
            }
        }

        // Everything past this point stops while the gate is closed, including play-time saving,
        // door and corpse ticking, and land persistence.
        if (!Addons.isEnabled()) return;

        if (event.phase == TickEvent.Phase.END) {
            this.tickCounter++;
            // Every 1200 END ticks, about one minute, each online player's play time is updated,
            // and then dirty user data is flushed once for the whole batch.
            if (this.tickCounter >= 1200) {
                this.tickCounter = 0;
                MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
                if (server != null) {
                    for (ServerPlayer player : server.m_6846_().m_11314_()) {
                        UserDataProvider.updatePlayTime(player);
                    }
                    UserDataProvider.flushDirty(server);
                }
            }
            MinecraftServer tickingServer = ServerLifecycleHooks.getCurrentServer();
            if (tickingServer != null) {
                AutoCloseDoorData.tick(tickingServer);
                CorpseDeathpointSavedData.tick(tickingServer);
                // All levels share a budget of 2,000,000 ns, which is 2 ms. Each land tick gets a
                // check that stays true only until that deadline, so if the first level uses 1.5
                // ms, later levels get about 0.5 ms between them.
                long persistenceDeadline = System.nanoTime() + 2_000_000L;
                for (ServerLevel level : tickingServer.m_129785_()) {
                    LevelExtension landManager = LevelExtension.get(level);
                    landManager.tick(() -> System.nanoTime() < persistenceDeadline);
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleResourceChunkLoad(ChunkEvent.Load event) {
        // Only server chunks are considered. Chunks are queued for ore cleanup only while the
        // server has no valid production map, and the queued work is then done by
        // ResourceOreCleanupManager.tick in the server tick.
        if (!(event.getWorld() instanceof ServerLevel level)) {
            return;
        }
        if (ChunkManager.hasValidProductionMap(level.m_142572_())) {
            return;
        }
        ResourceOreCleanupManager.enqueue(level.m_46472_(), event.getChunk().m_7697_());
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void playerTickEvent(TickEvent.PlayerTickEvent playerTickEvent) {
        // Only the END phase of each player tick runs. After the level flag check, newbie status
        // is refreshed every 20 ticks through the tick count, while spectator sync and raid
        // progress run on every tick.
        if (playerTickEvent.phase != TickEvent.Phase.END) return;
        final var player = playerTickEvent.player;
        final var level = player.m_20193_();
        if (level.f_46443_) return;
        if (player instanceof ServerPlayer serverPlayer && serverPlayer.f_19797_ % 20 == 0) {
            NewbieUtil.update(serverPlayer);
        }
        if (player instanceof ServerPlayer serverPlayer) {
            SpectatorSyncManager.tick(serverPlayer);
            RaidProgressSynchronizer.tickPlayer(serverPlayer);
        }
        // Campfire regeneration is checked for every player that gets past the checks above, not
        // only ServerPlayer instances.
        CampfireEventListener.checkCampfireRegeneration(player);
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handlePlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // Runs first so that a player who logged out inside a foreign base is moved before any
            // later sync reports their position.
            teleportForeignBaseLogoutToSpawn(player);
            InvSeeSkinData.get(player.f_8924_).capture(player.m_36316_());
            OfflineInvSeeManager.invalidate(player.m_20194_(), player.m_142081_());
            // hasUserData is checked before savePlayerData below writes the record, so this branch
            // picks out first-time players. They are teleported only when vanilla world spawn is
            // disabled and the gate passes.
            if (!UserDataProvider.hasUserData(player)
                    && Configuration.SERVER_CONFIG.disableVanillaWorldSpawn.get()
                    && RuntimeGate.pass()) {
                RespawnUtil.teleportWithoutCommand(player);
            }
            if (Addons.isEnabled() && UserDataProvider.hasAutomaticVanish(player)) {
                VanishUtil.setVanished(player, true);
            }
            // Saves with the true flag, flushes at once, and then starts tracking. A player's
            // record is therefore on disk before tracking begins.
            UserDataProvider.savePlayerData(player, true);
            UserDataProvider.flushDirty(player.m_20194_());
            UserDataProvider.startTracking(player);
            NewbieUtil.update(player);
            // The language preference and chat translation setting are sent only while the gate is
            // open.
            if (Addons.isEnabled()) {
                PlayerLanguageManager.update(player);
                PacketChannel.PLAY.getSimpleChannel().send(
                        PacketDistributor.PLAYER.with(() -> player),
                        new S2CChatTranslationPreferencePacket(UserDataProvider.isChatTranslationEnabled(player)));
            }
            // Base names, land data and waypoints are synced before the recipe and storage
            // packets.
            updateBaseMemberDisplayName(player);
            sendLandManager(player);
            BaseWaypointSync.sync(player);
            CorpseDeathpointSavedData.deliver(player);
            RaidServerConfig.sync(player);
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CBaseRenderDistancePacket(Configuration.SERVER_CONFIG.baseSpecialRenderDistance.get()));
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CSyncVanishedClientPacket(player.m_142081_(), VanishUtil.isVanished(player)));
            // Sends the server's banned words together with the values from LicenseHandler.runtime
            // and fingerprint in one packet.
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CProfanityFilterSyncPacket(
                            ProfanityFilterJSON.getServerBannedWords(),
                            LicenseHandler.runtime(),
                            LicenseHandler.fingerprint()));
            // Each recipe packet carries the result of its loadRecipes call at login time.
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CBaseRecipeSyncPacket(BaseRecipes.loadRecipes()));
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CPlayerRecipeSyncPacket(PlayerRecipes.loadRecipes()));
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new S2CRecipeBookRecipeSyncPacket(RecipeBookRecipes.loadRecipes()));
            SleepingBagData.get(player.f_8924_).sync(player);
            MailBoxData.get(player.f_8924_).sync(player);
            UserDataProvider.syncFriendsToClient(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handlePlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // Finishes any respawn that SleepingBagData recorded as pending for this player.
            SleepingBagData.get(player.f_8924_).completePendingRespawn(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getWorld() instanceof ServerLevel level)) {
            return;
        }
        // Breaking any block on a server level clears a sleeping bag entry stored at that position
        // in that dimension, if one exists.
        SleepingBagData.get(level.m_142572_()).removeAt(level.m_142572_(), level.m_46472_(), event.getPos());
    }

    /**
     * Sends the whole land manager of the player's current level, serialized to NBT, to that
     * player only.
     */
    private static void sendLandManager(ServerPlayer player) {
        final var landManager = LevelExtension.getOrThrow(player.m_183503_()).getLandManager();
        PacketChannel.PLAY.getSimpleChannel().send(
                PacketDistributor.PLAYER.with(() -> player),
                new S2CSyncLandManagerPacket(landManager.serializeNBT()));
    }

    /**
     * Returns early for a blank or null profile name, so stored names are never overwritten with
     * an empty one. Each base in every level is checked for this player, and the three checks are
     * independent, so a single base can match all of them.
     */
    private static void updateBaseMemberDisplayName(ServerPlayer player) {
        String playerName = player.m_36316_().getName();
        if (playerName == null || playerName.isBlank()) {
            return;
        }

        UUID playerId = player.m_142081_();
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            LandManager landManager = LevelExtension.getOrThrow(level).getLandManager();
            for (LandOwner landOwner : landManager.getLandOwners()) {
                if (!(landOwner instanceof LegacyBase base)) continue;
                // A member coming online resets the base's offline-since time to 0 and tells the
                // center block entity, if present, that a member arrived.
                if (base.containsPlayer(playerId)) {
                    OfflineBaseProtectionData.get(player.f_8924_).setOfflineSince(base.getId(), 0L);
                    level.m_141902_(base.getBlockPos(), AddonBlockEntityTypes.BASE_CENTER.get())
                            .ifPresent(BaseCenterBlockEntity::basePlayerCameOnline);
                }
                // A broadcast goes out only when the player may interact with the base and
                // updateKnownPlayerName reports that the stored name changed, so unchanged names
                // send no packets.
                if (base.isAllowedToInteract(playerId) && base.updateKnownPlayerName(playerId, playerName)) {
                    syncLandOwner(player.f_8924_, base);
                }
                if (base.getOwnerId().equals(playerId)) {
                    BlockPos centerPos = base.getBlockPos();
                    // Shifting right by 4 turns block coordinates into chunk coordinates, so x =
                    // 100 gives chunk 6 and x = -1 gives chunk -1. The owner profile is refreshed
                    // only when the lookup returns a chunk that holds a base center block entity.
                    LevelChunk chunk = level.m_7726_().m_7131_(
                            centerPos.m_123341_() >> 4,
                            centerPos.m_123343_() >> 4);
                    if (chunk != null && chunk.m_7702_(centerPos) instanceof BaseCenterBlockEntity baseCenter) {
                        baseCenter.setOwnerId(BaseCenterBlockEntity.createOwnerProfile(player));
                    }
                }
            }
        }
    }

    /**
     * Sends the updated base to each online player one at a time, then refreshes waypoints for
     * everyone.
     */
    private static void syncLandOwner(MinecraftServer server, LegacyBase base) {
        for (ServerPlayer onlinePlayer : server.m_6846_().m_11314_()) {
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.PLAYER.with(() -> onlinePlayer),
                    new S2CRegisterLandOwnerPacket(base));
        }
        BaseWaypointSync.syncAll(server);
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handlePlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // Recorded first, while the player's position still reflects where they logged out.
            recordForeignBaseLogout(player);
            RaidProgressSynchronizer.clearPlayer(player);
            updateOfflineBaseProtectionOnLogout(player);
            PersonalTimeManager.clear(player);
            PersonalWeatherManager.clear(player);
            PlayerLanguageManager.remove(player.m_142081_());
            PlayerChatTranslationHandler.clear(player.m_142081_());
            // Play time is updated before the save so the saved record includes this session.
            // Tracking stops only after the flush.
            UserDataProvider.updatePlayTime(player);
            UserDataProvider.savePlayerData(player, false);
            UserDataProvider.flushDirty(player.m_20194_());
            UserDataProvider.stopTracking(player);
            PacketRateLimiter.clear(player.m_142081_());
            C2SBaseMemberActionPacket.clearPendingBaseBreak(player.m_142081_());
        }
    }

    /**
     * Marks the logout time and base id when the player leaves while standing on land owned by a
     * LegacyBase they are not a member of. Any other logout removes both tags, so an older mark
     * never carries over.
     */
    private static void recordForeignBaseLogout(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        LandOwner foreignBase = LevelExtension.getOrThrow(player.m_183503_())
                .getLandManager()
                .getLandOwnerAt(player.m_142538_())
                .orElse(null);
        if (foreignBase instanceof LegacyBase base && !base.containsPlayer(player.m_142081_())) {
            data.m_128356_(FOREIGN_BASE_LOGOUT_TIME_TAG, System.currentTimeMillis());
            data.m_128362_(FOREIGN_BASE_LOGOUT_BASE_TAG, base.getId());
        } else {
            data.m_128473_(FOREIGN_BASE_LOGOUT_TIME_TAG);
            data.m_128473_(FOREIGN_BASE_LOGOUT_BASE_TAG);
        }
    }

    private static void teleportForeignBaseLogoutToSpawn(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // A missing time tag reads as 0, which the guard below treats as no mark.
        long logoutTime = data.m_128454_(FOREIGN_BASE_LOGOUT_TIME_TAG);
        UUID foreignBaseId = data.m_128403_(FOREIGN_BASE_LOGOUT_BASE_TAG)
                ? data.m_128342_(FOREIGN_BASE_LOGOUT_BASE_TAG)
                : null;
        // Both tags are removed before any check, so each logout mark is acted on at most once,
        // whether or not a teleport follows.
        data.m_128473_(FOREIGN_BASE_LOGOUT_TIME_TAG);
        data.m_128473_(FOREIGN_BASE_LOGOUT_BASE_TAG);
        if (logoutTime <= 0L || foreignBaseId == null) {
            return;
        }
        // Converts the configured minutes to milliseconds. A setting of 10 requires 600,000 ms, so
        // a player offline for 5 minutes stays put and one offline for 15 minutes is moved.
        long requiredOfflineMillis = Configuration.SERVER_CONFIG
                .foreignBaseLogoutTeleportMinutes
                .get() * 60_000L;
        if (System.currentTimeMillis() - logoutTime < requiredOfflineMillis) {
            return;
        }

        // No teleport happens if the base no longer exists or the player has since become a
        // member.
        LegacyBase foreignBase = BaseManager.findBase(player.f_8924_, foreignBaseId).orElse(null);
        if (foreignBase == null || foreignBase.containsPlayer(player.m_142081_())) {
            return;
        }

        // Moves the player to the overworld's shared spawn, centered on the block by the 0.5
        // offsets, keeping their current rotation.
        ServerLevel overworld = player.f_8924_.m_129783_();
        BlockPos spawn = overworld.m_8900_();
        player.m_8999_(
                overworld,
                spawn.m_123341_() + 0.5,
                spawn.m_123342_(),
                spawn.m_123343_() + 0.5,
                player.m_146908_(),
                player.m_146909_());
    }

    /**
     * For each base the leaving player belongs to, the offline-since time is set to now unless
     * another member is still online. The leaving player is excluded by id because they may still
     * be in the player list while this event runs.
     */
    private static void updateOfflineBaseProtectionOnLogout(ServerPlayer leavingPlayer) {
        MinecraftServer server = leavingPlayer.f_8924_;
        UUID leavingId = leavingPlayer.m_142081_();
        PlayerList playerList = server.m_6846_();
        for (ServerLevel level : server.m_129785_()) {
            LandManager landManager = LevelExtension.getOrThrow(level).getLandManager();
            for (LandOwner landOwner : landManager.getLandOwners()) {
                if (!(landOwner instanceof LegacyBase base) || !base.containsPlayer(leavingId)) {
                    continue;
                }
                boolean anotherMemberOnline = playerList.m_11314_().stream()
                        .anyMatch(player -> !player.m_142081_().equals(leavingId)
                                && base.containsPlayer(player.m_142081_()));
                if (!anotherMemberOnline) {
                    OfflineBaseProtectionData.get(server).setOfflineSince(base.getId(), System.currentTimeMillis());
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleContainerClosed(PlayerContainerEvent.Close event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // Closing any container saves an offline inventory view that this player had open.
            OfflineInvSeeManager.saveStorageViewer(player.m_20194_(), player.m_142081_());
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handlePlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player) {
            // Personal time and weather are sent again after a dimension change.
            PersonalTimeManager.sendPersonalTime(player);
            PersonalWeatherManager.sendPersonalWeather(player);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleLivingDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Every player death increments the death counter and posts a kill-feed message.
            UserDataProvider.incrementDeaths(player);
            KillFeedManager.announcePlayerDeath(player, event.getSource());
        }
        // When the killer is a player, the first matching category is counted: the zombie tag,
        // then land or water animals, then players. Each death adds at most one kill.
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            EntityType<?> entityType = event.getEntity().m_6095_();
            if (entityType.m_204039_(AddonEntityTypeTags.ZOMBIES)) {
                UserDataProvider.incrementZombieKills(player);
            } else if (event.getEntity() instanceof Animal || event.getEntity() instanceof WaterAnimal) {
                UserDataProvider.incrementAnimalKills(player);
            } else if (event.getEntity() instanceof ServerPlayer) {
                UserDataProvider.incrementPlayerKills(player);
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleLivingHurt(LivingHurtEvent event) {
        if (!Addons.isEnabled()) return;
        // Advanced horse armor scales incoming damage by one minus its reduction. A reduction of
        // 0.25 turns 8 damage into 6, and a reduction of 0 or less leaves the amount unchanged.
        if (event.getEntity() instanceof AbstractHorse abstractHorse) {
            ItemStack armor = abstractHorse.m_6844_(EquipmentSlot.CHEST);
            if (armor.m_41720_() instanceof AdvancedHorseArmorItem advancedHorseArmor) {
                float bonus = advancedHorseArmor.getDamageReduction();
                if (bonus > 0F) {
                    event.setAmount(event.getAmount() * (1F - bonus));
                }
            }
        }
    }

    /**
     * LOWEST priority means this runs after other listeners, so it sees their cancellations and
     * the final damage amount.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void handleLivingDamage(LivingDamageEvent event) {
        if (!Addons.isEnabled()) return;
        if (!Configuration.SERVER_CONFIG.allowHitMarker.get()) return;
        if (event.isCanceled() || event.getAmount() <= 0F) return;
        final var living = event.getEntityLiving();
        if (event.getSource().m_7639_() instanceof ServerPlayer player) {
            // No hit marker here while the attacker holds a gun.
            if (player.m_21205_().m_41720_() instanceof GunItem) {
                return;
            }
            // A player vanished by hand, not by automatic vanish, deals no damage at all here.
            if (VanishUtil.isVanished(player) && !UserDataProvider.hasAutomaticVanish(player)) {
                event.setCanceled(true);
                return;
            }

            // Builds a ray from the attacker's eye along the look direction. Its length is the
            // distance to the target's box center plus 2, so it always reaches past the center.
            final var start = player.m_20299_(1.0F);
            final var lookDirection = player.m_20154_();
            final var aabbCenter = living.m_142469_().m_82399_();
            final var range = start.m_82554_(aabbCenter) + 2;
            final var endPos = start.m_82549_(lookDirection.m_82490_(range));

            // When the source's m_19372_ flag is set the marker uses the box center. Otherwise it
            // uses the point where the ray hits the box, falling back to the center if the ray
            // misses.
            var hitPos =
                    event.getSource().m_19372_() ? aabbCenter : living.m_142469_().m_82371_(start, endPos)
                            .orElse(aabbCenter);
            // The offset from the center is clamped to the entity's half-size. For a box 0.6 wide
            // and 1.8 tall, x and z stay within 0.3 and y within 0.9.
            var offset = hitPos.m_82546_(aabbCenter);
            var halfWidth = living.m_20205_() * 0.5D;
            var halfHeight = living.m_20206_() * 0.5D;
            offset = new Vec3(
                    Mth.m_14008_(offset.m_7096_(), -halfWidth, halfWidth),
                    Mth.m_14008_(offset.m_7098_(), -halfHeight, halfHeight),
                    Mth.m_14008_(offset.m_7094_(), -halfWidth, halfWidth));

            var message = new HitMessage(living.m_142049_(), offset, hitPos, living.m_21224_(), false, false, true);
            // The marker is sent to the attacker and relayed to their spectators.
            NetworkChannel.PLAY.getSimpleChannel().send(PacketDistributor.PLAYER.with(() -> player), message);
            SpectatorSyncManager.relayHitMarker(player, message);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void handleAttack(LivingAttackEvent event) {
        if (!Addons.isEnabled()) return;
        if (event.getEntityLiving() instanceof ServerPlayer victim
                && NewbieUtil.blocksPvp(victim, event.getSource())) {
            event.setCanceled(true);
            return;
        }
        final var player = event.getSource().m_7639_();
        if (player instanceof ServerPlayer serverPlayer && (VanishUtil.isVanished(serverPlayer) && !UserDataProvider.hasAutomaticVanish(serverPlayer))) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void handleGunHit(GunEvent.EntityHit event) {
        if (!Addons.isEnabled()) return;
        if (event.living().entity() instanceof ServerPlayer player && (VanishUtil.isVanished(player) && !UserDataProvider.hasAutomaticVanish(player))) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void handleGunDamage(GunEvent.EntityDamaged event) {
        if (event.living().entity() instanceof ServerPlayer player) {
            if (event.target() instanceof LivingEntity target) {
                final var aabbCenter = target.m_142469_().m_82399_();
                var offset = event.hitPos().m_82546_(aabbCenter);
                var halfWidth = target.m_20205_() * 0.5D;
                var halfHeight = target.m_20206_() * 0.5D;
                offset = new Vec3(
                        Mth.m_14008_(offset.m_7096_(), -halfWidth, halfWidth),
                        Mth.m_14008_(offset.m_7098_(), -halfHeight, halfHeight),
                        Mth.m_14008_(offset.m_7094_(), -halfWidth, halfWidth));
                SpectatorSyncManager.relayHitMarker(player, new HitMessage(
                        target.m_142049_(),
                        offset,
                        event.hitPos(),
                        target.m_21224_(),
                        true,
                        event.headshot(),
                        true));
            }
        }
    }

    @SubscribeEvent
    public void handleGunTrigger(GunEvent.TriggerPressed event) {
        // Guns cannot be fired while the parachute effect is active.
        if (!Addons.isEnabled()) return;
        if (event.living().entity().m_21023_(AddonEffectTypes.PARACHUTE.get())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public void handleGrenadeThrow(GrenadeThrowEvent event) {
        if (!Addons.isEnabled()) return;
        final var player = event.getPlayer();
        // Grenade throws by players vanished by hand, not by automatic vanish, are cancelled.
        if (VanishUtil.isVanished(player) && !UserDataProvider.hasAutomaticVanish(player)) {
            event.setCanceled(true);
        }
    }


    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleHorseAttributes(LivingEvent.LivingUpdateEvent event) {
        if (!Addons.isEnabled()) return;
        if (event.getEntity() instanceof AbstractHorse abstractHorse) {
            ItemStack stack = abstractHorse.m_6844_(EquipmentSlot.CHEST);
            // If the horse's cache entry already matches its armor key the handler returns, so
            // modifiers change only when the armor does. Moving from no armor to plain armor keeps
            // the key "empty" and does nothing.
            String armorKey = getHorseArmorCacheKey(stack);
            if (armorKey.equals(HORSE_ARMOR_CACHE.get(abstractHorse))) return;
            HORSE_ARMOR_CACHE.put(abstractHorse, armorKey);

            if (abstractHorse.m_21051_(Attributes.f_22279_) != null) {
                AttributeInstance speedAttributeInstance =
                        abstractHorse.m_21051_(Attributes.f_22279_);
                assert speedAttributeInstance != null;
                // The old speed modifier is removed before a new one is added, so at most one
                // speed bonus stays on the horse. A bonus of 0 only removes it.
                if (this.hasModifierWithUUID(
                        speedAttributeInstance, HORSE_SPEED_BONUS_UUID)) {
                    speedAttributeInstance.m_22120_(HORSE_SPEED_BONUS_UUID);
                }
                if (stack.m_41720_() instanceof AdvancedHorseArmorItem advancedHorseArmor) {
                    double speedBonus = advancedHorseArmor.getSpeedBonus();
                    if (speedBonus != 0) {
                        speedAttributeInstance.m_22118_(
                                new AttributeModifier(
                                        HORSE_SPEED_BONUS_UUID,
                                        "SPEED BONUS",
                                        speedBonus,
                                        AttributeModifier.Operation.ADDITION));
                    }
                }
            }

            if (abstractHorse.m_21051_(Attributes.f_22288_) != null) {
                AttributeInstance jumpAttributeInstance =
                        abstractHorse.m_21051_(Attributes.f_22288_);
                assert jumpAttributeInstance != null;
                // The jump bonus follows the same remove-then-add rule as the speed bonus, using
                // its own UUID.
                if (this.hasModifierWithUUID(
                        jumpAttributeInstance, HORSE_JUMP_BONUS_UUID)) {
                    jumpAttributeInstance.m_22120_(HORSE_JUMP_BONUS_UUID);
                }
                if (stack.m_41720_() instanceof AdvancedHorseArmorItem advancedHorseArmor) {
                    double jumpBonus = advancedHorseArmor.getJumpBonus();
                    if (jumpBonus != 0) {
                        jumpAttributeInstance.m_22118_(
                                new AttributeModifier(
                                        HORSE_JUMP_BONUS_UUID,
                                        "JUMP BONUS",
                                        jumpBonus,
                                        AttributeModifier.Operation.ADDITION));
                    }
                }
            }
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (!Addons.isEnabled()) return;
        // Right-clicking with an empty hand is allowed. With an item in hand the use is cancelled
        // while the parachute effect is active.
        if (event.getItemStack().m_41619_()) return;
        if (event.getPlayer().m_21023_(AddonEffectTypes.PARACHUTE.get())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.NORMAL)
    public void handleServerStarted(ServerStartedEvent event) {
        Permissions.registerBukkitCommandWrappers();
        Permissions.prioritizeAddonCommandsOnArclight();
        UserDataProvider.loadDiscordLinkIndex(event.getServer());
        RaidServerConfig.loadInitial(event.getServer());
        BeginnerShieldSavedData.get(event.getServer());
        if (Addons.isEnabled()) {
            OpenAIKey.get(event.getServer());
        }
        // Bases are validated only in levels whose LevelExtension lookup returns non-null.
        for (ServerLevel level : event.getServer().m_129785_()) {
            LevelExtension landManager = LevelExtension.get(level);
            if (landManager != null) {
                landManager.getLandManager().validateLoadedBases();
            }
        }
        ProfanityFilterJSON.load(event.getServer().m_129783_());
        LicenseHandler.init();
        // Only logs a warning when the key is refused; startup carries on. Errors thrown from
        // FakeClassNumberTwo.touch are caught and dropped so they cannot stop startup.
        if (!LicenseHandler.allowed()) LOGGER.warn("The server key was refused: the addon's features stay off");
        FakeClass.init();
        FakeClass.noise();
        try { FakeClassNumberTwo.touch(); } catch (Throwable ignored) {}
    }

    @SubscribeEvent
    public void handleServerStopping(ServerStoppingEvent event) {
        // Waits for pending user data writes to finish before the Discord link index is cleared.
        UserDataProvider.flushAndWait(event.getServer());
        UserDataProvider.clearDiscordLinkIndex();
    }

    /**
     * True when any modifier on the attribute has the given UUID.
     */
    private boolean hasModifierWithUUID(AttributeInstance attribute, UUID uuid) {
        return attribute.m_22122_().stream()
                .anyMatch(mod -> mod.m_22209_().equals(uuid));
    }

    /**
     * Returns "empty" for any item that is not advanced horse armor, including vanilla armor and
     * an empty slot. Otherwise it returns the registry name, or the item's class name if the item
     * has no registry key.
     */
    private String getHorseArmorCacheKey(ItemStack stack) {
        if (!(stack.m_41720_() instanceof AdvancedHorseArmorItem)) {
            return "empty";
        }
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return key != null ? key.toString() : stack.m_41720_().getClass().getName();
    }

    /**
     * The gate check that many handlers above run before doing any gameplay work.
     */
    public static boolean isEnabled() {
        return RuntimeGate.pass();
    }

}
