/*
 * Keeps the state of one base center block and of the player-built blocks around it. Each tracked
 * block has its own hit points, and each adds a bonus to the center's maximum health. That health
 * drives raid damage, steady decay, automatic repair paid from stored resources, siege, recovering
 * and shield timers, offline raid protection, and water upkeep for concrete structures. The static
 * serverTick runs these steps in a fixed order: register with the land manager, rebuild the block
 * and pump indexes, settle decay and repair, advance the timers, resolve raid or block decay, then
 * charge concrete water. Most mutators update the shared maps and sets together, then call m_6596_
 * and syncBlockEntityData; the runtime tag this sends is merged back by applyRuntimeSync.
 * m_183515_ and m_142466_ save and restore everything, and most timers run on wall-clock
 * milliseconds, with game-time copies converted at 50 ms per tick.
 */
package com.lorvolia.mod.world.level.block.entity;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.data.BeginnerShieldSavedData;
import com.lorvolia.mod.data.PlayerHomeSavedData;
import com.lorvolia.mod.world.entity.player.BasePlayerHandler;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BaseRemovalReason;
import com.lorvolia.mod.world.level.extension.BaseShieldType;
import com.lorvolia.mod.world.level.extension.LandClaim;
import com.lorvolia.mod.world.level.extension.LandManager;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.level.extension.ShieldActivationEntry;
import com.lorvolia.mod.world.level.raid.RaidProgressSynchronizer;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;
import com.lorvolia.mod.world.level.raid.timer.RaidTimerDurations;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CConcretePlacementWaterPacket;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import net.minecraft.core.Direction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;
import com.lorvolia.mod.data.OfflineBaseProtectionData;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairCosts;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairResources;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.Mth;
import com.lorvolia.mod.world.inventory.material.BaseMaterialResolver;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipeCrafting;
import net.minecraft.ChatFormatting;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import com.lorvolia.mod.api.DiscordIntegrationApi;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.base.BaseRecoveringEvent;
import com.lorvolia.mod.api.event.base.BaseSecureEvent;
import com.lorvolia.mod.api.event.base.BaseShieldActivatedEvent;
import com.lorvolia.mod.api.event.base.BaseShieldExpiredEvent;
import com.lorvolia.mod.api.event.base.BaseUnderSiegeEvent;
import com.lorvolia.mod.world.level.raid.BaseDamageType;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import com.lorvolia.mod.util.RealTimeUtil;
import com.lorvolia.mod.world.entity.BouncingProjectile;
import com.lorvolia.mod.data.SleepingBagData;
import com.lorvolia.mod.network.packets.S2CBaseCenterRuntimePacket;
import com.lorvolia.mod.tags.AddonBlockTags;
import com.lorvolia.mod.world.level.block.BaseChestBlock;
import java.util.Locale;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.Tag;
import org.jetbrains.annotations.NotNull;
import com.lorvolia.mod.world.inventory.BaseMenu;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.network.NetworkHooks;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {

  /**
   * Half-width of the claim box that createClaimBox builds around the center. With 18 the box is
   * 37 blocks wide on x and z. On y it is clipped to the level's m_141937_ and m_151558_ bounds,
   * so centers near the top or bottom of the level get a flatter box.
   */
  public static final int RADIUS = 18;

  /**
   * Base storage never reports fewer than these 20 rows, as getBaseStorageRowCount takes the
   * maximum with unlockedBaseStorageRows. Extra rows come only from bonus health in
   * unlockBaseStorageRowsForMaxHealth.
   */
  public static final int BASE_STORAGE_ROWS = 20;

  public static final int BASE_STORAGE_COLUMNS = 8;

  /**
   * Slot size used by all storage slot arithmetic, independent of the item's own stack size. For
   * example, 130 stored logs occupy ceil(130 / 64) = 3 slots.
   */
  public static final int BASE_STORAGE_STACK_SIZE = 64;

  /**
   * Upper bound on the stacks placed in a single loot bag container when stored resources are
   * dropped.
   */
  private static final int BASE_CENTER_LOOT_BAG_SLOT_LIMIT = 54;

  /**
   * Tolerance for fractional repair costs. A cost at or below it counts as free. Whole-item
   * rounding adds it before flooring, so an accumulated 2.9999999999 counts as 3 items instead of
   * 2.
   */
  private static final double REPAIR_RESOURCE_EPSILON = 0.0000001D;

  /**
   * Maintenance runs on ticks where game time plus the packed center position is a multiple of
   * this value, so centers at different positions spread their work over different ticks.
   */
  private static final int BASE_CENTER_MAINTENANCE_INTERVAL_TICKS = 20;

  private static final int BASE_DECAY_BLOCK_BUDGET_PER_TICK = 128;

  /**
   * Halving steps used by findAffordableBaseCenterStorageRepair. Each step halves the remaining
   * range, so 24 steps narrow it to about maxRepair divided by 16.7 million.
   */
  private static final int BASE_CENTER_STORAGE_REPAIR_SEARCH_ITERATIONS = 24;

  /**
   * Radius handed to LegacyBase and used by collectBuildAreaBlocks. The legacy scan therefore
   * covers a 19-block cube, smaller than the claim box of radius 18.
   */
  private static final int BUILD_RADIUS = 9;

  /**
   * Cap applied only while loading. Once playerBlocks or wipeBlocks reaches this size, further
   * saved positions in the lists are skipped.
   */
  private static final int MAX_TRACKED_BUILD_BLOCKS = 6858;

  /**
   * Key names of the saved and synced tags. The read and write methods below spell the same
   * strings inline, so a key change must be made in both places.
   */
  private static final String BASE_STORAGE_UNLOCKED_ROWS_TAG = "UnlockedRows";

  private static final String OWNER_TAG = "Owner";

  private static final String BASE_ID_TAG = "BaseId";

  private static final String PLAYER_BLOCKS_TAG = "PlayerBlocks";

  /**
   * Older saves listed build positions under this key as three-int arrays; m_142466_ reads them
   * after the PlayerBlocks list.
   */
  private static final String LEGACY_PLAYER_BLOCKS_TAG = "blocks";

  private static final String WIPE_BLOCKS_TAG = "WipeBlocks";

  /**
   * Lower-case spelling of the hit-point list key; m_142466_ loads both spellings into the same
   * map.
   */
  private static final String LEGACY_WIPE_BLOCKS_TAG = "wipeBlocks";

  private static final String POS_TAG = "Pos";

  private static final String X_TAG = "x";

  private static final String Y_TAG = "y";

  private static final String Z_TAG = "z";

  private static final String HEALTH_TAG = "Health";

  private static final String LEGACY_HEALTH_TAG = "health";

  private static final String MAX_HEALTH_TAG = "MaxHealth";

  private static final String LEGACY_MAX_HEALTH_TAG = "maxHealth";

  private static final String CENTER_HEALTH_TAG = "CenterHealth";

  private static final String LEGACY_CENTER_HEALTH_TAG = "centerHealth";

  private static final String CENTER_DESTROYED_BY_DECAY_TAG = "CenterDestroyedByDecay";

  private static final String CENTER_BLOCK_DECAY_TICKS_TAG = "CenterBlockDecayTicks";

  private static final String LEGACY_CENTER_BLOCK_DECAY_TICKS_TAG = "centerBlockDecayTicks";

  private static final String LAST_DECAY_UPDATE_TIMESTAMP_TAG = "LastDecayUpdateTimestamp";

  private static final String LAST_AUTOMATIC_REPAIR_TIMESTAMP_TAG = "LastAutomaticRepairTimestamp";

  /**
   * Older name of the automatic repair timestamp. It is read only when
   * LastAutomaticRepairTimestamp is absent.
   */
  private static final String LEGACY_LAST_AUTOMATIC_REPAIR_TIMESTAMP_TAG = "LastAutomaticRepairUpdateTimestamp";

  private static final String BASE_CENTER_RAID_DAMAGE_SEQUENCE_TAG = "BaseCenterRaidDamageSequence";

  private static final String DESTRUCTION_PROGRESS_ATTACKER_TAG = "DestructionProgressAttacker";

  private static final String SIEGE_UNTIL_GAME_TIME_TAG = "SiegeUntilGameTime";

  private static final String RECOVERING_UNTIL_GAME_TIME_TAG = "RecoveringUntilGameTime";

  private static final String SIEGE_STARTED_AT_MILLIS_TAG = "SiegeStartedAtMillis";

  private static final String SIEGE_UNTIL_MILLIS_TAG = "SiegeUntilMillis";

  private static final String RECOVERING_UNTIL_MILLIS_TAG = "RecoveringUntilMillis";

  private static final String RECOVERING_STARTED_AT_MILLIS_TAG = "RecoveringStartedAtMillis";

  private static final String SIEGE_DURATION_MILLIS_TAG = "SiegeDurationMillis";

  private static final String SIEGE_TIMER_STARTED_AT_MILLIS_TAG = "SiegeTimerStartedAtMillis";

  private static final String RECOVERING_DURATION_MILLIS_TAG = "RecoveringDurationMillis";

  private static final String STORAGE_TAG = "Storage";

  private static final String STORAGE_SPLIT_LOGS_TAG = "SplitLogs";

  private static final String STORAGE_STONE_PEBBLES_TAG = "StonePebbles";

  private static final String STORAGE_SCRAP_METAL_TAG = "ScrapMetal";

  /**
   * Pending-usage keys hold the fraction of an item that repairs have used but that has not yet
   * been taken from the stored count.
   */
  private static final String STORAGE_SPLIT_LOG_USAGE_TAG = "PendingSplitLogUsage";

  private static final String STORAGE_STONE_PEBBLE_USAGE_TAG = "PendingStonePebbleUsage";

  private static final String STORAGE_SCRAP_METAL_USAGE_TAG = "PendingScrapMetalUsage";

  private static final String CONCRETE_REPAIR_WATER_USAGE_TAG = "PendingConcreteRepairWaterUsage";

  /**
   * Older names of the pending-usage keys, read when the matching Pending key is missing from the
   * storage tag.
   */
  private static final String LEGACY_STORAGE_SPLIT_LOG_USAGE_TAG = "SplitLogUsage";

  private static final String LEGACY_STORAGE_STONE_PEBBLE_USAGE_TAG = "StonePebbleUsage";

  private static final String LEGACY_STORAGE_SCRAP_METAL_USAGE_TAG = "ScrapMetalUsage";

  private static final String SHIELD_STORAGE_TAG = "ShieldStorage";

  /**
   * BaseShields and then BlankBlueprints are the fallbacks for the normal shield count when
   * NormalBaseShields is absent.
   */
  private static final String SHIELD_STORAGE_BASE_SHIELDS_TAG = "BaseShields";

  private static final String SHIELD_STORAGE_NORMAL_SHIELDS_TAG = "NormalBaseShields";

  private static final String SHIELD_STORAGE_PREMIUM_SHIELDS_TAG = "PremiumBaseShields";

  private static final String LEGACY_SHIELD_STORAGE_BLANK_BLUEPRINTS_TAG = "BlankBlueprints";

  private static final String SHIELD_EXPIRES_AT_MILLIS_TAG = "ShieldExpiresAtMillis";

  private static final String SHIELD_STARTED_AT_MILLIS_TAG = "ShieldStartedAtMillis";

  private static final String SHIELD_DURATION_MILLIS_TAG = "ShieldDurationMillis";

  /**
   * Older format: a plain long array of activation timestamps, each loaded as an activation
   * costing one point.
   */
  private static final String SHIELD_ACTIVATIONS_TAG = "ShieldActivations";

  private static final String SHIELD_ACTIVATION_HISTORY_TAG = "ShieldActivationHistory";

  private static final String SHIELD_ACTIVATION_TIMESTAMP_TAG = "Timestamp";

  private static final String SHIELD_ACTIVATION_WEEKLY_COST_TAG = "WeeklyCost";

  private static final String ACTIVE_SHIELD_TYPE_TAG = "ActiveShieldType";

  private static final String CONCRETE_WATER_TAG = "ConcreteWaterEntries";

  /**
   * Sync-only keys. applyRuntimeSync does not merge RuntimeDamagedBlocks and RuntimeTotalHealth
   * into the loaded tag; it applies them separately afterwards.
   */
  private static final String RUNTIME_DAMAGED_BLOCKS_TAG = "RuntimeDamagedBlocks";

  private static final String RUNTIME_TOTAL_HEALTH_TAG = "RuntimeTotalHealth";

  private static final String RUNTIME_AUTOMATIC_REPAIR_ACTIVE_TAG = "AutomaticRepairActive";

  private static final String RUNTIME_AUTOMATIC_REPAIR_ESTIMATED_MILLIS_TAG = "AutomaticRepairEstimatedMillis";

  private static final String OFFLINE_RAID_PROTECTION_SINCE_TAG = "OfflineRaidProtectionSince";

  private static final String OFFLINE_RAID_PROTECTION_ACTIVE_TAG = "OfflineRaidProtectionActive";

  /**
   * Delay before a starving concrete entry is looked at again. getConcreteStarvationRetryTimestamp
   * adds it to now and saturates at Long.MAX_VALUE.
   */
  private static final long CONCRETE_STARVATION_RETRY_MILLIS = 10000L;

  /**
   * Game ticks between checks that the land manager still holds this base; 1200 ticks at 50 ms
   * each is one minute.
   */
  private static final long REGISTRATION_RECHECK_TICKS = 1200L;

  /**
   * Positions of tracked built blocks in this base. Every position loaded or placed into
   * wipeBlocks is also added here. The set feeds the pump index, the legacy destroy pass and the
   * validity check for concrete water entries.
   */
  private final Set<BlockPos> playerBlocks = new HashSet<>();

  /**
   * Positions holding a water pump. ensureWaterPumpIndex rebuilds the set once per load from
   * playerBlocks, and the place and remove handlers keep it current afterwards.
   */
  private final Set<BlockPos> waterPumpPositions = new HashSet<>();

  /**
   * Water set aside for pending placements. Every availability check subtracts it from the pump
   * total, so other consumers see only unreserved water.
   */
  private int reservedPlacementWater;

  private boolean waterPumpIndexInitialized;

  /**
   * Hit points per tracked position. Each entry's max health also raises the center's max health
   * through RaidSettings.getBaseCenterHitPointsBonus, so every add or remove must adjust center
   * health by the same bonus.
   */
  private final Map<BlockPos, BuiltBlockHitPoints> wipeBlocks = new HashMap<>();

  /**
   * Positions whose hit points are below max. Automatic repair walks this set instead of all of
   * wipeBlocks. updateBlockDamage adds to it when it broadcasts progress, and clearBlockDamage
   * removes from it.
   */
  private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();

  /**
   * Round-robin queue of positions that decay while the center sits at zero health. It is refilled
   * from wipeBlocks whenever it runs empty.
   */
  private final ArrayDeque<BlockPos> decayQueue = new ArrayDeque<>();

    /**
     * Last decay tick applied to each position. A block reached late in the queue catches up over
     * exactly the ticks it missed.
     */
    private final Map<BlockPos, Integer> decayLastProcessedTicks = new HashMap<>();

  /**
   * Concrete water entries keyed by main position. The priority queue below holds the same objects
   * ordered by nextProcessingTimestamp.
   */
  private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();

    /**
     * The ordering key is a mutable field, so an entry is taken out of the queue before its
     * timestamp changes and put back afterwards. A queued object that is no longer the map's value
     * for its key is skipped when polled.
     */
    private final PriorityQueue<ConcreteWaterEntry> concreteWaterQueue = new PriorityQueue<>(Comparator.comparingLong((ConcreteWaterEntry entry) -> entry.nextProcessingTimestamp));

  /**
   * Game time of the last concrete water pass, used to space passes by the configured interval.
   */
  private long lastConcreteWaterCheckGameTime;

    /**
     * Players already warned during the current siege. It is cleared when a new siege begins and
     * when a siege ends, so each online player gets one warning per siege.
     */
    private final Set<UUID> siegeWarningRecipients = new HashSet<>();

  /**
   * Owner profile stored as a copy with its properties. While it is null, ensureRegistered does
   * nothing.
   */
  private GameProfile ownerId;

    /**
     * Id of the base record in the land manager. It is null before registration and after removal.
     */
    private @Nullable UUID baseId;

  /**
   * True while a claim request is outstanding, so ensureRegistered does not start a second one.
   */
  private boolean registrationPending;

  /**
   * True after the land manager confirmed this base. The check is repeated once game time reaches
   * nextRegistrationCheckGameTime.
   */
  private boolean registrationVerified;

  private long nextRegistrationCheckGameTime;

  /**
   * False after each load, so the first server tick reconciles the saved sets with the blocks
   * actually in the world.
   */
  private boolean wipeBlocksInitialized;

  /**
   * Set by m_142466_ when the save had no block list, so the first reconcile scans the build area
   * instead.
   */
  private boolean legacyBuildAreaScanRequired;

  /**
   * Guards cleanupLinkedBaseState so item drops and state clearing happen once per load.
   */
  private boolean removalStarted;

    /**
     * Current center health. Its cap is the base hit points plus the bonuses of all tracked
     * blocks. When it reaches zero with blocks still tracked, the blocks decay instead of the
     * center breaking at once.
     */
    private double centerHealth = RaidSettings.getBaseCenterBaseHitPoints();

  /**
   * True when the final hit to zero came from decay. destroyBaseCenter uses it to choose DECAYED
   * over RAID_DESTROYED.
   */
  private boolean centerDestroyedByDecay;

    /**
     * Total health received through applyRuntimeSync. It is -1 until the first sync, and
     * getBaseCenterMaxHealth computes the value locally until then.
     */
    private double clientSyncedTotalHealth = -1.0D;

  /**
   * Automatic repair values received through sync and returned on the m_5776_() side instead of
   * being recomputed.
   */
  private boolean clientAutomaticRepairActive;

  private long clientAutomaticRepairEstimatedMillis;

  /**
   * Offline protection state. The since value is the later of the moment everyone went offline and
   * lastSecureTransitionMillis.
   */
  private long offlineRaidProtectionSinceMillis;

  private boolean offlineRaidProtectionActive;

  /**
   * When the base last became secure after a siege or recovery. Offline protection never counts
   * from an earlier time than this.
   */
  private long lastSecureTransitionMillis;

  /**
   * Decay ticks elapsed since the center reached zero with blocks still tracked. On load it is
   * clamped to the configured total.
   */
  private int centerBlockDecayTicks;

  /**
   * Wall-clock time up to which decay has been applied. Zero means the next maintenance call only
   * starts the clock.
   */
  private long lastDecayUpdateTimestamp;

  /**
   * Wall-clock time up to which automatic repair has been credited. It can sit behind now by a
   * partial interval, which is carried to the next call.
   */
  private long lastAutomaticRepairUpdateTimestamp;

  /**
   * Counts raid hits that lowered center health. It is saved and included in the runtime sync.
   */
  private long baseCenterRaidDamageSequence;

    /**
     * Player credited with dropping the center to zero. This player is also messaged when the
     * destruction starts or is cancelled.
     */
    private @Nullable UUID destructionProgressAttackerId;

  /**
   * Siege and recovery ends in game ticks. The millisecond fields below take priority when set;
   * these serve when no millisecond end exists.
   */
  private long siegeUntilGameTime;

  private long recoveringUntilGameTime;

  private long siegeStartedAtMillis;

  private long siegeUntilMillis;

  /**
   * Length of the siege from its latest extension. rescaleConfiguredTimers uses it together with
   * siegeTimerStartedAtMillis.
   */
  private long siegeDurationMillis;

  private long siegeTimerStartedAtMillis;

  private long recoveringStartedAtMillis;

  private long recoveringUntilMillis;

  private long recoveringDurationMillis;

  /**
   * Whole items held in base storage. Repairs first accumulate fractions in the usage fields below
   * and subtract a whole item only when a fraction adds up.
   */
  private int storedSplitLogs;

  /**
   * Only ever grows while loaded. Unlocks follow max health, so losing blocks does not take rows
   * back.
   */
  private int unlockedBaseStorageRows = BASE_STORAGE_ROWS;

  private int storedStonePebbles;

  private int storedScrapMetal;

  /**
   * Fractional usage not yet paid as a whole item. For example, 0.4 pending plus a 0.8 repair
   * gives 1.2, which takes one item and leaves 0.2.
   */
  private double storedSplitLogUsage;

  private double storedStonePebbleUsage;

  private double storedScrapMetalUsage;

  /**
   * Same fractional carry for pump water spent on concrete repairs.
   */
  private double concreteRepairWaterUsage;

  /**
   * Stored shield items by kind; together they are capped at 160 on import.
   */
  private int storedNormalBaseShields;

  private int storedPremiumBaseShields;

  /**
   * Shield end in wall-clock ms; 0 means no shield.
   */
  private long shieldExpiresAtMillis;

  private long shieldStartedAtMillis;

  private long shieldDurationMillis;

  /**
   * Set on load when a saved shield had already ended, so the next tick still posts the expired
   * event once.
   */
  private boolean shieldExpiredWhileUnloaded;

    // 屏障激活记录（时间戳与每周成本）。
    private final java.util.ArrayList<ShieldActivationEntry> shieldActivationHistory = new java.util.ArrayList<>();

  private BaseShieldType activeShieldType = BaseShieldType.NORMAL;

  public BaseCenterBlockEntity(BlockPos blockPos, BlockState blockState) {
    super(AddonBlockEntityTypes.BASE_CENTER.get(), blockPos, blockState);
  }

  /**
   * Stores a copy of the profile so later changes to the caller's property map do not reach this
   * entity. Null clears the owner, and every change is synced.
   */
  public void setOwnerId(@Nullable GameProfile gameProfile) {
    this.ownerId = gameProfile == null ? null : copyGameProfile(gameProfile);
    this.m_6596_();
    this.syncBlockEntityData();
  }

  /**
   * Copies the player's profile. When the copy has no textures property and the player is a
   * ServerPlayer, it asks m_129925_().fillProfileProperties to fill it; any exception, or a null
   * result, keeps the unfilled copy.
   */
  public static GameProfile createOwnerProfile(Player player) {
    GameProfile profile = copyGameProfile(player.m_36316_());
    if (!hasTextures(profile) && player instanceof ServerPlayer serverPlayer) {
      try {
        GameProfile filledProfile = serverPlayer.m_20194_().m_129925_().fillProfileProperties(profile, true);
        if (filledProfile != null) {
          profile = copyGameProfile(filledProfile);
        }
      } catch (Exception ignored) {
      }
    }
    return profile;
  }

  public static boolean hasTextures(@Nullable GameProfile profile) {
    return profile != null && profile.getProperties().containsKey("textures");
  }

  /**
   * Copies id, name and every property into a new profile, so the stored owner does not share its
   * property map with the source.
   */
  private static GameProfile copyGameProfile(GameProfile profile) {
    GameProfile copy = new GameProfile(profile.getId(), profile.getName());
    copy.getProperties().putAll(profile.getProperties());
    return copy;
  }

  public GameProfile getOwnerId() {
    return this.ownerId;
  }

  @Nullable
  public UUID getBaseId() {
    return this.baseId;
  }

  /**
   * Order matters. Registration and index rebuilding run first, so later steps see a valid baseId,
   * reconciled wipeBlocks and a pump set. Maintenance settles pending decay and repair before the
   * siege and recovery transitions read the timers, and tickRaid runs after them.
   */
  public static void serverTick(Level level, BlockPos blockPos, BlockState blockState,
      BaseCenterBlockEntity blockEntity) {
    blockEntity.ensureRegistered();
    blockEntity.ensureWipeBlocksRegistered();
    blockEntity.ensureWaterPumpIndex();
    blockEntity.tickBaseCenterMaintenance();
    blockEntity.tickSiegeStatus();
    blockEntity.tickRecoveringStatus();
    blockEntity.tickShieldStatus();
    // Offline protection is refreshed once every 20 game ticks rather than on every tick.
    if (level.m_46467_() % 20L == 0L) {
      blockEntity.refreshOfflineRaidProtection();
    }
    blockEntity.tickRaid();
    blockEntity.tickConcreteWater();
    // Damage overlays are rebroadcast only when RaidProgressSynchronizer reports that this
    // position needs a refresh.
    if (level instanceof ServerLevel serverLevel && RaidProgressSynchronizer.shouldRefresh(serverLevel, blockPos)) {
      blockEntity.resendBlockDamage();
    }
  }

  /**
   * On a ServerLevel, derives any missing millisecond timers, rescales running timers to the
   * current configuration, refreshes offline protection and resends the damage overlays.
   */
  @Override
  public void onLoad() {
    super.onLoad();
    if (this.f_58857_ instanceof ServerLevel serverLevel) {
      long now = System.currentTimeMillis();
      // Saves that kept only a game-time end get a millisecond end of remaining ticks × 50 from
      // now. For example, 600 ticks left gives now + 30000 ms.
      if (this.siegeUntilMillis <= 0L && this.siegeUntilGameTime > serverLevel.m_46467_()) {
        this.siegeStartedAtMillis = now;
        this.siegeUntilMillis = now + (this.siegeUntilGameTime - serverLevel.m_46467_()) * 50L;
      }
      if (this.recoveringUntilMillis <= 0L && this.recoveringUntilGameTime > serverLevel.m_46467_()) {
        this.recoveringStartedAtMillis = now;
        this.recoveringUntilMillis = now + (this.recoveringUntilGameTime - serverLevel.m_46467_()) * 50L;
      }
      // The captured configuration is passed as both the previous and the updated durations.
      RaidTimerDurations configuredDurations = RaidTimerDurations.capture();
      this.rescaleConfiguredTimers(configuredDurations, configuredDurations, now);
      this.refreshOfflineRaidProtection();
      this.resendBlockDamage();
    }
  }

  public void placed(LivingEntity placer) {
    // Proceeds only with a level, when m_5776_() is false, and when the placer is a Player.
    if (this.f_58857_ == null || this.f_58857_.m_5776_() || !(placer instanceof Player)) {
      return;
    }
    Player player = (Player) placer;
    // An owner restored from the item is kept; only a center with no owner takes the placer's
    // profile.
    if (this.ownerId == null) {
      this.setOwnerId(createOwnerProfile(player));
    }
    // Starts the decay and repair clocks at placement, so no elapsed time is charged against a new
    // base.
    this.resetBaseCenterMaintenanceTimestamps();
    BasePlayerHandler playerHandler = PlayerExtension.getOrThrow(player).getHandlerOrThrow(BasePlayerHandler.TYPE);
    LandManager landManager = LevelExtension.getOrThrow(this.f_58857_).getLandManager();
    // A player may own only one base. If the placer already owns one, the message is shown,
    // m_7471_ is called on this position and placement stops.
    if (BaseManager.findBaseOwnedBy(((ServerLevel) this.f_58857_).m_142572_(), player.m_142081_()).isPresent()) {
      player.m_5661_(new TranslatableComponent("message.tcdeuaddons.build.own_base"), true);
      this.f_58857_.m_7471_(this.f_58858_, false);
      return;
    }
    // The owner record is registered before the claim, so the claim can carry its id. The claim
    // result arrives through a future and is handled in the callback below.
    LegacyBase base = new LegacyBase(player.m_142081_(), this.f_58858_, BUILD_RADIUS);
    base.updateKnownPlayerName(player.m_142081_(), player.m_36316_().getName());
    this.baseId = base.getId();
    landManager.registerLandOwner(base);
    playerHandler.setBaseId(this.baseId);

    landManager.registerLandClaim(new LandClaim(createClaimBox(this.f_58857_, this.f_58858_),
        this.baseId)).thenAccept(result -> {
          // Claim accepted: mark the base verified, schedule the next check, call
          // removeHomesInside on the claim box with base::containsPlayer as the filter, and start
          // any beginner shield.
          if (result == LandManager.ClaimResult.SUCCESS) {
            this.registrationVerified = true;
            this.nextRegistrationCheckGameTime = this.f_58857_.m_46467_() + REGISTRATION_RECHECK_TICKS;
            ServerLevel serverLevel = (ServerLevel) this.f_58857_;
            PlayerHomeSavedData.get(serverLevel.m_142572_())
                .removeHomesInside(serverLevel.m_46472_().m_135782_(), createClaimBox(serverLevel, this.f_58858_),
                    base::containsPlayer);
            activateBeginnerProtectionShield();
            this.m_6596_();
            return;
          }
          // Claim refused: remove the base record, clear the player's and this entity's base id,
          // and call m_7471_ on the center. OUT_OF_BOUNDS gets its own message, and every other
          // result gets the claimed message.
          BaseManager.removeBase((ServerLevel) this.f_58857_, base.getId(), BaseRemovalReason.REGISTRATION_FAILED, this);
          playerHandler.setBaseId(null);
          this.baseId = null;
          this.f_58857_.m_7471_(this.f_58858_, false);
          String key = result == LandManager.ClaimResult.OUT_OF_BOUNDS
              ? "message.tcdeuaddons.build.out_of_bounds"
              : "message.tcdeuaddons.build.claimed";
          player.m_5661_(new TranslatableComponent(key), true);
        });
    this.m_6596_();
  }

  /**
   * Grants a beginner shield whose length comes from BeginnerShieldSavedData; zero or less grants
   * none. The end time keeps the later of an existing shield and the new one, while the type,
   * start and duration are set to the beginner values.
   */
  private void activateBeginnerProtectionShield() {
    if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
      return;
    }
    MinecraftServer server = ((ServerLevel) this.f_58857_).m_142572_();
    long now = System.currentTimeMillis();
    long duration = BeginnerShieldSavedData.get(server).getDurationForNewBaseMillis(now);
    if (duration <= 0L) {
      return;
    }
    long beginnerShieldExpiresAtMillis = now + duration;
    this.shieldExpiresAtMillis = Math.max(this.shieldExpiresAtMillis, beginnerShieldExpiresAtMillis);
    this.activeShieldType = BaseShieldType.BEGINNER;
    this.shieldStartedAtMillis = now;
    this.shieldDurationMillis = duration;
    this.m_6596_();
    this.syncBlockEntityData();
    // postShieldActivated runs only when the owner is known and the end time is still in the
    // future.
    this.postShieldActivated(this.ownerId == null ? null : this.ownerId.getId(), true);
  }

  private void resetBaseCenterMaintenanceTimestamps() {
    long now = System.currentTimeMillis();
    this.lastDecayUpdateTimestamp = now;
    this.lastAutomaticRepairUpdateTimestamp = now;
  }

  public void removed() {
    this.removed(BaseRemovalReason.BLOCK_REMOVED);
  }

  /**
   * With a base id, removal goes through BaseManager.removeBase, which receives this entity.
   * Without one, the local state is cleaned up directly with the same reason.
   */
  public void removed(BaseRemovalReason reason) {
    if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
      return;
    }
    if (this.baseId == null) {
      this.cleanupLinkedBaseState(reason);
      return;
    }
    BaseManager.removeBase((ServerLevel) this.f_58857_, this.baseId, reason, this);
    this.baseId = null;
    this.m_6596_();
  }

  public void cleanupLinkedBaseState() {
    this.cleanupLinkedBaseState(BaseRemovalReason.BLOCK_REMOVED);
  }

  /**
   * Runs once per load because of removalStarted. Stored items are dropped before their counts are
   * zeroed, overlays are cleared while wipeBlocks still holds its keys, and the built blocks are
   * destroyed before the sets are emptied.
   */
  public void cleanupLinkedBaseState(BaseRemovalReason reason) {
    if (this.removalStarted) {
      return;
    }
    this.removalStarted = true;
    // Must precede the counter resets below, or the dropped bags would be empty.
    this.dropStoredResources(reason);
    this.registrationPending = false;
    this.clearBaseCenterDamage();
    this.wipeBlocks.keySet().forEach(this::clearBlockDamage);
    // destroyPlayerBlocks scans the build area first if playerBlocks is empty.
    this.destroyPlayerBlocks();
    this.playerBlocks.clear();
    this.wipeBlocks.clear();
    this.damagedWipeBlocks.clear();
    this.decayQueue.clear();
    this.decayLastProcessedTicks.clear();
    this.concreteWaterEntries.clear();
    this.concreteWaterQueue.clear();
    this.siegeWarningRecipients.clear();
    this.shieldActivationHistory.clear();
    this.storedSplitLogs = 0;
    this.storedStonePebbles = 0;
    this.storedScrapMetal = 0;
    this.storedNormalBaseShields = 0;
    this.storedPremiumBaseShields = 0;
    this.shieldExpiresAtMillis = 0L;
    this.shieldStartedAtMillis = 0L;
    this.shieldDurationMillis = 0L;
    this.siegeUntilGameTime = 0L;
    this.recoveringUntilGameTime = 0L;
    this.siegeStartedAtMillis = 0L;
    this.siegeUntilMillis = 0L;
    this.siegeDurationMillis = 0L;
    this.siegeTimerStartedAtMillis = 0L;
    this.recoveringStartedAtMillis = 0L;
    this.recoveringUntilMillis = 0L;
    this.recoveringDurationMillis = 0L;
    this.offlineRaidProtectionSinceMillis = 0L;
    this.offlineRaidProtectionActive = false;
    this.lastDecayUpdateTimestamp = 0L;
    this.lastAutomaticRepairUpdateTimestamp = 0L;
    this.m_6596_();
  }

    //Destruction and decay
    private void dropStoredResources(BaseRemovalReason reason) {
        // Drops only on a ServerLevel, when DROP_BASE_CENTER_STORAGE_LOOT is enabled, and for
        // reasons that shouldDropStoredResources accepts.
        if (!(f_58857_ instanceof ServerLevel)) return;
        if (!RaidServerConfig.DROP_BASE_CENTER_STORAGE_LOOT.get()) return;
        if (!shouldDropStoredResources(reason)) return;
        // Only whole stored counts are dropped; pending fractional usage is not subtracted.
        List<ItemStack> stacks = new ArrayList<>();
        addItemStacks(stacks, AddonItems.SPLIT_LOG.get(), storedSplitLogs);
        addItemStacks(stacks, AddonItems.STONE_PEBBLE.get(), storedStonePebbles);
        addItemStacks(stacks, AddonItems.SCRAP_METAL.get(), storedScrapMetal);
        addItemStacks(stacks, AddonItems.BASE_SHIELD_NORMAL.get(), storedNormalBaseShields);
        addItemStacks(stacks, AddonItems.BASE_SHIELD_PREMIUM.get(), storedPremiumBaseShields);

        if (stacks.isEmpty()) return;
        // One loot bag per 54 stacks
        for (int index = 0; index < stacks.size(); index += BASE_CENTER_LOOT_BAG_SLOT_LIMIT) {
            // The last bag takes the remainder: 120 stacks give bags of 54, 54 and 12.
            int end = Math.min(index + BASE_CENTER_LOOT_BAG_SLOT_LIMIT, stacks.size());
            ItemStack[] bagItems = stacks.subList(index, end).toArray(new ItemStack[0]);
            LootBagEntity.spawnFromContainer(f_58857_, f_58858_, Direction.NORTH, new SimpleContainer(bagItems));
        }
    }

    /**
     * Any reason not listed, such as REGISTRATION_FAILED, INVALID_SAVED_DATA or DUPLICATE_OWNER,
     * drops nothing.
     */
    private static boolean shouldDropStoredResources(BaseRemovalReason reason) {
        return reason == BaseRemovalReason.RAID_DESTROYED
                || reason == BaseRemovalReason.DECAYED
                || reason == BaseRemovalReason.OWNER_BREAK
                || reason == BaseRemovalReason.PLAYER_BROKE
                || reason == BaseRemovalReason.BLOCK_REMOVED;
    }

    /**
     * Splits a count into stacks of the item's m_41459_ size, treated as at least 1. For example,
     * 150 with a size of 64 gives 64, 64 and 22; zero or negative counts add nothing.
     */
    private static void addItemStacks(List<ItemStack> stacks, Item item, int amount) {
        int remaining = Math.max(0, amount);
        int maxStackSize = Math.max(1, item.m_41459_());
        while (remaining > 0) {
            int stackAmount = Math.min(remaining, maxStackSize);
            stacks.add(new ItemStack(item, stackAmount));
            remaining -= stackAmount;
        }
    }

    @Override
    public void m_7651_() {
        // Removes the base as BLOCK_REMOVED before the superclass call when there is a base id,
        // m_46805_ accepts the center position, and the block there is no longer a base center.
        if (f_58857_ instanceof ServerLevel serverLevel && baseId != null && serverLevel.m_46805_(f_58858_)) {
            if (!serverLevel.m_8055_(f_58858_).m_60713_(AddonBlocks.BASE_CENTER.get())) {
                removed(BaseRemovalReason.BLOCK_REMOVED);
            }
        }

        super.m_7651_();
    }

    //Destruction and decay

    public void playerPlacedBlock(BlockPos... poss) {
        // Settles pending decay first. The decay rate is proportional to max health, so elapsed
        // time is charged at the old max before the new bonus raises it.
        applyPendingBaseCenterDecayForServerState();
        boolean dirty = false;
        // Sum of all bonus changes in this call, applied to center health once after the loop.
        double centerMaxHealthDelta = 0D;

        for (BlockPos pos : poss) {
            BlockPos immutablePos = pos.m_7949_();
            // The center itself and positions that no longer hold a valid built block are
            // untracked instead of added, and any bonus they carried is taken back.
            if (immutablePos.equals(f_58858_) || !isValidBaseBuiltBlock(immutablePos)) {
                BuiltBlockHitPoints removedHitPoints = wipeBlocks.remove(immutablePos);
                if (removedHitPoints != null) {
                    centerMaxHealthDelta -= getBaseCenterHitPointsBonus(removedHitPoints);
                    clearBlockDamage(immutablePos);
                    dirty = true;
                }
                dirty |= playerBlocks.remove(immutablePos);
                continue;
            }

            dirty |= playerBlocks.add(immutablePos);
            // Pumps join the pump index as they are placed.
            if (f_58857_.m_8055_(immutablePos).m_60713_(AddonBlocks.WATER_PUMP.get())) {
                waterPumpPositions.add(immutablePos);
            }
            // Placing over a tracked position replaces its entry at full health with the new
            // block's max, swapping the old bonus for the new one.
            clearBlockDamage(immutablePos);
            double blockMaxHealth = getBlockHitPoints(immutablePos);
            BuiltBlockHitPoints previous = wipeBlocks.put(immutablePos, BuiltBlockHitPoints.create(blockMaxHealth));
            if (previous != null) {
                centerMaxHealthDelta -= getBaseCenterHitPointsBonus(previous);
            }
            centerMaxHealthDelta += RaidSettings.getBaseCenterHitPointsBonus(blockMaxHealth);
            dirty = true;
        }

        if (dirty) {
            // Center health moves with its max. Adding a block worth a 50 bonus raises both by 50,
            // unless the center is at zero, in which case adjustBaseCenterHealthForMaxHealthChange
            // leaves health at zero.
            adjustBaseCenterHealthForMaxHealthChange(centerMaxHealthDelta);
            updateBaseCenterDamage();
            m_6596_();
            syncBlockEntityData();
        }
    }

    /**
     * Distributes water consumption across all base water pumps of this base. The method prefers the nearest pumps first and returns whether all requested units were removed.
     */
    public boolean tryConsumeWaterFromBasePumps(int amount, BlockPos fromPos) {
        // A request for zero or less counts as met.
        if (amount <= 0) return true;
        if (f_58857_ == null) return false;

        // Compares the request with the unreserved pump total before drawing any water.
        if (getAvailableBasePumpWater() < amount) {
            return false;
        }
        return consumeAvailableWaterFromBasePumps(amount, fromPos) == amount;
    }

    /**
     * Draws up to maximumAmount from pumps in the index, filtered by m_46805_ and by having water,
     * nearest to fromPos first. Returns the amount actually drawn, which can be less than asked.
     */
    private int consumeAvailableWaterFromBasePumps(int maximumAmount, BlockPos fromPos) {
        if (maximumAmount <= 0 || f_58857_ == null) return 0;

        var orderedPumps = waterPumpPositions.stream()
                .filter(f_58857_::m_46805_)
                .map(f_58857_::m_7702_)
                .filter(WaterPumpBlockEntity.class::isInstance)
                .map(WaterPumpBlockEntity.class::cast)
                .peek(pump -> {
                    // Rain catch-up is applied before a pump's stored water is read, so the totals
                    // below include it.
                    if (f_58857_ instanceof ServerLevel serverLevel) {
                        pump.applyRainCatchUp(serverLevel);
                    }
                })
                .filter(pump -> pump.getStoredWater() > 0)
                .sorted(Comparator.comparingDouble(pump -> pump.m_58899_().m_123331_(fromPos)))
                .toList();

        // Reserved placement water is not available here. For example, pumps holding 30 with 10
        // reserved allow at most 20 to be drawn.
        long available = Math.max(
                0L,
                orderedPumps.stream().mapToLong(WaterPumpBlockEntity::getStoredWater).sum() - reservedPlacementWater);
        // Clamps the long total to int range before the loop.
        int amount = (int) Math.min(maximumAmount, Math.min(Integer.MAX_VALUE, available));
        int remaining = amount;
        for (WaterPumpBlockEntity pump : orderedPumps) {
            int toConsume = Math.min(remaining, pump.getStoredWater());
            // A pump that refuses its draw ends the loop, and the shortfall shows in the smaller
            // returned count.
            if (toConsume <= 0 || pump.tryConsumeStoredWater(toConsume)) {
                remaining -= toConsume;
                if (remaining == 0) break;
            } else {
                break;
            }
        }

        int consumed = amount - remaining;
        if (consumed > 0) {
            // Tells clients tracking the chunk the new unreserved total, but only when some water
            // was drawn.
            syncAvailablePlacementWater();
        }
        return consumed;
    }

    public boolean hasWaterInBasePumps(int amount) {
        return amount <= 0 || getAvailableBasePumpWater() >= amount;
    }

    /**
     * Reserves only when enough unreserved water exists. The reserved amount is then hidden from
     * every other consumer until it is released.
     */
    public boolean reservePlacementWater(int amount) {
        if (amount <= 0) return true;
        if (!hasWaterInBasePumps(amount)) return false;
        reservedPlacementWater += amount;
        syncAvailablePlacementWater();
        return true;
    }

    public void releasePlacementWater(int amount) {
        if (amount <= 0) return;
        // Clamps at zero, so releasing more than was reserved leaves no negative reservation.
        reservedPlacementWater = Math.max(0, reservedPlacementWater - amount);
        syncAvailablePlacementWater();
    }

    /**
     * Sends the unreserved total, via S2CConcretePlacementWaterPacket, to every player tracking
     * the center's chunk.
     */
    public void syncAvailablePlacementWater() {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.TRACKING_CHUNK.with(
                            () -> serverLevel.m_46745_(f_58858_)),
                    new S2CConcretePlacementWaterPacket(f_58858_, getAvailableBasePumpWater()));
        }
    }

    /**
     * Places water into base water pumps closest to the provided position without exceeding their storage limit.
     */
    public void refundWaterToBasePumps(int amount, BlockPos fromPos) {
        if (amount <= 0 || f_58857_ == null) return;
        var orderedPumps = waterPumpPositions.stream()
                .filter(f_58857_::m_46805_)
                .map(f_58857_::m_7702_)
                .filter(WaterPumpBlockEntity.class::isInstance)
                .map(WaterPumpBlockEntity.class::cast)
                .sorted(Comparator.comparingDouble(pump -> pump.m_58899_().m_123331_(fromPos)))
                .toList();
        // Counts what each pump actually accepted from its before and after stored water, so a
        // full pump passes the rest on. Water that no pump accepts is not kept anywhere.
        int remaining = amount;
        for (WaterPumpBlockEntity pump : orderedPumps) {
            int before = pump.getStoredWater();
            pump.addStoredWater(remaining);
            remaining -= pump.getStoredWater() - before;
            if (remaining <= 0) break;
        }
    }

    public void trackConcreteWaterStructure(List<BlockPos> positions, int concreteUnitCount, long placementTimestamp) {
        // Starts water upkeep for a concrete structure. An empty list or a unit count of zero or
        // less is ignored.
        if (positions.isEmpty() || concreteUnitCount <= 0) return;
        // Positions pass through m_7949_ and are deduplicated. The first one becomes the map key,
        // and any older entry containing it is replaced.
        List<BlockPos> stablePositions = positions.stream()
                .map(BlockPos::m_7949_)
                .distinct()
                .toList();
        BlockPos mainPosition = stablePositions.get(0);
        removeConcreteWaterEntryContaining(mainPosition);
        long intervalMillis = getConcreteWaterIntervalMillis();
        // The first charge and the first processing are both due one interval after placement.
        // Starvation, damage and fractional fields start at zero.
        var entry = new ConcreteWaterEntry(
                mainPosition,
                stablePositions,
                concreteUnitCount,
                placementTimestamp + intervalMillis,
                placementTimestamp + intervalMillis,
                0L,
                0L,
                0D,
                0D);
        concreteWaterEntries.put(mainPosition, entry);
        concreteWaterQueue.add(entry);
        m_6596_();
    }

    private void removeConcreteWaterEntryContaining(BlockPos position) {
        // Linear scan for the first entry whose positions include the given one. The entry is then
        // removed from both the map and the queue.
        var entry = concreteWaterEntries.values().stream()
                .filter(current -> current.positions.contains(position))
                .findFirst()
                .orElse(null);

        if (entry == null) return;

        concreteWaterEntries.remove(entry.mainPosition);
        concreteWaterQueue.remove(entry);
        m_6596_();
    }

    public void removeConcreteWaterTracking(BlockPos pos) {
        removeConcreteWaterEntryContaining(pos);
    }

    private void tickConcreteWater() {
        if (!(f_58857_ instanceof ServerLevel serverLevel)) return;

        int checkIntervalTicks = Configuration.SERVER_CONFIG.concreteWaterCheckIntervalTicks.get();
        // Runs at most once per configured tick interval, measured in game ticks.
        if (serverLevel.m_46467_() - lastConcreteWaterCheckGameTime < checkIntervalTicks) return;
        lastConcreteWaterCheckGameTime = serverLevel.m_46467_();

        long now = System.currentTimeMillis();
        int processed = 0;
        // Handles at most 128 due entries per pass. The queue is ordered by processing time, so
        // the loop stops at the first entry that is not yet due.
        while (!concreteWaterQueue.isEmpty() && processed++ < 128) {
            ConcreteWaterEntry entry = concreteWaterQueue.peek();
            if (entry.nextProcessingTimestamp > now) break;

            concreteWaterQueue.poll();
            // Skips stale queue objects that were replaced in the map or removed from it.
            if (concreteWaterEntries.get(entry.mainPosition) != entry) continue;
            // An entry with any position no longer in playerBlocks is dropped without damage.
            if (!isValidConcreteWaterEntry(entry)) {
                concreteWaterEntries.remove(entry.mainPosition);
                m_6596_();
                continue;
            }

            processConcreteWaterEntry(entry, now);
            // Re-queued with its updated processing time unless processing removed it.
            if (concreteWaterEntries.containsKey(entry.mainPosition)) {
                concreteWaterQueue.add(entry);
            }
        }
    }

    private void processConcreteWaterEntry(ConcreteWaterEntry entry, long now) {
        long intervalMillis = getConcreteWaterIntervalMillis();
        double requiredWater = Math.max(0D, entry.concreteUnitCount * Configuration.SERVER_CONFIG.concreteWaterPerUnitPerInterval.get());
        // Charges every interval elapsed since the consumption time, counting the one that is due.
        // For example, with a 10-minute interval and 3 water required per interval, being 25
        // minutes past due gives periods = 2 + 1 = 3, so 9 water plus the carried fraction.
        long periods = Math.max(0L, ((now - entry.nextWaterConsumptionTimestamp) / intervalMillis) + 1L);
        double exactRequiredWater = Math.min(Integer.MAX_VALUE, periods * requiredWater + entry.fractionalWaterUsage);
        // The small offset keeps 8.9999999999 from flooring to 8. The part below one unit is
        // carried in fractionalWaterUsage.
        int waterToConsume = (int) Math.floor(exactRequiredWater + 1.0E-9D);

        // The pump total is read before drawing. When no whole unit is due, any water in the pumps
        // counts as enough, because the fraction is only carried.
        long available = periods > 0 ? getAvailableBasePumpWater() : 0L;
        int consumed = periods > 0 && waterToConsume > 0 ? consumeAvailableWaterFromBasePumps(waterToConsume, entry.mainPosition) : 0;
        boolean hasEnoughWater = periods > 0
                && (waterToConsume > 0 ? consumed == waterToConsume : exactRequiredWater <= 0D || available > 0L);
        // Fully paid: the consumption clock moves forward by all charged periods.
        if (hasEnoughWater) {
            entry.nextWaterConsumptionTimestamp += periods * intervalMillis;
            entry.fractionalWaterUsage = exactRequiredWater - waterToConsume;
            m_6596_();
        } else if (consumed > 0 && requiredWater > 0D) {
            long paidMillis = (long) Math.floor(consumed * (double) intervalMillis / requiredWater);
            entry.nextWaterConsumptionTimestamp += paidMillis;
            entry.fractionalWaterUsage = 0D;
            m_6596_();
        }
        double unpaidWater = hasEnoughWater ? 0D : exactRequiredWater - consumed;
        // No unpaid water: the next check is at the next charge time, and all starvation state is
        // reset.
        if (periods > 0 && unpaidWater <= 0D) {
            entry.nextProcessingTimestamp = entry.nextWaterConsumptionTimestamp;
            entry.waterStarvationStartTimestamp = 0L;
            entry.lastWaterDamageTimestamp = 0L;
            entry.fractionalWaterDamage = 0D;
            m_6596_();
            return;
        }

        // The first time an entry starves, its start is backdated by how long the unpaid water
        // would have lasted. For example, 6 unpaid at 3 per 10 minutes sets it 20 minutes before
        // now.
        if (entry.waterStarvationStartTimestamp <= 0) {
            long waterDeficitMillis = requiredWater <= 0D
                    ? 0L
                    : (long) Math.ceil(unpaidWater * intervalMillis / requiredWater);
            entry.waterStarvationStartTimestamp = Math.max(0L, now - waterDeficitMillis);
            entry.lastWaterDamageTimestamp = entry.waterStarvationStartTimestamp;
        }
        // While the center is at zero, starvation deals no damage. The damage clock is moved to
        // now, so that span is never charged later.
        if (getBaseCenterHealth() <= 0.0D) {
            entry.lastWaterDamageTimestamp = now;
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            m_6596_();
            return;
        }
        // Damage waits while m_46805_ rejects any position of the structure, and is retried after
        // the retry delay.
        if (!entry.positions.stream().allMatch(pos -> f_58857_.m_46805_(pos))) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            return;
        }

        long elapsedSinceDamage = Math.max(0L, now - entry.lastWaterDamageTimestamp);
        if (elapsedSinceDamage <= 0L) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            return;
        }
        // Damage per position is a linear share of one block's max health over the configured
        // hours. For example, 100 max health, 24 hours and 6 hours elapsed give 25 damage.
        long starvationDestroyDurationMillis = TimeUnit.HOURS.toMillis(
                Configuration.SERVER_CONFIG.concreteWaterStarvationDestroyHours.get());
        // The first position that still has hit points serves as the reference for the whole
        // structure; with none, only a retry is scheduled.
        BuiltBlockHitPoints hitPoints = entry.positions.stream()
                .map(wipeBlocks::get).filter(Objects::nonNull).findFirst().orElse(null);
        if (hitPoints == null) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            return;
        }
        double exactWaterDamage = hitPoints.getMaxHealth()
                * elapsedSinceDamage / starvationDestroyDurationMillis
                + entry.fractionalWaterDamage;
        // Only whole points are dealt, and the fraction carries to the next pass.
        double waterDamage = Math.floor(exactWaterDamage);
        entry.fractionalWaterDamage = exactWaterDamage - waterDamage;
        // Every position of the structure takes the same damage.
        for (BlockPos pos : entry.positions) {
            applyWaterStarvationDamage(pos, waterDamage);
        }
        entry.lastWaterDamageTimestamp = now;
        entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
        m_6596_();
    }

    private static long getConcreteStarvationRetryTimestamp(long now) {
        return now > Long.MAX_VALUE - CONCRETE_STARVATION_RETRY_MILLIS ? Long.MAX_VALUE : now + CONCRETE_STARVATION_RETRY_MILLIS;
    }

    /**
     * Sum of stored water over indexed pumps that m_46805_ accepts, after rain catch-up, minus the
     * reserved amount, floored at zero. The pump index is built first if needed.
     */
    public long getAvailableBasePumpWater() {
        if (f_58857_ == null) return 0L;
        ensureWaterPumpIndex();
        return Math.max(
                0L,
                waterPumpPositions.stream()
                        .filter(f_58857_::m_46805_)
                        .map(f_58857_::m_7702_)
                        .filter(WaterPumpBlockEntity.class::isInstance)
                        .map(WaterPumpBlockEntity.class::cast)
                        .peek(pump -> {
                            if (f_58857_ instanceof ServerLevel serverLevel) {
                                pump.applyRainCatchUp(serverLevel);
                            }
                        })
                        .mapToLong(WaterPumpBlockEntity::getStoredWater)
                        .sum() - reservedPlacementWater);
    }

    private void applyWaterStarvationDamage(BlockPos pos, double damage) {
        BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
        // Ignores positions that are untracked or no longer valid, and damage of zero or less.
        if (hitPoints == null || !isValidBaseBuiltBlock(pos)) return;
        if (damage <= 0D) return;
        hitPoints.damage(damage);

        // A destroyed block loses its tracking, water entry and bonus before m_7740_ is called on
        // it with a null source; otherwise only its overlay is updated.
        if (hitPoints.isDestroyed()) {
            wipeBlocks.remove(pos);
            playerBlocks.remove(pos);
            removeConcreteWaterEntryContaining(pos);
            adjustBaseCenterHealthForMaxHealthChange(-getBaseCenterHitPointsBonus(hitPoints));
            clearBlockDamage(pos);
            updateBaseCenterDamage();
            f_58857_.m_7740_(pos, false, null, 512);
        } else {
            updateBlockDamage(pos, hitPoints);
        }
        syncBlockEntityData();
    }

    private boolean isValidConcreteWaterEntry(ConcreteWaterEntry entry) {
        // An entry stays valid only while every one of its positions is still in playerBlocks.
        return entry.positions.stream().allMatch(playerBlocks::contains);
    }

    private static long getConcreteWaterIntervalMillis() {
        return TimeUnit.MINUTES.toMillis(Configuration.SERVER_CONFIG.concreteWaterIntervalMinutes.get());
    }

    public void playerRemovedBlock(BlockPos... poss) {
        // Mirror of playerPlacedBlock. It settles decay at the old max, untracks each position
        // from water entries, pumps and hit points, and lowers center health by the removed
        // bonuses in one step.
        applyPendingBaseCenterDecayForServerState();
        boolean changed = false;
        double centerMaxHealthDelta = 0D;
        for (BlockPos pos : poss) {
            removeConcreteWaterEntryContaining(pos);
            waterPumpPositions.remove(pos);
            changed |= playerBlocks.remove(pos);
            BuiltBlockHitPoints hitPoints = wipeBlocks.remove(pos);
            if (hitPoints != null) {
                centerMaxHealthDelta -= getBaseCenterHitPointsBonus(hitPoints);
                clearBlockDamage(pos);
                changed = true;
            }
        }
        if (changed) {
            adjustBaseCenterHealthForMaxHealthChange(centerMaxHealthDelta);
            updateBaseCenterDamage();
            m_6596_();
            syncBlockEntityData();
        }
    }

    public void destroyPlayerBlocks() {
        if (f_58857_ == null) return;
        // Scans the build area when playerBlocks is empty, so a base whose list was never filled
        // still finds its blocks.
        if (playerBlocks.isEmpty()) collectBuildAreaBlocks();
        // The center and positions that no longer hold valid built blocks are left out of
        // destruction.
        playerBlocks.removeIf(pos ->
            pos.equals(f_58858_)
            || !isValidBaseBuiltBlock(pos)
        );
        clearBaseCenterDamage();
        wipeBlocks.keySet().forEach(this::clearBlockDamage);
        centerBlockDecayTicks = 0;
        // LandManager.destroyBlocks receives a separate set, so clearing playerBlocks afterwards
        // does not change what it got.
        var blocksToDestroy = new HashSet<BlockPos>(playerBlocks);
        blocksToDestroy.remove(f_58858_);
        LevelExtension.getOrThrow(f_58857_).getLandManager().destroyBlocks(blocksToDestroy);
        playerBlocks.clear();
        waterPumpPositions.clear();
        wipeBlocks.clear();
        concreteWaterEntries.clear();
        concreteWaterQueue.clear();
        // Center health, timers and shields return to fresh-base values. Stored split logs,
        // pebbles and scrap are not reset here.
        centerHealth = RaidSettings.getBaseCenterBaseHitPoints();
        centerDestroyedByDecay = false;
        resetBaseCenterMaintenanceTimestamps();
        siegeUntilGameTime = 0;
        recoveringUntilGameTime = 0;
        siegeStartedAtMillis = 0;
        siegeUntilMillis = 0;
        siegeDurationMillis = 0;
        siegeTimerStartedAtMillis = 0;
        recoveringStartedAtMillis = 0;
        recoveringUntilMillis = 0;
        recoveringDurationMillis = 0;
        shieldExpiresAtMillis = 0;
        shieldStartedAtMillis = 0;
        shieldDurationMillis = 0;
        shieldActivationHistory.clear();
        storedNormalBaseShields = 0;
        storedPremiumBaseShields = 0;
        // Marked initialized, so the next tick does not reconcile or scan again from the now-empty
        // sets.
        wipeBlocksInitialized = true;
        m_6596_();
    }

    
    // ── Wipe HP query / repair API ──────────────────────────────────────────────

    /** Whether the wipe-mode MaxHP/HP has been initialized for this block. */
    public boolean hasWipeHitPoints(BlockPos pos) {
        return wipeBlocks.containsKey(pos) && isValidBaseBuiltBlock(pos);
    }

    public boolean canRepairBlock(BlockPos pos) {
        // Routes the center position to center health and every other position to tracked hit
        // points; the repair methods below use the same split.
        if (pos.equals(f_58858_)) return canRepairBaseCenter();
        return canRepairWipeBlock(pos);
    }

    public boolean canRepairBlockPair(BlockPos firstPos, BlockPos secondPos) {
        // Pair methods refuse the center and identical positions before any lookup.
        if (firstPos.equals(f_58858_) || secondPos.equals(f_58858_) || firstPos.equals(secondPos)) {
            return false;
        }
        return canRepairWipeBlockPair(firstPos, secondPos);
    }

    public boolean repairBlock(BlockPos pos, double repairAmount) {
        if (pos.equals(f_58858_)) return repairBaseCenter(repairAmount);
        return repairWipeBlock(pos, repairAmount);
    }

    public boolean repairBlockPair(BlockPos firstPos, BlockPos secondPos, double repairAmount) {
        if (firstPos.equals(f_58858_) || secondPos.equals(f_58858_) || firstPos.equals(secondPos)) {
            return false;
        }
        return repairWipeBlockPair(firstPos, secondPos, repairAmount);
    }

    /**
     * Storage variants price the repair and check only base storage and pending usage; a player's
     * inventory is not consulted.
     */
    public boolean canRepairBlockWithStorage(BlockPos pos, double repairAmount) {
        if (pos.equals(f_58858_)) {
            return canApplyStorageRepair(createBaseCenterRepairPlan(repairAmount));
        }
        return canApplyStorageRepair(createRepairPlan(pos, null, repairAmount));
    }

    public boolean canRepairBlockPairWithStorage(BlockPos firstPos, BlockPos secondPos, double repairAmount) {
        if (firstPos.equals(f_58858_) || secondPos.equals(f_58858_) || firstPos.equals(secondPos)) {
            return false;
        }
        return canApplyStorageRepair(createRepairPlan(firstPos, secondPos, repairAmount));
    }

    public boolean repairBlockWithStorage(BlockPos pos, double repairAmount) {
        if (pos.equals(f_58858_)) {
            return repairBaseCenterWithStorage(repairAmount, true);
        }
        return repairWithStorage(createRepairPlan(pos, null, repairAmount), true);
    }

    public boolean repairBlockPairWithStorage(BlockPos firstPos, BlockPos secondPos, double repairAmount) {
        if (firstPos.equals(f_58858_) || secondPos.equals(f_58858_) || firstPos.equals(secondPos)) {
            return false;
        }
        return repairWithStorage(createRepairPlan(firstPos, secondPos, repairAmount), true);
    }

    /**
     * Resource variants pay from the materials a given player can reach, and from base storage
     * alone when player is null.
     */
    public boolean canRepairBlockWithResources(@Nullable Player player, BlockPos pos, double repairAmount) {
        if (pos.equals(f_58858_)) {
            return canApplyResourceRepair(player, createBaseCenterRepairPlan(repairAmount));
        }
        return canApplyResourceRepair(player, createRepairPlan(pos, null, repairAmount));
    }

    public boolean canRepairBlockPairWithResources(
        @Nullable Player player,
        BlockPos firstPos,
        BlockPos secondPos,
        double repairAmount
    ) {
        if (firstPos.equals(f_58858_) || secondPos.equals(f_58858_) || firstPos.equals(secondPos)) {
            return false;
        }
        return canApplyResourceRepair(player, createRepairPlan(firstPos, secondPos, repairAmount));
    }

    public boolean repairBlockWithResources(@Nullable Player player, BlockPos pos, double repairAmount) {
        if (pos.equals(f_58858_)) {
            return repairBaseCenterWithResources(player, repairAmount, true);
        }
        return repairWithResources(player, createRepairPlan(pos, null, repairAmount), true);
    }

    public boolean repairBlockPairWithResources(
        @Nullable Player player,
        BlockPos firstPos,
        BlockPos secondPos,
        double repairAmount
    ) {
        if (firstPos.equals(f_58858_) || secondPos.equals(f_58858_) || firstPos.equals(secondPos)) {
            return false;
        }
        return repairWithResources(player, createRepairPlan(firstPos, secondPos, repairAmount), true);
    }

    public boolean willRepairBlockFully(BlockPos pos, double repairAmount) {
        if (pos.equals(f_58858_)) return willRepairBaseCenterFully(repairAmount);
        return willRepairWipeBlockFully(pos, repairAmount);
    }

    public boolean willRepairBlockPairFully(BlockPos firstPos, BlockPos secondPos, double repairAmount) {
        if (firstPos.equals(f_58858_) || secondPos.equals(f_58858_) || firstPos.equals(secondPos)) {
            return false;
        }
        return willRepairWipeBlockPairFully(firstPos, secondPos, repairAmount);
    }

    public boolean isSiege() {
        return getSiegeTicksRemaining() > 0;
    }

    public int getSiegeTicksRemaining() {
        // The millisecond end takes priority. Adding 49 before dividing by 50 rounds up, so 1 ms
        // left still reports 1 tick, and the result is capped at Integer.MAX_VALUE.
        if (siegeUntilMillis > 0) {
            return (int) Math.min(Integer.MAX_VALUE, Math.max(
                0,
                siegeUntilMillis - System.currentTimeMillis() + 49
            ) / 50);
        }
        // Without a level only set or unset is known, so the full configured siege length is
        // reported.
        if (f_58857_ == null) {
            return siegeUntilGameTime > 0 ? RaidSettings.getBaseSiegeTicks() : 0;
        }
        long remainingTicks = siegeUntilGameTime - f_58857_.m_46467_();
        if (remainingTicks <= 0) {
            return 0;
        }
        return (int) Math.min(remainingTicks, Integer.MAX_VALUE);
    }

    public long getSiegeUntilGameTime() {
        return siegeUntilGameTime;
    }

    public boolean isRecovering() {
        return getRecoveringTicksRemaining() > 0;
    }

    public int getRecoveringTicksRemaining() {
        // Recovery never overlaps a siege; while siege time remains this reports zero.
        if (isSiege()) {
            return 0;
        }
        if (recoveringUntilMillis > 0) {
            return (int) Math.min(Integer.MAX_VALUE, Math.max(
                0,
                recoveringUntilMillis - System.currentTimeMillis() + 49
            ) / 50);
        }
        if (f_58857_ == null) {
            return recoveringUntilGameTime > 0 ? RaidSettings.getBaseRecoveringTicks() : 0;
        }
        long remainingTicks = recoveringUntilGameTime - f_58857_.m_46467_();
        if (remainingTicks <= 0) {
            return 0;
        }
        return (int) Math.min(remainingTicks, Integer.MAX_VALUE);
    }

    public long getRecoveringUntilGameTime() {
        return recoveringUntilGameTime;
    }

    public boolean isShieldActive() {
        return getShieldRemainingMillis() > 0;
    }

    public long getShieldRemainingMillis() {
        // Zero once the end time is reached or when no shield is set.
        long remainingMillis = shieldExpiresAtMillis - System.currentTimeMillis();
        return Math.max(0, remainingMillis);
    }

    public long getShieldExpiresAtMillis() {
        return shieldExpiresAtMillis;
    }

    public BaseShieldType getActiveShieldType() {
        return activeShieldType;
    }

    public int getShieldWeeklyActivationLimit() {
        return RaidSettings.getWeeklyShieldLimit();
    }

    public int getRemainingShieldActivations() {
        // The weekly limit is a points budget, and each activation spends its own weekly cost.
        return Math.max(0, getShieldWeeklyActivationLimit() - countRecentShieldActivations(System.currentTimeMillis()));
    }

    public int getShieldStorageBaseShields() {
        return storedPremiumBaseShields + storedNormalBaseShields;
    }

    public int getShieldStoragePremiumShields() {
        return storedPremiumBaseShields;
    }

    public int getShieldStorageNormalShields() {
        return storedNormalBaseShields;
    }

    public boolean hasShieldStorageBaseShield() {
        return getShieldStorageBaseShields() > 0;
    }

    public int getNextShieldWeeklyCost() {
        // Premium shields are used before normal ones. Zero means none is stored, and
        // activateShield refuses in that case.
        if (storedPremiumBaseShields > 0) {
            return RaidSettings.getPremiumShieldWeeklyCost();
        }
        return storedNormalBaseShields > 0 ? RaidSettings.getNormalShieldWeeklyCost() : 0;
    }

    public boolean activateShield(UUID activatedBy) {
        // Fails during a siege or recovery, while a shield is still running, with no shield
        // stored, or when the next cost exceeds the points left. For example, with a limit of 3
        // and 2 points used in the window, a shield costing 2 is refused.
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }

        long now = System.currentTimeMillis();
        // Old entries are pruned first, so the points check counts only the current window.
        pruneExpiredShieldActivations(now);
        boolean premium = storedPremiumBaseShields > 0;
        int weeklyCost = getNextShieldWeeklyCost();
        if (isSiege()
                || isRecovering()
                || shieldExpiresAtMillis > now
                || weeklyCost <= 0
                || weeklyCost > getRemainingShieldActivations()) {
            return false;
        }

        if (premium) {
            storedPremiumBaseShields--;
            activeShieldType = BaseShieldType.PREMIUM;
        } else {
            storedNormalBaseShields--;
            activeShieldType = BaseShieldType.NORMAL;
        }
        // The history records the cost paid, so later checks sum costs rather than activation
        // counts.
        shieldActivationHistory.add(new ShieldActivationEntry(now, weeklyCost));
        long durationMillis = premium
            ? RaidSettings.getPremiumShieldDurationMillis()
            : RaidSettings.getNormalShieldDurationMillis();
        shieldExpiresAtMillis = now + durationMillis;
        shieldStartedAtMillis = now;
        shieldDurationMillis = durationMillis;
        m_6596_();
        syncBlockEntityData();
        postShieldActivated(activatedBy, false);
        return true;
    }

    public int getMaxHealth() {
        // Rounded up to a whole number. Center repair plans also use this rounded value.
        return (int) Math.ceil(getBaseCenterMaxHealth());
    }

    public double getBaseCenterHealth() {
        // Clamped to the current max, which shrinks whenever a tracked block is lost.
        return Mth.m_14008_(centerHealth, 0, getBaseCenterMaxHealth());
    }

    public double getRaidHealth(BlockPos pos) {
        // Raid-facing health is scaled up by the offline multiplier, matching raid damage being
        // divided by it.
        double multiplier = getActiveOfflineRaidProtectionMultiplier();
        if (pos.equals(f_58858_)) {
            return getBaseCenterHealth() * multiplier;
        }

        BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
        return hitPoints == null ? 0 : hitPoints.getHealth() * multiplier;
    }

    public long getBaseCenterRaidDamageSequence() {
        return baseCenterRaidDamageSequence;
    }

    public double getBaseCenterBaseHealth() {
        return RaidSettings.getBaseCenterBaseHitPoints();
    }

    public double getBaseCenterBonusHealth() {
        return Math.max(0, getBaseCenterMaxHealth() - RaidSettings.getBaseCenterBaseHitPoints());
    }

    public double getBaseCenterTotalHealth() {
        return getBaseCenterMaxHealth();
    }

    @Nullable
    public String getRaidHitPointsText(BlockPos pos) {
        return getRaidHitPointsText(pos, true);
    }

    @Nullable
    public String getRaidHitPointsText(BlockPos pos, boolean applyOfflineProtection) {
        // Formats current/max, both scaled by the offline multiplier when it is applied. Returns
        // null for positions that are untracked or whose block no longer qualifies.
        double multiplier = applyOfflineProtection ? getActiveOfflineRaidProtectionMultiplier() : 1D;
        if (pos.equals(f_58858_)) {
            return formatHitPoints(
                getBaseCenterHealth() * multiplier,
                getBaseCenterMaxHealth() * multiplier
            );
        }

        BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
        if (hitPoints == null || !isValidBaseBuiltBlock(pos)) {
            return null;
        }

        return formatHitPoints(hitPoints.getHealth() * multiplier, hitPoints.getMaxHealth() * multiplier);
    }

    /** Refreshes the offline protection state on the server, then returns the active HP multiplier. */
    private double getActiveOfflineRaidProtectionMultiplier() {
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            refreshOfflineRaidProtection();
        }
        return offlineRaidProtectionActive
            ? RaidSettings.getOfflineRaidProtectionHpMultiplier()
            : 1D;
    }

    private void refreshOfflineRaidProtection() {
        // Protection requires everyone linked to the base to be offline: owner, admins, trusted
        // and members.
        if (!(f_58857_ instanceof ServerLevel serverLevel) || baseId == null) {
            return;
        }

        LegacyBase base = LevelExtension.getOrThrow(serverLevel).getLandManager()
            .getLandOwner(baseId)
            .filter(LegacyBase.class::isInstance)
            .map(LegacyBase.class::cast)
            .orElse(null);
        if (base == null) {
            setOfflineRaidProtectionState(0, false);
            return;
        }

        PlayerList playerList = serverLevel.m_142572_().m_6846_();
        boolean anyoneOnline = playerList.m_11259_(base.getOwnerId()) != null
            || base.getAdmins().stream().anyMatch(id -> playerList.m_11259_(id) != null)
            || base.getTrusted().stream().anyMatch(id -> playerList.m_11259_(id) != null)
            || base.getMembers().stream().anyMatch(id -> playerList.m_11259_(id) != null);
        // Anyone online resets the shared offline-since record and turns protection off.
        if (anyoneOnline) {
            var protectionData = OfflineBaseProtectionData.get(serverLevel.m_142572_());
            protectionData.setOfflineSince(baseId, 0L);
            setOfflineRaidProtectionState(0, false);
            return;
        }

        // During a siege or recovery, active protection is kept; an inactive base does not start
        // counting.
        if (isSiege() || isRecovering()) {
            if (!offlineRaidProtectionActive) {
                setOfflineRaidProtectionState(0, false);
            }
            return;
        }

        long now = System.currentTimeMillis();
        OfflineBaseProtectionData protectionData =
            OfflineBaseProtectionData.get(serverLevel.m_142572_());
        // The first fully offline check stores now in OfflineBaseProtectionData, and later checks
        // read the stored value.
        long allOfflineSince = protectionData.getOfflineSince(baseId);
        if (allOfflineSince <= 0L) {
            allOfflineSince = now;
            protectionData.setOfflineSince(baseId, allOfflineSince);
        }

        // The delay counts from the later of going offline and the last secure transition. Offline
        // at minute 0, secure at minute 30 and a 60-minute delay give protection from minute 90.
        long since = Math.max(allOfflineSince, lastSecureTransitionMillis);
        boolean active = (now - since)
            >= RaidSettings.getOfflineRaidProtectionDelayMillis();
        setOfflineRaidProtectionState(since, active);
    }

    private void setOfflineRaidProtectionState(long since, boolean active) {
        // Nothing happens when neither value changes. A sync is sent only when the active flag
        // flips; a new start time alone only calls m_6596_.
        if (offlineRaidProtectionSinceMillis == since
            && offlineRaidProtectionActive == active
        ) {
            return;
        }
        boolean activeChanged = offlineRaidProtectionActive != active;
        offlineRaidProtectionSinceMillis = since;
        offlineRaidProtectionActive = active;
        m_6596_();
        if (activeChanged) {
            syncBlockEntityData();
        }
    }

    /** Clears the offline raid protection when a player of the base comes online. */
    public void basePlayerCameOnline() {
        if (f_58857_ == null || f_58857_.m_5776_()) return;
        // Clears both the shared offline-since record and the local state.
        if (f_58857_ instanceof ServerLevel serverLevel && baseId != null) {
            OfflineBaseProtectionData.get(serverLevel.m_142572_()).setOfflineSince(baseId, 0L);
        }
        setOfflineRaidProtectionState(0L, false);
    }

    public BaseRepairResources getBaseRepairResources() {
        // Total cost to fully repair the center and every valid damaged block, each priced as its
        // full-repair cost × missing ratio. Paired blocks are priced once through
        // getRepairMissingHealthRatio.
        if (f_58857_ == null) return BaseRepairResources.EMPTY;

        BaseRepairResources resources = getBaseCenterRepairResources();
        for (var entry : wipeBlocks.entrySet()) {
            BlockPos pos = entry.getKey();
            BuiltBlockHitPoints hitPoints = entry.getValue();
            BlockState state = f_58857_.m_8055_(pos);
            if (!isValidBaseBuiltBlock(pos, state)) {
                continue;
            }

            double missingHealthRatio = getRepairMissingHealthRatio(pos, state, hitPoints);
            if (missingHealthRatio <= 0) continue;

            BaseRepairResources fullRepairCost = BaseRepairCosts.getFullRepairCost(state).orElse(null);
            if (fullRepairCost == null) continue;

            resources = resources.add(fullRepairCost.multiply(missingHealthRatio));
        }
        return resources;
    }

    public BaseRepairResources getBaseRepairResourceConsumption() {
        // Whole items needed including pending fractions: 0.7 pending plus 2.5 needed makes
        // floor(3.2) = 3 items.
        BaseRepairResources resources = getBaseRepairResources();
        return new BaseRepairResources(
            getWholeRepairResourceUsage(storedSplitLogUsage + resources.splitLogs()),
            getWholeRepairResourceUsage(storedStonePebbleUsage + resources.stonePebbles()),
            getWholeRepairResourceUsage(storedScrapMetalUsage + resources.scrapMetal())
        );
    }

    public BaseRepairResources getBaseStorageResources() {
        return new BaseRepairResources(
            storedSplitLogs,
            storedStonePebbles,
            storedScrapMetal
        );
    }

    private BaseRepairResources getBaseCenterRepairResources() {
        // For example, with max 500 and health 400, the center costs 0.2 of its full repair cost.
        if (!canRepairBaseCenter()) {
            return BaseRepairResources.EMPTY;
        }

        int maxHealth = getMaxHealth();
        double missingHealthRatio = Mth.m_14008_((maxHealth - getBaseCenterHealth()) / maxHealth, 0, 1);
        if (missingHealthRatio <= 0) {
            return BaseRepairResources.EMPTY;
        }

        return BaseRepairCosts.getBaseCenterFullRepairCost(maxHealth)
            .map(resources -> resources.multiply(missingHealthRatio))
            .orElse(BaseRepairResources.EMPTY);
    }

    public boolean importShieldStorageResources(Player player) {
        if (f_58857_ == null || f_58857_.m_5776_()) return false;

        // Premium shields are imported first, so they take room under the 160 cap before normal
        // ones.
        int importedPremium = importShieldStorageResource(
            player,
            AddonItems.BASE_SHIELD_PREMIUM.get()
        );
        storedPremiumBaseShields += importedPremium;
        int importedNormal = importShieldStorageResource(
            player,
            AddonItems.BASE_SHIELD_NORMAL.get()
        );
        storedNormalBaseShields += importedNormal;
        // Returns false and sends nothing when neither kind was imported.
        if (importedPremium <= 0 && importedNormal <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean exportShieldStorageResources(Player player) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }

        int exportedPremium = exportBaseStorageResource(player, AddonItems.BASE_SHIELD_PREMIUM.get(), storedPremiumBaseShields);
        storedPremiumBaseShields -= exportedPremium;
        int exportedNormal = exportBaseStorageResource(player, AddonItems.BASE_SHIELD_NORMAL.get(), storedNormalBaseShields);
        storedNormalBaseShields -= exportedNormal;
        if (exportedPremium <= 0 && exportedNormal <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean exportShieldStorageStack(Player player, int shieldSlotIndex) {
        // Shield slots list premium shields first, then normal, one shield per slot. With 2
        // premium and 3 normal, slots 0 and 1 are premium and 2 to 4 are normal.
        if (f_58857_ == null || f_58857_.m_5776_() || shieldSlotIndex < 0) {
            return false;
        }

        Item item;
        if (shieldSlotIndex < storedPremiumBaseShields) {
            item = AddonItems.BASE_SHIELD_PREMIUM.get();
            storedPremiumBaseShields--;
        } else if (shieldSlotIndex - storedPremiumBaseShields < storedNormalBaseShields) {
            item = AddonItems.BASE_SHIELD_NORMAL.get();
            storedNormalBaseShields--;
        } else {
            return false;
        }

        // The count was lowered before the export and is restored when the inventory could not
        // take the shield.
        int exported = exportBaseStorageResource(player, item, 1);
        if (exported != 1) {
            if (item == AddonItems.BASE_SHIELD_PREMIUM.get()) {
                storedPremiumBaseShields++;
            } else {
                storedNormalBaseShields++;
            }
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean canConsumeRepairResources(@Nullable Player player, BaseRepairResources resources) {
        // Null player: base storage alone decides. Otherwise the player must hold at least one of
        // each needed type, and the resolver must cover the whole-item totals including pending
        // usage.
        if (player == null) {
            return canConsumeBaseCenterRepairResources(resources);
        }

        BaseMaterialResolver resolver = BaseMaterialResolver.forManualBaseAction(player, this);
        return hasManualRepairResourceTypes(resolver, resources)
                && resolver.canPay(getManualRepairRequirements(resources));
    }

    public boolean consumeRepairResources(@Nullable Player player, BaseRepairResources resources) {
        if (player == null) {
            if (!consumeBaseCenterRepairResources(resources)) {
                return false;
            }

            m_6596_();
            syncBlockEntityData();
            return true;
        }

        BaseMaterialResolver resolver = BaseMaterialResolver.forManualBaseAction(player, this);
        if (!hasManualRepairResourceTypes(resolver, resources)
                || !resolver.consume(getManualRepairRequirements(resources))) {
            return false;
        }
        CustomRecipeCrafting.syncInventory(player);
        // After the rounded-down whole items are paid, only the leftover fraction stays pending:
        // 0.7 + 2.5 = 3.2 pays 3 and keeps 0.2.
        storedSplitLogUsage = getRemainingRepairUsage(storedSplitLogUsage, resources.splitLogs());
        storedStonePebbleUsage = getRemainingRepairUsage(storedStonePebbleUsage, resources.stonePebbles());
        storedScrapMetalUsage = getRemainingRepairUsage(storedScrapMetalUsage, resources.scrapMetal());

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    private Map<Item, Integer> getManualRepairRequirements(BaseRepairResources resources) {
        // Whole items per type, counting pending fractions; a type may need zero.
        Map<Item, Integer> required = new HashMap<>();
        required.put(AddonItems.SPLIT_LOG.get(), getWholeRepairResourceUsage(storedSplitLogUsage + resources.splitLogs()));
        required.put(AddonItems.STONE_PEBBLE.get(), getWholeRepairResourceUsage(storedStonePebbleUsage + resources.stonePebbles()));
        required.put(AddonItems.SCRAP_METAL.get(), getWholeRepairResourceUsage(storedScrapMetalUsage + resources.scrapMetal()));
        return required;
    }

    private boolean hasManualRepairResourceTypes(BaseMaterialResolver resolver, BaseRepairResources resources) {
        // Any cost above the tolerance needs a nonzero count of that item, even when the rounded
        // total is zero. For example, a 0.3 cost still needs one item present.
        return (resources.splitLogs() <= REPAIR_RESOURCE_EPSILON || resolver.count(AddonItems.SPLIT_LOG.get()) > 0)
                && (resources.stonePebbles() <= REPAIR_RESOURCE_EPSILON || resolver.count(AddonItems.STONE_PEBBLE.get()) > 0)
                && (resources.scrapMetal() <= REPAIR_RESOURCE_EPSILON || resolver.count(AddonItems.SCRAP_METAL.get()) > 0);
    }

    private static double getRemainingRepairUsage(double currentUsage, double addedUsage) {
        // Keeps only the part of the new total below one whole item.
        double totalUsage = currentUsage + addedUsage;
        return normalizeRepairResourceUsage(totalUsage - getWholeRepairResourceUsage(totalUsage));
    }

    public boolean importBaseStorageResources(Player player) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }

        // Each type is capped by the free room in its partial stack plus the empty slots left.
        int splitLogs = importBaseStorageResource(player, AddonItems.SPLIT_LOG.get(), storedSplitLogs);
        storedSplitLogs += splitLogs;
        int stonePebbles = importBaseStorageResource(player, AddonItems.STONE_PEBBLE.get(), storedStonePebbles);
        storedStonePebbles += stonePebbles;
        int scrapMetal = importBaseStorageResource(player, AddonItems.SCRAP_METAL.get(), storedScrapMetal);
        storedScrapMetal += scrapMetal;
        if (splitLogs <= 0 && stonePebbles <= 0 && scrapMetal <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean exportBaseStorageResources(Player player) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }

        int splitLogs = exportBaseStorageResource(player, AddonItems.SPLIT_LOG.get(), storedSplitLogs);
        storedSplitLogs -= splitLogs;
        int stonePebbles = exportBaseStorageResource(player, AddonItems.STONE_PEBBLE.get(), storedStonePebbles);
        storedStonePebbles -= stonePebbles;
        int scrapMetal = exportBaseStorageResource(player, AddonItems.SCRAP_METAL.get(), storedScrapMetal);
        storedScrapMetal -= scrapMetal;
        if (splitLogs <= 0 && stonePebbles <= 0 && scrapMetal <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public int getBaseStorageRowCount() {
        return Math.max(BASE_STORAGE_ROWS, unlockedBaseStorageRows);
    }

    private int getBaseStorageMaxSlots() {
        // Unlocks rows for the current max health before reporting the slot count.
        unlockBaseStorageRowsForCurrentMaxHealth();
        return getBaseStorageRowCount() * BASE_STORAGE_COLUMNS;
    }

    private void unlockBaseStorageRowsForCurrentMaxHealth() {
        // Skipped on the m_5776_() side, which only receives rows through sync.
        if (f_58857_ != null && f_58857_.m_5776_()) {
            return;
        }

        unlockBaseStorageRowsForMaxHealth(getBaseCenterMaxHealth());
    }

    private void unlockBaseStorageRowsForTrackedMaxHealth() {
        if (f_58857_ != null && f_58857_.m_5776_()) {
            return;
        }

        unlockBaseStorageRowsForMaxHealth(getTrackedBaseCenterMaxHealth());
    }

    private void unlockBaseStorageRowsForMaxHealth(double maxHealth) {
        // Rows only grow: each configured amount of bonus health adds one. For example, base 500,
        // max 800 and 100 per row give 3 extra rows, 23 in all. The small epsilon keeps a ratio
        // like 2.9999999999 from losing a row.
        double bonusHealth = Math.max(0.0, maxHealth - RaidSettings.getBaseCenterBaseHitPoints());
        int additionalRows = (int) Math.floor(bonusHealth / RaidServerConfig.BASE_STORAGE_HP_PER_ADDITIONAL_ROW.get() + 1e-09);
        int requiredRows = BASE_STORAGE_ROWS + Math.max(0, additionalRows);
        if (requiredRows > unlockedBaseStorageRows) {
            unlockedBaseStorageRows = requiredRows;
            m_6596_();
        }
    }

    public int getRecipeStorageItemCount(Item item) {
        // Counts only whole items not already owed to pending repair usage: 10 logs with 1.6
        // pending shows 9.
        if (item == AddonItems.SPLIT_LOG.get()) {
            return Math.max(0, storedSplitLogs - getWholeRepairResourceUsage(storedSplitLogUsage));
        }
        if (item == AddonItems.STONE_PEBBLE.get()) {
            return Math.max(0, storedStonePebbles - getWholeRepairResourceUsage(storedStonePebbleUsage));
        }
        if (item == AddonItems.SCRAP_METAL.get()) {
            return Math.max(0, storedScrapMetal - getWholeRepairResourceUsage(storedScrapMetalUsage));
        }
        return 0;
    }

    public int consumeRecipeStorageItem(Item item, int requestedCount) {
        if (f_58857_ == null || f_58857_.m_5776_() || requestedCount <= 0) {
            return 0;
        }

        // Takes up to the requested count from the usable amount; any item other than the three
        // resources yields 0.
        int consumed = Math.min(requestedCount, getRecipeStorageItemCount(item));
        if (consumed <= 0) {
            return 0;
        }

        if (item == AddonItems.SPLIT_LOG.get()) {
            storedSplitLogs -= consumed;
        } else if (item == AddonItems.STONE_PEBBLE.get()) {
            storedStonePebbles -= consumed;
        } else if (item == AddonItems.SCRAP_METAL.get()) {
            storedScrapMetal -= consumed;
        } else {
            return 0;
        }

        m_6596_();
        syncBlockEntityData();
        return consumed;
    }

    public boolean exportBaseStorageStack(Player player, int slotIndex) {
        if (f_58857_ == null || f_58857_.m_5776_() || slotIndex < 0) {
            return false;
        }

        // Slots run through split logs, then pebbles, then scrap, each kind taking ceil(count /
        // 64) slots. For example, with 100 logs and 70 pebbles, slots 0 and 1 are logs, 2 and 3
        // are pebbles, and 4 onward are scrap.
        int splitLogSlots = getBaseStorageSlotCount(storedSplitLogs);
        if (slotIndex < splitLogSlots) {
            int exported = exportBaseStorageStack(player, AddonItems.SPLIT_LOG.get(), storedSplitLogs, slotIndex);
            if (exported <= 0) {
                return false;
            }
            storedSplitLogs -= exported;
            m_6596_();
            syncBlockEntityData();
            return true;
        }

        slotIndex -= splitLogSlots;
        int stonePebbleSlots = getBaseStorageSlotCount(storedStonePebbles);
        if (slotIndex < stonePebbleSlots) {
            int exported = exportBaseStorageStack(player, AddonItems.STONE_PEBBLE.get(), storedStonePebbles, slotIndex);
            if (exported <= 0) {
                return false;
            }
            storedStonePebbles -= exported;
            m_6596_();
            syncBlockEntityData();
            return true;
        }

        slotIndex -= stonePebbleSlots;
        int scrapMetalSlots = getBaseStorageSlotCount(storedScrapMetal);
        if (slotIndex >= scrapMetalSlots) {
            return false;
        }

        int exported = exportBaseStorageStack(player, AddonItems.SCRAP_METAL.get(), storedScrapMetal, slotIndex);
        if (exported <= 0) {
            return false;
        }
        storedScrapMetal -= exported;
        m_6596_();
        syncBlockEntityData();
        return true;
    }

    private static int exportBaseStorageStack(Player player, Item item, int storedCount, int itemSlotIndex) {
        // A slot holds 64 or the remainder: with 100 stored, slot 1 exports 36, and slot 2 exports
        // nothing.
        int countBeforeSlot = itemSlotIndex * BASE_STORAGE_STACK_SIZE;
        if (countBeforeSlot < 0 || countBeforeSlot >= storedCount) {
            return 0;
        }

        return exportBaseStorageResource(player, item, Math.min(BASE_STORAGE_STACK_SIZE, storedCount - countBeforeSlot));
    }

    private int importBaseStorageResource(Player player, Item item, int storedCount) {
        int inventoryCount = countInventoryItem(player, item);
        if (inventoryCount <= 0) {
            return 0;
        }

        return removeFromInventory(player, item, getBaseStorageInsertableCount(storedCount, inventoryCount));
    }

    private int importShieldStorageResource(Player player, Item item) {
        int inventoryCount = countInventoryItem(player, item);
        if (inventoryCount <= 0) {
            return 0;
        }

        return removeFromInventory(player, item, getShieldStorageInsertableCount(inventoryCount));
    }

    private static int exportBaseStorageResource(Player player, Item item, int count) {
        if (count <= 0) {
            return 0;
        }

        return addToInventory(player, item, count);
    }

    private int getBaseStorageInsertableCount(int storedCount, int requestedCount) {
        // Fills the last partial stack first, then whole empty slots. For example, 100 stored
        // leaves 28 free in the partial stack; with 200 requested and 2 empty slots the result is
        // 28 + min(172, 128) = 156.
        int partialStackSpace = storedCount <= 0 || storedCount % BASE_STORAGE_STACK_SIZE == 0
                ? 0
                : BASE_STORAGE_STACK_SIZE - storedCount % BASE_STORAGE_STACK_SIZE;
        int insertableCount = Math.min(requestedCount, partialStackSpace);
        int remainingRequestedCount = requestedCount - insertableCount;
        if (remainingRequestedCount <= 0) {
            return insertableCount;
        }

        // Free slots are counted across all three resource kinds.
        int emptySlotCount = getBaseStorageMaxSlots() - getBaseStorageUsedSlotCount();
        if (emptySlotCount <= 0) {
            return insertableCount;
        }

        return insertableCount + Math.min(remainingRequestedCount, emptySlotCount * BASE_STORAGE_STACK_SIZE);
    }

    private int getShieldStorageInsertableCount(int requestedCount) {
        // Shield storage holds at most 160 shields in total across both kinds.
        int emptySlotCount = 160 - getShieldStorageBaseShields();
        return Math.max(0, Math.min(requestedCount, emptySlotCount));
    }

    private int getBaseStorageUsedSlotCount() {
        return getBaseStorageSlotCount(storedSplitLogs)
                + getBaseStorageSlotCount(storedStonePebbles)
                + getBaseStorageSlotCount(storedScrapMetal);
    }

    private static int getBaseStorageSlotCount(int count) {
        return count <= 0 ? 0 : (count + BASE_STORAGE_STACK_SIZE - 1) / BASE_STORAGE_STACK_SIZE;
    }

    private static int countInventoryItem(Player player, Item item) {
        int count = 0;
        Inventory inventory = player.m_150109_();
        // Counts f_35974_ and f_35976_ together.
        for (ItemStack stack : inventory.f_35974_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        for (ItemStack stack : inventory.f_35976_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    private static int removeFromInventory(Player player, Item item, int count) {
        if (count <= 0) {
            return 0;
        }

        int removed = 0;
        Inventory inventory = player.m_150109_();
        // Takes from f_35974_ first and returns early once done; any rest comes from f_35976_. The
        // returned count is lower when the inventory runs short.
        for (ItemStack stack : inventory.f_35974_) {
            removed += removeStackItems(stack, item, count - removed);
            if (removed >= count) {
                inventory.m_6596_();
                return removed;
            }
        }
        for (ItemStack stack : inventory.f_35976_) {
            removed += removeStackItems(stack, item, count - removed);
            if (removed >= count) {
                break;
            }
        }
        inventory.m_6596_();
        return removed;
    }

    private static int addToInventory(Player player, Item item, int count) {
        if (count <= 0) {
            return 0;
        }

        Inventory inventory = player.m_150109_();
        int remaining = count;
        // Tops up matching stacks first and fills empty slots second. The returned amount is what
        // was placed; the rest stays with the caller.
        remaining = fillExistingInventoryStacks(inventory, item, remaining);
        remaining = fillEmptyInventorySlots(inventory, item, remaining);

        if (remaining != count) {
            inventory.m_6596_();
        }
        return count - remaining;
    }

    private static int fillExistingInventoryStacks(Inventory inventory, Item item, int remaining) {
        for (int slot : getBaseStorageExportInventorySlotOrder(inventory)) {
            if (remaining <= 0) {
                break;
            }

            ItemStack stack = inventory.f_35974_.get(slot);
            if (!stack.m_150930_(item)) {
                continue;
            }

            // Uses the stack's own m_41741_ limit, not the 64 used by base storage.
            int maxStackSize = stack.m_41741_();
            if (stack.m_41613_() >= maxStackSize) {
                continue;
            }

            int inserted = Math.min(maxStackSize - stack.m_41613_(), remaining);
            stack.m_41769_(inserted);
            remaining -= inserted;
        }
        return remaining;
    }

    private static int fillEmptyInventorySlots(Inventory inventory, Item item, int remaining) {
        // New stacks are capped by the item's own m_41741_ size.
        int maxStackSize = new ItemStack(item).m_41741_();
        for (int slot : getBaseStorageExportInventorySlotOrder(inventory)) {
            if (remaining <= 0) {
                break;
            }
            // Only slots in the export order are filled, so indexes past 35 are never used.
            if (!inventory.f_35974_.get(slot).m_41619_()) {
                continue;
            }

            int inserted = Math.min(maxStackSize, remaining);
            inventory.f_35974_.set(slot, new ItemStack(item, inserted));
            remaining -= inserted;
        }
        return remaining;
    }

    // Hotbar first, then the main inventory rows from bottom to top, each row right to left.
    private static int[] getBaseStorageExportInventorySlotOrder(Inventory inventory) {
        ArrayList<Integer> slots = new ArrayList<>(inventory.f_35974_.size());
        addInventorySlotsRightToLeft(slots, inventory, 0, 8);
        addInventorySlotsRightToLeft(slots, inventory, 27, 35);
        addInventorySlotsRightToLeft(slots, inventory, 18, 26);
        addInventorySlotsRightToLeft(slots, inventory, 9, 17);
        return slots.stream().mapToInt(Integer::intValue).toArray();
    }

    private static void addInventorySlotsRightToLeft(ArrayList<Integer> slots, Inventory inventory, int firstSlot, int lastSlot) {
        // Clamps the last index to the list size so a shorter list does not throw.
        int maxSlot = Math.min(lastSlot, inventory.f_35974_.size() - 1);
        for (int slot = maxSlot; slot >= firstSlot; slot--) {
            slots.add(slot);
        }
    }

    private static int removeStackItems(ItemStack stack, Item item, int count) {
        // Returns how many items were taken from this one stack.
        if (count <= 0 || !stack.m_150930_(item)) {
            return 0;
        }

        int removed = Math.min(stack.m_41613_(), count);
        stack.m_41774_(removed);
        return removed;
    }

    public void markSiege() {
        markSiege(null);
    }

    public void markSiege(@Nullable Entity source) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        // Starts or extends a siege to now + siege ticks × 50 ms and cancels any recovery. If the
        // current siege already lasts at least that long, only the warning pass runs.
        long now = System.currentTimeMillis();
        long untilGameTime = f_58857_.m_46467_() + RaidSettings.getBaseSiegeTicks();
        // 50 ms per tick
        long untilMillis = now + Math.max(0L, RaidSettings.getBaseSiegeTicks()) * 50L;
        if (siegeUntilMillis >= untilMillis) {
            if (isSiege()) {
                notifyBaseMembersOfSiege();
            }
            return;
        }

        // Start time, warning list and original duration reset only when a new siege begins; an
        // extension keeps the original start.
        boolean enteringSiege = !isSiege();
        if (enteringSiege) {
            siegeStartedAtMillis = now;
            siegeDurationMillis = Math.max(0L, RaidSettings.getBaseSiegeTicks()) * 50L;
            siegeWarningRecipients.clear();
        }
        siegeUntilGameTime = untilGameTime;
        siegeUntilMillis = untilMillis;
        // The timer start and duration follow the latest extension, which is what
        // rescaleConfiguredTimers scales.
        siegeTimerStartedAtMillis = now;
        siegeDurationMillis = Math.max(0L, untilMillis - now);
        recoveringUntilGameTime = 0L;
        recoveringUntilMillis = 0L;
        m_6596_();
        syncBlockEntityData();
        notifyBaseMembersOfSiege();
        // The under-siege event is posted once per siege, on entry.
        if (enteringSiege) {
            postBaseUnderSiegeEvent(source);
        }
    }

    private void notifyBaseMembersOfSiege() {
        // Each online player is messaged at most once per siege through siegeWarningRecipients.
        // The owner gets the owner message; the others get the member message with the center's x
        // and z.
        if (!(f_58857_ instanceof ServerLevel serverLevel) || baseId == null) {
            return;
        }

        LegacyBase base = LevelExtension.getOrThrow(serverLevel).getLandManager().getLandOwner(baseId)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
        if (base == null) {
            return;
        }

        PlayerList playerList = serverLevel.m_142572_().m_6846_();
        ServerPlayer owner = playerList.m_11259_(base.getOwnerId());
        if (owner != null && siegeWarningRecipients.add(owner.m_142081_())) {
            owner.m_5661_(new TranslatableComponent("message.tcdeuaddons.base_siege.owner").m_130940_(ChatFormatting.RED), false);
        }

        Set<UUID> notifiedPlayers = new HashSet<>(base.getAdmins());
        notifiedPlayers.addAll(base.getTrusted());
        notifiedPlayers.addAll(base.getMembers());
        notifiedPlayers.remove(base.getOwnerId());
        for (UUID playerId : notifiedPlayers) {
            ServerPlayer player = playerList.m_11259_(playerId);
            if (player != null && siegeWarningRecipients.add(playerId)) {
                player.m_5661_(new TranslatableComponent("message.tcdeuaddons.base_siege.member", f_58858_.m_123341_(), f_58858_.m_123343_()).m_130940_(ChatFormatting.RED), false);
            }
        }
    }

    private boolean canPostBaseLifecycleEvent() {
        // Lifecycle events need a ServerLevel, a base id and an owner.
        return f_58857_ instanceof ServerLevel && baseId != null && ownerId != null;
    }

    /**
     * Below this, a found affordable repair amount is treated as none.
     */
    private static final double REPAIR_ATTEMPT_EPSILON = 0.0000001D;

    /**
     * Halving steps for the automatic repair search.
     */
    private static final int BINARY_SEARCH_STEPS = 24;

    private void postBaseUnderSiegeEvent(@Nullable Entity source) {
        if (!canPostBaseLifecycleEvent()) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) f_58857_;
        // The raider is resolved from the damage source through DiscordIntegrationApi and may be
        // null.
        AddonsEventDispatcher.post(new BaseUnderSiegeEvent(
            serverLevel.m_142572_(),
            baseId,
            ownerId.getId(),
            serverLevel.m_46472_(),
            f_58858_,
            siegeUntilMillis,
            DiscordIntegrationApi.resolveRaider(source).orElse(null)));
    }

    private void postBaseRecoveringEvent() {
        if (!canPostBaseLifecycleEvent()) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) f_58857_;
        AddonsEventDispatcher.post(new BaseRecoveringEvent(
            serverLevel.m_142572_(),
            baseId,
            ownerId.getId(),
            serverLevel.m_46472_(),
            f_58858_,
            recoveringUntilMillis));
    }

    private void postBaseSecureEvent() {
        if (!canPostBaseLifecycleEvent()) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) f_58857_;
        AddonsEventDispatcher.post(new BaseSecureEvent(
            serverLevel.m_142572_(),
            baseId,
            ownerId.getId(),
            serverLevel.m_46472_(),
            f_58858_));
    }

    private void postShieldActivated(@Nullable UUID activatedBy, boolean beginnerProtection) {
        // Skipped when no activator is named or the shield has already ended.
        if (!canPostBaseLifecycleEvent() || activatedBy == null || shieldExpiresAtMillis <= System.currentTimeMillis()) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) f_58857_;
        AddonsEventDispatcher.post(new BaseShieldActivatedEvent(
            serverLevel.m_142572_(),
            baseId,
            activatedBy,
            serverLevel.m_46472_(),
            f_58858_,
            shieldExpiresAtMillis,
            beginnerProtection));
    }

    private void postShieldExpiredEvent() {
        if (!canPostBaseLifecycleEvent()) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) f_58857_;
        AddonsEventDispatcher.post(new BaseShieldExpiredEvent(
            serverLevel.m_142572_(),
            baseId,
            serverLevel.m_46472_(),
            f_58858_));
    }

    public void clearSiege() {
        // Clears every siege field without starting recovery and without posting an event.
        if (f_58857_ != null && f_58857_.m_5776_()) {
            return;
        }
        if (siegeUntilGameTime == 0L && siegeUntilMillis == 0L) {
            return;
        }

        siegeUntilGameTime = 0L;
        siegeStartedAtMillis = 0L;
        siegeUntilMillis = 0L;
        siegeDurationMillis = 0L;
        siegeTimerStartedAtMillis = 0L;
        m_6596_();
        syncBlockEntityData();
    }

    public void clearRecovering() {
        if (f_58857_ != null && f_58857_.m_5776_()) {
            return;
        }
        if (recoveringUntilGameTime == 0L && recoveringUntilMillis == 0L) {
            return;
        }

        // The secure event is posted only if recovery was still running.
        boolean wasRecovering = isRecovering();
        recoveringUntilGameTime = 0L;
        recoveringUntilMillis = 0L;
        m_6596_();
        syncBlockEntityData();
        if (wasRecovering) {
            postBaseSecureEvent();
        }
    }

    private void tickShieldStatus() {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        // Prunes old activations and ends a finished shield. The expired event fires once, whether
        // the shield ended during this tick or while unloaded.
        long now = System.currentTimeMillis();
        boolean changed = pruneExpiredShieldActivations(now);
        boolean shieldExpired = shieldExpiredWhileUnloaded;
        shieldExpiredWhileUnloaded = false;
        if (shieldExpiresAtMillis > 0L && shieldExpiresAtMillis <= now) {
            shieldExpiresAtMillis = 0L;
            shieldExpired = true;
            changed = true;
        }

        if (changed) {
            m_6596_();
            syncBlockEntityData();
        }
        if (shieldExpired) {
            postShieldExpiredEvent();
        }
    }

    private boolean pruneExpiredShieldActivations(long now) {
        // Entries at exactly the window edge are dropped.
        long oldestAllowedTime = now - RaidSettings.getShieldWeeklyPeriodMillis();
        return shieldActivationHistory.removeIf(entry -> entry.timestamp() <= oldestAllowedTime);
    }

    private int countRecentShieldActivations(long now) {
        // Sums costs inside the rolling window; entries with future timestamps are not counted.
        long oldestAllowedTime = now - RaidSettings.getShieldWeeklyPeriodMillis();
        int usedPoints = 0;
        for (ShieldActivationEntry entry : shieldActivationHistory) {
            if (entry.timestamp() > oldestAllowedTime && entry.timestamp() <= now) {
                usedPoints += entry.weeklyCost();
            }
        }
        return usedPoints;
    }

    public boolean damageBaseCenter(double damage, @Nullable Entity source) {
        return damageBaseCenter(damage, source, BaseDamageType.RAID);
    }

    public boolean damageBaseCenter(double damage, @Nullable Entity source, BaseDamageType damageType) {
        // Refused with no level, when m_5776_() is true, for damage of zero or less, or when
        // m_60795_ holds for the center's state.
        if (f_58857_ == null || f_58857_.m_5776_() || damage <= 0.0 || f_58857_.m_8055_(f_58858_).m_60795_()) {
            return false;
        }
        // Pending decay is settled first, so the hit applies to current health.
        applyPendingBaseCenterDecayForServerState();

        // Only raid damage is divided by the offline multiplier. With a multiplier of 2, 100
        // damage removes 50; decay damage is applied as given.
        if (damageType == BaseDamageType.RAID) {
            damage /= getActiveOfflineRaidProtectionMultiplier();
        }

        if (isShieldActive()) {
            return false;
        }

        // A center at zero with no tracked blocks breaks on any further hit.
        if (centerHealth <= 0.0 && wipeBlocks.isEmpty()) {
            destroyBaseCenter(source);
            return true;
        }
        if (!applyBaseCenterDamage(damage, source, damageType, true)) {
            return false;
        }
        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean damageWipeBlock(BlockPos pos, double damage, @Nullable Entity source) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }
        // Settles decay first for the same reason as the center.
        applyPendingBaseCenterDecayForServerState();

        // Every hit on a built block is divided by the offline multiplier, whatever its cause.
        damage /= getActiveOfflineRaidProtectionMultiplier();

        // Sleeping bags and double chests go to pair handlers that keep both halves at the same
        // health.
        SleepingBagPair sleepingBag = getSleepingBagPair(pos, f_58857_.m_8055_(pos));
        if (sleepingBag != null) {
            return damageSleepingBag(sleepingBag, damage, source);
        }

        ChestPair chest = getChestPair(pos, f_58857_.m_8055_(pos));
        if (chest != null) {
            return damageChest(chest, damage, source);
        }

        BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
        if (hitPoints == null) {
            return false;
        }
        // A tracked position whose block no longer qualifies is untracked, and the hit is refused.
        if (!isValidBaseBuiltBlock(pos)) {
            removeWipeBlockTracking(pos, hitPoints);
            return false;
        }

        if (isShieldActive()) {
            return false;
        }
        if (damage <= 0.0) {
            return false;
        }

        hitPoints.damage(damage);
        // Any accepted hit starts or extends the siege, including one that breaks the block.
        markSiege(source);
        // A destroyed block loses its tracking, water entry and bonus before m_7740_ is called on
        // it with the source.
        if (hitPoints.isDestroyed()) {
            wipeBlocks.remove(pos);
            playerBlocks.remove(pos);
            removeConcreteWaterEntryContaining(pos);
            adjustBaseCenterHealthForMaxHealthChange(-getBaseCenterHitPointsBonus(hitPoints));
            clearBlockDamage(pos);
            updateBaseCenterDamage();
            f_58857_.m_7740_(pos, false, source, 512);
        } else {
            updateBlockDamage(pos, hitPoints);
        }
        m_6596_();
        syncBlockEntityData();
        return true;
    }

    private boolean damageSleepingBag(SleepingBagPair sleepingBag, double damage, @Nullable Entity source) {
        BuiltBlockHitPoints footHitPoints = wipeBlocks.get(sleepingBag.footPos());
        BuiltBlockHitPoints headHitPoints = wipeBlocks.get(sleepingBag.headPos());
        if (footHitPoints == null || headHitPoints == null || f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }
        // If either half no longer qualifies, each invalid half is untracked and the hit is
        // refused.
        if (!hasValidWipeBlockPair(sleepingBag.footPos(), sleepingBag.headPos(), footHitPoints, headHitPoints)) {
            removeInvalidWipeBlock(sleepingBag.footPos(), footHitPoints);
            removeInvalidWipeBlock(sleepingBag.headPos(), headHitPoints);
            return false;
        }
        if (isShieldActive() || damage <= 0.0) {
            return false;
        }

        int previousFootProgress = footHitPoints.getDestroyProgress();
        int previousHeadProgress = headHitPoints.getDestroyProgress();
        // Both halves are set to the lower health minus the damage. For example, halves at 40 and
        // 60 hit for 15 both drop to 25.
        double synchronizedHealth = Math.max(
            0.0,
            Math.min(footHitPoints.getHealth(), headHitPoints.getHealth()) - damage);

        footHitPoints.setHealth(synchronizedHealth);
        headHitPoints.setHealth(synchronizedHealth);
        markSiege(source);

        // The pair is destroyed as a whole when either half reaches zero.
        if (footHitPoints.isDestroyed() || headHitPoints.isDestroyed()) {
            destroySleepingBag(sleepingBag, source);
        } else {
            updateRepairedBlockDamage(sleepingBag.footPos(), footHitPoints, previousFootProgress);
            updateRepairedBlockDamage(sleepingBag.headPos(), headHitPoints, previousHeadProgress);
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean canRepairWipeBlock(BlockPos pos) {
        BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
        return hitPoints != null && f_58857_ != null && isValidBaseBuiltBlock(pos) && hitPoints.isDamaged();
    }

    private boolean canRepairWipeBlockPair(BlockPos firstPos, BlockPos secondPos) {
        BuiltBlockHitPoints firstHitPoints = wipeBlocks.get(firstPos);
        BuiltBlockHitPoints secondHitPoints = wipeBlocks.get(secondPos);
        return canRepairWipeBlockPair(firstPos, secondPos, firstHitPoints, secondHitPoints);
    }

    private boolean canRepairWipeBlockPair(BlockPos firstPos, BlockPos secondPos, @Nullable BuiltBlockHitPoints firstHitPoints, @Nullable BuiltBlockHitPoints secondHitPoints) {
        // Needs both halves tracked and valid, and at least one of them damaged.
        return hasValidWipeBlockPair(firstPos, secondPos, firstHitPoints, secondHitPoints)
            && (firstHitPoints.isDamaged() || secondHitPoints.isDamaged());
    }

    private boolean hasValidWipeBlockPair(BlockPos firstPos, BlockPos secondPos, @Nullable BuiltBlockHitPoints firstHitPoints, @Nullable BuiltBlockHitPoints secondHitPoints) {
        return firstHitPoints != null
            && secondHitPoints != null
            && f_58857_ != null
            && isValidBaseBuiltBlock(firstPos)
            && isValidBaseBuiltBlock(secondPos);
    }

    public boolean repairWipeBlock(BlockPos pos, double repair) {
        // Free direct repair. The overlay is refreshed only when the progress step changes, and
        // cleared when the block reaches full health.
        BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
        if (hitPoints == null || f_58857_ == null || f_58857_.m_5776_() || repair <= 0.0) {
            return false;
        }
        if (!isValidBaseBuiltBlock(pos)) {
            removeWipeBlockTracking(pos, hitPoints);
            return false;
        }
        if (!hitPoints.isDamaged()) {
            return false;
        }

        int previousProgress = hitPoints.getDestroyProgress();
        hitPoints.repair(repair);
        int progress = hitPoints.getDestroyProgress();
        if (progress >= 0) {
            if (progress != previousProgress) {
                updateBlockDamage(pos, hitPoints);
            }
        } else {
            clearBlockDamage(pos);
        }
        m_6596_();
        syncBlockEntityData();
        return true;
    }

    private boolean repairWipeBlockPair(BlockPos firstPos, BlockPos secondPos, double repair) {
        BuiltBlockHitPoints firstHitPoints = wipeBlocks.get(firstPos);
        BuiltBlockHitPoints secondHitPoints = wipeBlocks.get(secondPos);
        if (firstHitPoints == null || secondHitPoints == null || f_58857_ == null || f_58857_.m_5776_() || repair <= 0.0) {
            return false;
        }

        // A half whose block no longer qualifies is untracked, and nothing is repaired.
        boolean removedMissingBlock = false;
        removedMissingBlock |= removeInvalidWipeBlock(firstPos, firstHitPoints);
        removedMissingBlock |= removeInvalidWipeBlock(secondPos, secondHitPoints);
        if (removedMissingBlock) {
            updateBaseCenterDamage();
            m_6596_();
            syncBlockEntityData();
            return false;
        }
        if (!firstHitPoints.isDamaged() && !secondHitPoints.isDamaged()) {
            return false;
        }

        // Both halves end at the same health from getSynchronizedRepairHealth.
        int previousFirstProgress = firstHitPoints.getDestroyProgress();
        int previousSecondProgress = secondHitPoints.getDestroyProgress();
        double repairedHealth = getSynchronizedRepairHealth(firstHitPoints, secondHitPoints, repair);
        firstHitPoints.setHealth(repairedHealth);
        secondHitPoints.setHealth(repairedHealth);

        updateRepairedBlockDamage(firstPos, firstHitPoints, previousFirstProgress);
        updateRepairedBlockDamage(secondPos, secondHitPoints, previousSecondProgress);
        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean willRepairWipeBlockFully(BlockPos pos, double repair) {
        BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
        return hitPoints != null
            && f_58857_ != null
            && isValidBaseBuiltBlock(pos)
            && hitPoints.isDamaged()
            && hitPoints.willRepairFully(repair);
    }

    private boolean willRepairWipeBlockPairFully(BlockPos firstPos, BlockPos secondPos, double repair) {
        BuiltBlockHitPoints firstHitPoints = wipeBlocks.get(firstPos);
        BuiltBlockHitPoints secondHitPoints = wipeBlocks.get(secondPos);
        if (repair <= 0.0 || !canRepairWipeBlockPair(firstPos, secondPos, firstHitPoints, secondHitPoints)) {
            return false;
        }

        double repairedHealth = getSynchronizedRepairHealth(firstHitPoints, secondHitPoints, repair);
        // Full only when the shared result reaches both halves' maxima.
        return repairedHealth >= firstHitPoints.getMaxHealth()
            && repairedHealth >= secondHitPoints.getMaxHealth();
    }

    private boolean removeInvalidWipeBlock(BlockPos pos, BuiltBlockHitPoints hitPoints) {
        // Returns true only when the position was untracked because its block no longer qualifies.
        if (isValidBaseBuiltBlock(pos)) {
            return false;
        }
        removeWipeBlockTracking(pos, hitPoints);
        return true;
    }

    private void updateRepairedBlockDamage(BlockPos pos, BuiltBlockHitPoints hitPoints, int previousProgress) {
        // Progress -1 means full health, so the overlay is cleared instead of updated.
        int progress = hitPoints.getDestroyProgress();
        if (progress >= 0) {
            if (progress != previousProgress) {
                updateBlockDamage(pos, hitPoints);
            }
        } else {
            clearBlockDamage(pos);
        }
    }

    private static double getSynchronizedRepairHealth(BuiltBlockHitPoints firstHitPoints, BuiltBlockHitPoints secondHitPoints, double repair) {
        // Repairs from the weaker half but never lowers the healthier one, capped at the smaller
        // max. Halves at 30 and 70 of 100 with 20 repair give max(50, 70) = 70; with 60 repair
        // they give 90.
        double maxHealth = Math.min(firstHitPoints.getMaxHealth(), secondHitPoints.getMaxHealth());
        double weakestHealth = Math.min(firstHitPoints.getHealth(), secondHitPoints.getHealth());
        double healthiestHealth = Math.min(maxHealth, Math.max(firstHitPoints.getHealth(), secondHitPoints.getHealth()));
        return Mth.m_14008_(Math.max(weakestHealth + repair, healthiestHealth), 0.0D, maxHealth);
    }

    private boolean canApplyStorageRepair(@Nullable RepairPlan plan) {
        // Storage checks compare whole-item totals, including pending fractions, against the
        // stored counts.
        return plan != null && canConsumeBaseCenterRepairResources(plan.repairCost());
    }

    private boolean canApplyStorageRepair(@Nullable BaseCenterRepairPlan plan) {
        return plan != null && canConsumeBaseCenterRepairResources(plan.repairCost());
    }

    private boolean canApplyResourceRepair(@Nullable Player player, @Nullable RepairPlan plan) {
        return plan != null && canConsumeRepairResources(player, plan.repairCost());
    }

    private boolean canApplyResourceRepair(@Nullable Player player, @Nullable BaseCenterRepairPlan plan) {
        return plan != null && canConsumeRepairResources(player, plan.repairCost());
    }

    private boolean repairWithStorage(@Nullable RepairPlan plan, boolean sync) {
        // Pays first, and applies the plan only after payment succeeded.
        if (f_58857_ == null || f_58857_.m_5776_() || plan == null || !consumeBaseCenterRepairResources(plan.repairCost())) {
            return false;
        }

        applyRepairPlan(plan);
        m_6596_();
        if (sync) {
            syncBlockEntityData();
        }
        return true;
    }

    private boolean repairBaseCenterWithStorage(double repair, boolean sync) {
        BaseCenterRepairPlan plan = createBaseCenterRepairPlan(repair);
        if (f_58857_ == null || f_58857_.m_5776_() || plan == null || !consumeBaseCenterRepairResources(plan.repairCost())) {
            return false;
        }

        applyBaseCenterRepair(plan.repair(), sync);
        return true;
    }

    private boolean repairBaseCenterWithAvailableStorage(double repair, boolean sync) {
        // Tries the full repair first. If storage cannot pay, it searches for the largest
        // affordable part. Every needed resource type must have at least one stored item before
        // anything is tried.
        BaseCenterRepairPlan plan = createBaseCenterRepairPlan(repair);
        if (f_58857_ == null || f_58857_.m_5776_() || plan == null || !hasAllRequiredRepairResourceTypes(plan.repairCost())) {
            return false;
        }
        if (consumeBaseCenterRepairResources(plan.repairCost())) {
            applyBaseCenterRepair(plan.repair(), sync);
            return true;
        }

        // The search result is repriced and paid as a new plan.
        double affordableRepair = findAffordableBaseCenterStorageRepair(plan.repair());
        if (affordableRepair <= REPAIR_ATTEMPT_EPSILON) {
            return false;
        }

        BaseCenterRepairPlan affordablePlan = createBaseCenterRepairPlan(affordableRepair);
        if (affordablePlan == null || !consumeBaseCenterRepairResources(affordablePlan.repairCost())) {
            return false;
        }

        applyBaseCenterRepair(affordablePlan.repair(), sync);
        return true;
    }

    private boolean repairBlockWithAvailableStorage(BlockPos pos, BlockState state, BuiltBlockHitPoints hitPoints, double repair) {
        return repairAutomaticallyWithStorage(findAffordableAutomaticRepairPlan(pos, state, hitPoints, repair));
    }

    private @Nullable RepairPlan findAffordableAutomaticRepairPlan(BlockPos pos, BlockState state, BuiltBlockHitPoints hitPoints, double repair) {
        // Concrete repairs also need at least one unit of unreserved pump water.
        RepairPlan plan = createAutomaticRepairPlan(pos, state, hitPoints, repair);
        if (plan == null || !hasAllRequiredRepairResourceTypes(plan.repairCost())) {
            return null;
        }

        if (getConcreteRepairWaterCost(plan) > 0.0 && !hasWaterInBasePumps(1)) {
            return null;
        }
        if (canApplyAutomaticRepair(plan)) {
            return plan;
        }

        // Binary search for the largest repair amount that can still be paid for.
        double low = 0.0;
        double high = repair;
        // Each step halves the range between an affordable and an unaffordable amount. After 24
        // steps, low is within about repair / 16.7 million of the largest affordable amount.
        for (int i = 0; i < BINARY_SEARCH_STEPS; i++) {
            double middle = (low + high) * 0.5;
            RepairPlan candidate = createAutomaticRepairPlan(pos, state, hitPoints, middle);
            if (canApplyAutomaticRepair(candidate)) {
                low = middle;
            } else {
                high = middle;
            }
        }

        if (low <= REPAIR_ATTEMPT_EPSILON) {
            return null;
        }
        return createAutomaticRepairPlan(pos, state, hitPoints, low);
    }

    /**
     * For a single block, repair is the amount to add and repairedHealth is unused. For a pair,
     * repair is 0 and repairedHealth is the health both halves are set to.
     */
    private record RepairPlan(BlockPos firstPos, @Nullable BlockPos secondPos, BuiltBlockHitPoints firstHitPoints,
                              @Nullable BuiltBlockHitPoints secondHitPoints, double repair, double repairedHealth,
                              BaseRepairResources repairCost) {
        @Nullable
        public BlockPos secondPos() {
            return secondPos;
        }

        @Nullable
        public BuiltBlockHitPoints secondHitPoints() {
            return secondHitPoints;
        }
    }

    /**
     * Repair amount already clamped to the missing health, together with its cost.
     */
    private record BaseCenterRepairPlan(double repair, BaseRepairResources repairCost) {
    }

    private record SleepingBagPair(BlockPos footPos, BlockPos headPos) {
    }

    /**
     * The LEFT chest half comes first.
     */
    private record ChestPair(BlockPos firstPos, BlockPos secondPos) {
    }

    /**
     * Whether automatic repair would run, how long stored resources keep it going, and how many
     * hit points that restores.
     */
    public record AutomaticRepairEstimate(boolean active, long estimatedDurationMillis, double repairableHp) {
    }

    /**
     * One block's max health, missing share, full-repair cost and full water cost.
     */
    private record AutomaticRepairCandidate(double maxHp, double missingRatio, BaseRepairResources cost,
                                            double fullWaterCost) {
    }

    /**
     * Stored count and pending fraction after a charge.
     */
    private record StoredRepairResource(int storedCount, double usage) {
    }

    public AutomaticRepairEstimate estimateAutomaticRepair(long now) {
        // Inactive during a siege, during recovery, until the recovery span after a siege has
        // passed, and when the configured ratio is zero.
        if (f_58857_ == null || f_58857_.m_5776_() || isSiege() || isRecovering()
                || now < getAutomaticRepairRecoveryUntilMillis()) {
            return new AutomaticRepairEstimate(false, 0, 0.0d);
        }
        double ratio = RaidSettings.getAutomaticRepairRatio();
        long interval = Math.max(1L, RaidSettings.getAutomaticRepairIntervalTicks() * 50L);
        if (ratio <= 0.0d) {
            return new AutomaticRepairEstimate(false, 0, 0.0d);
        }
        // Usable amounts per resource: stored counts minus pending fractions, and unreserved pump
        // water minus pending repair water.
        double[] available = {
            Math.max(0.0d, storedSplitLogs - storedSplitLogUsage),
            Math.max(0.0d, storedStonePebbles - storedStonePebbleUsage),
            Math.max(0.0d, storedScrapMetal - storedScrapMetalUsage),
            Math.max(0.0d, getAvailableBasePumpWater() - concreteRepairWaterUsage)
        };
        ArrayList<AutomaticRepairCandidate> candidates = new ArrayList<>();
        double maxIntervals = 0.0d;
        for (BlockPos pos : damagedWipeBlocks) {
            if (pos.equals(f_58858_)) {
                continue;
            }
            BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
            if (hitPoints == null || !hitPoints.isDamaged()) {
                continue;
            }
            BlockState state = f_58857_.m_8055_(pos);
            // Only blocks on which a repair could start right now are counted.
            if (findAffordableAutomaticRepairPlan(pos, state, hitPoints, hitPoints.getMaxHealth() * ratio) == null) {
                continue;
            }
            BaseRepairResources cost = BaseRepairCosts.getFullRepairCost(state).orElse(null);
            if (cost == null) {
                continue;
            }
            double missing = (hitPoints.getMaxHealth() - hitPoints.getHealth()) / hitPoints.getMaxHealth();
            // Concrete blocks also cost water, a floored amount per full repair.
            double water = state.m_60713_(AddonBlocks.CONCRETE_BLOCK.get()) || state.m_60713_(AddonBlocks.CONCRETE_SLAB.get())
                    || state.m_60713_(AddonBlocks.CONCRETE_STAIRS.get())
                    ? Math.floor(Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get()
                            * RaidSettings.getBaseBlockRepairResourceMultiplier())
                    : 0.0d;
            candidates.add(new AutomaticRepairCandidate(hitPoints.getMaxHealth(), missing, cost, water));
            // Intervals needed by the most damaged block. A missing share of 0.6 at 0.1 per
            // interval takes 6.
            maxIntervals = Math.max(maxIntervals, missing / ratio);
        }
        // The center is estimated only when no built block qualified.
        if (candidates.isEmpty() && canRepairBaseCenter()) {
            double max = getBaseCenterMaxHealth();
            double missing = (max - getBaseCenterHealth()) / max;
            BaseRepairCosts.getBaseCenterFullRepairCost(max)
                    .filter(this::hasAllRequiredRepairResourceTypes)
                    .ifPresent(cost -> candidates.add(new AutomaticRepairCandidate(max, missing, cost, 0.0d)));
            maxIntervals = Math.max(maxIntervals, missing / ratio);
        }
        if (candidates.isEmpty() || maxIntervals <= 0.0d) {
            return new AutomaticRepairEstimate(false, 0, 0.0d);
        }
        // Binary search over elapsed intervals for how long stored resources last. Each candidate
        // uses resources until its own missing share is done, and 32 halvings of [0, maxIntervals]
        // fix the answer.
        double low = 0.0d;
        double high = maxIntervals;
        for (int i = 0; i < 32; i++) {
            double intervals = (low + high) * 0.5d;
            double[] used = new double[4];
            for (AutomaticRepairCandidate candidate : candidates) {
                double completed = Math.min(candidate.missingRatio(), ratio * intervals);
                used[0] += candidate.cost().splitLogs() * completed;
                used[1] += candidate.cost().stonePebbles() * completed;
                used[2] += candidate.cost().scrapMetal() * completed;
                used[3] += candidate.fullWaterCost() * completed;
            }
            if (hasEstimatedRepairCapacity(used[0], available[0])
                    && hasEstimatedRepairCapacity(used[1], available[1])
                    && hasEstimatedRepairCapacity(used[2], available[2])
                    && hasEstimatedRepairCapacity(used[3], available[3])) {
                low = intervals;
            } else {
                high = intervals;
            }
        }
        if (low <= 1.0E-7d) {
            return new AutomaticRepairEstimate(false, 0, 0.0d);
        }
        double repairableHp = 0.0d;
        for (AutomaticRepairCandidate candidate : candidates) {
            repairableHp += candidate.maxHp() * Math.min(candidate.missingRatio(), ratio * low);
        }
        // Duration is intervals × interval length, rounded up. For example, 2.5 intervals of 60 s
        // give 150000 ms.
        return new AutomaticRepairEstimate(true, (long) Math.ceil(low * interval), repairableHp);
    }

    private static boolean hasEstimatedRepairCapacity(double used, double available) {
        // A nonzero need requires some stock and must fit within it up to the tolerance.
        return used <= 0.0d || available > 0.0d && used <= available + REPAIR_RESOURCE_EPSILON;
    }

    public boolean isAutomaticRepairActive() {
        // On the m_5776_() side the synced values are returned; otherwise the estimate is
        // recomputed.
        return f_58857_ != null && f_58857_.m_5776_()
                ? clientAutomaticRepairActive
                : estimateAutomaticRepair(System.currentTimeMillis()).active();
    }

    public long getAutomaticRepairEstimatedMillis() {
        return f_58857_ != null && f_58857_.m_5776_()
                ? clientAutomaticRepairEstimatedMillis
                : estimateAutomaticRepair(System.currentTimeMillis()).estimatedDurationMillis();
    }

    private boolean canApplyAutomaticRepair(@Nullable RepairPlan plan) {
        // Concrete water is charged in whole units including the pending fraction, and at least
        // one unit must be available.
        if (plan == null || !hasAllRequiredRepairResourceTypes(plan.repairCost())
                || !canApplyStorageRepair(plan)) {
            return false;
        }
        double waterCost = getConcreteRepairWaterCost(plan);
        if (waterCost <= 0.0d) {
            return true;
        }
        int wholeWaterCost = getWholeRepairResourceUsage(concreteRepairWaterUsage + waterCost);
        return hasWaterInBasePumps(Math.max(1, wholeWaterCost));
    }

    private boolean hasAllRequiredRepairResourceTypes(BaseRepairResources resources) {
        // Requires at least one stored item of each type the cost uses.
        return (resources.splitLogs() <= 0.0d || storedSplitLogs > 0)
                && (resources.stonePebbles() <= 0.0d || storedStonePebbles > 0)
                && (resources.scrapMetal() <= 0.0d || storedScrapMetal > 0);
    }

    private boolean repairAutomaticallyWithStorage(@Nullable RepairPlan plan) {
        // Pays materials and applies the repair, then takes whole water units from pumps nearest
        // the block and keeps the leftover fraction pending. Pending 0.4 plus a 1.3 cost takes 1
        // unit and leaves 0.7.
        if (!canApplyAutomaticRepair(plan)) {
            return false;
        }
        double waterCost = getConcreteRepairWaterCost(plan);
        int wholeWaterCost = getWholeRepairResourceUsage(concreteRepairWaterUsage + waterCost);
        boolean repaired = repairWithStorage(plan, false);
        if (!repaired) {
            return false;
        }
        if (wholeWaterCost > 0 && !tryConsumeWaterFromBasePumps(wholeWaterCost, plan.firstPos())) {
            return false;
        }
        concreteRepairWaterUsage = normalizeRepairResourceUsage(concreteRepairWaterUsage + waterCost
                - wholeWaterCost);
        m_6596_();
        return true;
    }

    /** 单格水泥类方块修复所需的水量，按修复比例折算。 */
    private double getConcreteRepairWaterCost(@Nullable RepairPlan plan) {
        // Only single-block plans on concrete blocks cost water; pairs cost none. The full cost
        // scales by repair / max, so a cost of 10 for 25 repaired out of 100 max needs 2.5.
        if (plan == null || plan.secondPos() != null || f_58857_ == null) {
            return 0.0d;
        }
        var block = f_58857_.m_8055_(plan.firstPos()).m_60734_();
        if (block != AddonBlocks.CONCRETE_BLOCK.get()
                && block != AddonBlocks.CONCRETE_SLAB.get()
                && block != AddonBlocks.CONCRETE_STAIRS.get()) {
            return 0.0d;
        }
        double maximum = plan.firstHitPoints().getMaxHealth();
        if (maximum <= 0.0d) {
            return 0.0d;
        }
        double fullCost = Math.floor(Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get()
                * RaidSettings.getBaseBlockRepairResourceMultiplier());
        return fullCost * plan.repair() / maximum;
    }

    /** 按当前库存二分查找基地中心可负担的最大修复量。 */
    private double findAffordableBaseCenterStorageRepair(double maxRepair) {
        double low = 0.0d;
        double high = maxRepair;
        for (int i = 0; i < BASE_CENTER_STORAGE_REPAIR_SEARCH_ITERATIONS; i++) {
            double repair = (low + high) / 2.0d;
            BaseCenterRepairPlan plan = createBaseCenterRepairPlan(repair);
            if (plan == null || !canConsumeBaseCenterRepairResources(plan.repairCost())) {
                high = repair;
                continue;
            }
            // Keeps the plan's clamped amount as the new lower bound.
            low = plan.repair();
        }
        return low;
    }

    private boolean repairWithResources(@Nullable Player player, @Nullable RepairPlan plan, boolean sync) {
        // Checks that the player or storage can pay, applies the plan, then charges the resources.
        if (f_58857_ == null || f_58857_.m_5776_() || plan == null
                || !canConsumeRepairResources(player, plan.repairCost())) {
            return false;
        }
        applyRepairPlan(plan);
        if (!consumeRepairResources(player, plan.repairCost())) {
            return false;
        }
        m_6596_();
        if (sync) {
            syncBlockEntityData();
        }
        return true;
    }

    private boolean repairBaseCenterWithResources(@Nullable Player player, double repair, boolean sync) {
        BaseCenterRepairPlan plan = createBaseCenterRepairPlan(repair);
        if (f_58857_ == null || f_58857_.m_5776_() || plan == null
                || !consumeRepairResources(player, plan.repairCost())) {
            return false;
        }
        applyBaseCenterRepair(plan.repair(), sync);
        return true;
    }

    @Nullable
    private RepairPlan createRepairPlan(BlockPos pos, @Nullable BlockPos secondPos, double repair) {
        // Null without a level or for a repair of zero or less; a second position selects a pair
        // plan.
        if (f_58857_ == null || repair <= 0.0d) {
            return null;
        }
        return secondPos == null ? createSingleRepairPlan(pos, repair) : createPairRepairPlan(pos, secondPos, repair);
    }

    @Nullable
    private BaseCenterRepairPlan createBaseCenterRepairPlan(double repair) {
        // The cost is the full center cost scaled by repair / max, using the rounded-up max. With
        // max 500, health 450 and 100 asked, 50 is repaired at 10% of the full cost.
        if (f_58857_ == null || repair <= 0.0d || !canRepairBaseCenter()) {
            return null;
        }
        int maxHealth = getMaxHealth();
        double currentHealth = getBaseCenterHealth();
        double actualRepair = Math.min(repair, maxHealth - currentHealth);
        if (actualRepair <= 0.0d) {
            return null;
        }
        return BaseRepairCosts.getBaseCenterFullRepairCost(maxHealth)
                .map(cost -> new BaseCenterRepairPlan(actualRepair,
                        cost.multiply(actualRepair / maxHealth)))
                .orElse(null);
    }

    @Nullable
    private RepairPlan createSingleRepairPlan(BlockPos pos, double repair) {
        BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
        if (hitPoints == null || !hitPoints.isDamaged()) {
            return null;
        }
        BlockState state = f_58857_.m_8055_(pos);
        if (!isValidBaseBuiltBlock(pos, state)) {
            return null;
        }
        // Doors, sleeping bags and double chests are refused here; they repair only as pairs.
        if (state.m_60734_() instanceof DoorBlock) {
            return null;
        }
        if (getSleepingBagPair(pos, state) != null || getChestPair(pos, state) != null) {
            return null;
        }
        // Clamped to the missing health; a block at full health yields no plan.
        double actualRepair = Math.min(repair, hitPoints.getMaxHealth() - hitPoints.getHealth());
        if (actualRepair <= 0.0d) {
            return null;
        }
        return BaseRepairCosts.getFullRepairCost(state)
                .map(cost -> new RepairPlan(pos, null, hitPoints, null,
                        actualRepair, 0.0d, cost.multiply(actualRepair / hitPoints.getMaxHealth())))
                .orElse(null);
    }

    @Nullable
    private RepairPlan createPairRepairPlan(BlockPos firstPos, BlockPos secondPos, double repair) {
        BuiltBlockHitPoints firstHitPoints = wipeBlocks.get(firstPos);
        BuiltBlockHitPoints secondHitPoints = wipeBlocks.get(secondPos);
        // Accepts a sleeping bag given foot then head, a double chest given left then right, or a
        // same-type door given lower then upper; any other pair is refused. The cost uses the
        // first block's state.
        if (!canRepairWipeBlockPair(firstPos, secondPos, firstHitPoints, secondHitPoints)) {
            return null;
        }

        BlockState firstState = f_58857_.m_8055_(firstPos);
        BlockState secondState = f_58857_.m_8055_(secondPos);
        SleepingBagPair sleepingBag = getSleepingBagPair(firstPos, firstState);
        if (sleepingBag != null && sleepingBag.footPos().equals(firstPos)
                && sleepingBag.headPos().equals(secondPos)) {
            return createSynchronizedPairRepairPlan(firstPos, secondPos, firstHitPoints, secondHitPoints,
                    repair, firstState);
        }

        ChestPair chest = getChestPair(firstPos, firstState);
        if (chest != null && chest.firstPos().equals(firstPos) && chest.secondPos().equals(secondPos)) {
            return createSynchronizedPairRepairPlan(firstPos, secondPos, firstHitPoints, secondHitPoints,
                    repair, firstState);
        }

        if (!isValidBaseBuiltBlock(firstPos, firstState) || !isValidBaseBuiltBlock(secondPos, secondState)
                || !(firstState.m_60734_() instanceof DoorBlock)
                || secondState.m_60734_() != firstState.m_60734_()
                || !firstState.m_61138_(DoorBlock.f_52730_)
                || !secondState.m_61138_(DoorBlock.f_52730_)
                || firstState.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.LOWER
                || secondState.m_61143_(DoorBlock.f_52730_) != DoubleBlockHalf.UPPER) {
            return null;
        }

        return createSynchronizedPairRepairPlan(firstPos, secondPos, firstHitPoints, secondHitPoints,
                repair, firstState);
    }

    @Nullable
    private RepairPlan createSynchronizedPairRepairPlan(BlockPos firstPos, BlockPos secondPos,
                                                        BuiltBlockHitPoints firstHitPoints,
                                                        BuiltBlockHitPoints secondHitPoints,
                                                        double repair,
                                                        BlockState repairCostState) {
        // The cost scales with the rise of the weaker half relative to the smaller max. Raising 30
        // to 70 out of 100 costs 40% of a full repair.
        double maxHealth = Math.min(firstHitPoints.getMaxHealth(), secondHitPoints.getMaxHealth());
        double weakestHealth = Math.min(firstHitPoints.getHealth(), secondHitPoints.getHealth());
        double repairedHealth = getSynchronizedRepairHealth(firstHitPoints, secondHitPoints, repair);
        double actualRepairRatio = (repairedHealth - weakestHealth) / maxHealth;
        if (actualRepairRatio <= 0.0d) {
            return null;
        }
        return BaseRepairCosts.getFullRepairCost(repairCostState)
                .map(cost -> new RepairPlan(firstPos, secondPos, firstHitPoints, secondHitPoints,
                        0.0d, repairedHealth, cost.multiply(actualRepairRatio)))
                .orElse(null);
    }

    private void applyRepairPlan(RepairPlan plan) {
        // Any repair of a concrete structure also restarts its water cycle if it was starving.
        if (plan.secondHitPoints() == null || plan.secondPos() == null) {
            int previousProgress = plan.firstHitPoints().getDestroyProgress();
            plan.firstHitPoints().repair(plan.repair());
            updateRepairedBlockDamage(plan.firstPos(), plan.firstHitPoints(), previousProgress);
            resetConcreteWaterAfterRepair(plan.firstPos());
            return;
        }

        int previousFirstProgress = plan.firstHitPoints().getDestroyProgress();
        int previousSecondProgress = plan.secondHitPoints().getDestroyProgress();
        plan.firstHitPoints().setHealth(plan.repairedHealth());
        plan.secondHitPoints().setHealth(plan.repairedHealth());
        updateRepairedBlockDamage(plan.firstPos(), plan.firstHitPoints(), previousFirstProgress);
        updateRepairedBlockDamage(plan.secondPos(), plan.secondHitPoints(), previousSecondProgress);
        resetConcreteWaterAfterRepair(plan.firstPos());
    }

    /**
     * 帮助方法：修复后重置缺水水泥方块的水耗周期。
     */
    private void resetConcreteWaterAfterRepair(BlockPos repairedPos) {
        ConcreteWaterEntry entry = concreteWaterEntries.values().stream()
                .filter(candidate -> candidate.positions.contains(repairedPos))
                .findFirst()
                .orElse(null);
        // Only starving entries are reset; a paid-up entry keeps its schedule.
        if (entry == null || entry.waterStarvationStartTimestamp <= 0L) return;
        // Removed and re-added so the queue reorders by the new timestamp.
        concreteWaterQueue.remove(entry);
        long nextConsumption = System.currentTimeMillis() + getConcreteWaterIntervalMillis();
        entry.nextWaterConsumptionTimestamp = nextConsumption;
        entry.nextProcessingTimestamp = nextConsumption;
        entry.waterStarvationStartTimestamp = 0L;
        entry.lastWaterDamageTimestamp = 0L;
        entry.fractionalWaterDamage = 0.0d;
        entry.fractionalWaterUsage = 0.0d;
        concreteWaterQueue.add(entry);
        m_6596_();
    }

    private boolean canConsumeBaseCenterRepairResources(BaseRepairResources resources) {
        return canConsumeRepairResource(storedSplitLogs, storedSplitLogUsage, resources.splitLogs())
                && canConsumeRepairResource(storedStonePebbles, storedStonePebbleUsage, resources.stonePebbles())
                && canConsumeRepairResource(storedScrapMetal, storedScrapMetalUsage, resources.scrapMetal());
    }

    private boolean consumeBaseCenterRepairResources(BaseRepairResources resources) {
        // All three types are checked before any is charged, so a failure changes nothing.
        if (!canConsumeBaseCenterRepairResources(resources)) {
            return false;
        }
        StoredRepairResource splitLogs = consumeRepairResource(storedSplitLogs, storedSplitLogUsage,
                resources.splitLogs());
        storedSplitLogs = splitLogs.storedCount();
        storedSplitLogUsage = splitLogs.usage();
        StoredRepairResource stonePebbles = consumeRepairResource(storedStonePebbles, storedStonePebbleUsage,
                resources.stonePebbles());
        storedStonePebbles = stonePebbles.storedCount();
        storedStonePebbleUsage = stonePebbles.usage();
        StoredRepairResource scrapMetal = consumeRepairResource(storedScrapMetal, storedScrapMetalUsage,
                resources.scrapMetal());
        storedScrapMetal = scrapMetal.storedCount();
        storedScrapMetalUsage = scrapMetal.usage();
        return true;
    }

    private static boolean canConsumeRepairResource(int storedCount, double usage, double cost) {
        // Whole items needed are floor(pending + cost). With 3 stored, 0.5 pending and a 3.4 cost,
        // 3 are needed and the check passes.
        if (cost <= REPAIR_RESOURCE_EPSILON) {
            return true;
        }
        if (storedCount <= 0) {
            return false;
        }
        int wholeUsage = getWholeRepairResourceUsage(usage + cost);
        return wholeUsage <= storedCount;
    }

    private static boolean canConsumeRepairResource(@Nullable Player player, Item item,
                                                   int storedCount, double usage, double cost) {
        // The same check with the player's inventory counted on top of storage.
        if (cost <= REPAIR_RESOURCE_EPSILON) {
            return true;
        }
        int availableCount = storedCount + (player == null ? 0 : countInventoryItem(player, item));
        if (availableCount <= 0) {
            return false;
        }
        int wholeUsage = getWholeRepairResourceUsage(usage + cost);
        return wholeUsage <= availableCount;
    }

    private static StoredRepairResource consumeRepairResource(int storedCount, double usage, double cost) {
        // Subtracts whole items and carries the fraction. 5 stored, 0.6 pending and a 1.7 cost
        // leave 3 stored and 0.3 pending.
        if (cost <= REPAIR_RESOURCE_EPSILON) {
            return new StoredRepairResource(storedCount, normalizeRepairResourceUsage(usage));
        }
        double totalUsage = usage + cost;
        int consumedCount = getWholeRepairResourceUsage(totalUsage);
        return new StoredRepairResource(storedCount - consumedCount,
                normalizeRepairResourceUsage(totalUsage - consumedCount));
    }

    /**
     * changed calls for m_6596_; sync also sends the runtime data.
     */
    private record MaintenanceResult(boolean changed, boolean sync) {
    }

    // Takes whole items from storage first and from the player's inventory for the rest; fractional usage carries over.
    private static StoredRepairResource consumeRepairResource(@Nullable Player player, Item item, int storedCount,
            double usage, double cost) {
        if (cost <= REPAIR_RESOURCE_EPSILON) {
            return new StoredRepairResource(storedCount, normalizeRepairResourceUsage(usage));
        }

        double totalUsage = usage + cost;
        int consumedCount = getWholeRepairResourceUsage(totalUsage);
        // For example, with 2 stored and 3 whole items due, 2 come from storage and 1 from the
        // inventory.
        int storageConsumedCount = Math.min(storedCount, consumedCount);
        int inventoryConsumedCount = consumedCount - storageConsumedCount;
        if (player != null && inventoryConsumedCount > 0) {
            removeFromInventory(player, item, inventoryConsumedCount);
        }
        return new StoredRepairResource(storedCount - storageConsumedCount,
                normalizeRepairResourceUsage(totalUsage - consumedCount));
    }

    private static int getWholeRepairResourceUsage(double usage) {
        // Adds the tolerance before flooring, so a total a hair under a whole number still counts
        // it.
        return (int) Math.floor(usage + REPAIR_RESOURCE_EPSILON);
    }

    private static double normalizeRepairResourceUsage(double usage) {
        return usage <= REPAIR_RESOURCE_EPSILON ? 0.0D : usage;
    }

    public boolean canRepairBaseCenter() {
        // Needs a level, a center state for which m_60795_ is false, and health below the current
        // max.
        return this.f_58857_ != null
                && !this.f_58857_.m_8055_(this.f_58858_).m_60795_()
                && this.centerHealth < this.getBaseCenterMaxHealth();
    }

    public boolean repairBaseCenter(double repair) {
        // Free repair, clamped to the missing amount.
        if (this.f_58857_ == null || this.f_58857_.m_5776_() || repair <= 0.0D || this.f_58857_.m_8055_(this.f_58858_).m_60795_()) {
            return false;
        }

        double maxHealth = this.getBaseCenterMaxHealth();
        if (this.centerHealth >= maxHealth) {
            return false;
        }

        this.applyBaseCenterRepair(Math.min(repair, maxHealth - this.centerHealth), true);
        return true;
    }

    private boolean applyBaseCenterDamage(double damage, @Nullable Entity source, BaseDamageType damageType, boolean destroyWhenNoWipeBlocks) {
        if (damage <= 0.0D) {
            return false;
        }

        double maxHealth = this.getBaseCenterMaxHealth();
        // Health above a shrunken max counts as the max before damage is applied.
        double previousHealth = Math.min(this.centerHealth, maxHealth);
        if (previousHealth <= 0.0D) {
            this.centerHealth = 0.0D;
            return false;
        }

        int previousProgress = BuiltBlockHitPoints.getDestroyProgress(previousHealth, maxHealth);
        this.centerHealth = Math.max(0.0D, previousHealth - damage);
        // A hit that lowers health by less than 1e-7 counts as no damage.
        if (this.centerHealth + 1.0E-7D >= previousHealth) {
            return false;
        }
        if (this.centerHealth <= 0.0D) {
            // Records the cause of the final hit, which later selects the removal reason.
            this.centerDestroyedByDecay = damageType == BaseDamageType.DECAY;
        }
        // Only raid hits bump the sequence and start a siege; decay does neither.
        if (damageType == BaseDamageType.RAID) {
            this.baseCenterRaidDamageSequence++;
            this.markSiege(source);
        }

        // Any hit the center survives resets the block decay counter.
        if (this.centerHealth > 0.0D) {
            this.centerBlockDecayTicks = 0;
            this.updateChangedBaseCenterDestroyProgress(previousProgress, maxHealth);
            return true;
        }

        // With nothing left to decay, the center breaks at once if the caller allows it. Pending
        // decay passes false and leaves the break to tickRaid.
        if (this.wipeBlocks.isEmpty() && destroyWhenNoWipeBlocks) {
            this.destroyBaseCenter(source);
            return true;
        }

        // With blocks still tracked, the center stays at zero and the blocks start decaying. For
        // raid hits the attacker is recorded and base players are told how long it will take.
        if (!this.wipeBlocks.isEmpty()) {
            this.startBaseCenterBlockDecay();
            if (damageType == BaseDamageType.RAID) {
                this.destructionProgressAttackerId = resolveResponsiblePlayerId(source);
                this.notifyDestructionProgress(true, RaidSettings.getBaseCenterBlockDecayTicks());
            }
        }
        this.updateChangedBaseCenterDestroyProgress(previousProgress, maxHealth);
        return true;
    }

    private boolean willRepairBaseCenterFully(double repair) {
        return repair > 0.0D && this.canRepairBaseCenter() && this.centerHealth + repair >= this.getBaseCenterMaxHealth();
    }

    private void applyBaseCenterRepair(double repair, boolean sync) {
        double maxHealth = this.getBaseCenterMaxHealth();
        // Raising a zeroed center above zero cancels block decay and messages players with the
        // decay ticks that were left.
        boolean wasDestroyed = this.centerHealth <= 0.0D;
        int remainingDecayTicks = Math.max(0, RaidSettings.getBaseCenterBlockDecayTicks() - this.centerBlockDecayTicks);
        int previousProgress = BuiltBlockHitPoints.getDestroyProgress(this.centerHealth, maxHealth);

        this.centerHealth = Mth.m_14008_(this.centerHealth + repair, 0.0D, maxHealth);
        if (this.centerHealth > 0.0D) {
            this.centerDestroyedByDecay = false;
            this.centerBlockDecayTicks = 0;
            if (wasDestroyed) {
                this.notifyDestructionProgress(false, remainingDecayTicks);
                this.destructionProgressAttackerId = null;
            }
        }

        int progress = BuiltBlockHitPoints.getDestroyProgress(this.centerHealth, maxHealth);
        if (progress >= 0) {
            if (progress != previousProgress) {
                this.updateBaseCenterDamage();
            }
        } else {
            this.clearBaseCenterDamage();
        }

        this.m_6596_();
        if (sync) {
            this.syncBlockEntityData();
        }
    }

    private void updateChangedBaseCenterDestroyProgress(int previousProgress, double maxHealth) {
        // Rebroadcasts only on a step change, and clears the overlay at full health.
        int progress = BuiltBlockHitPoints.getDestroyProgress(this.centerHealth, maxHealth);
        if (progress >= 0) {
            if (progress != previousProgress) {
                this.updateBaseCenterDamage();
            }
        } else {
            this.clearBaseCenterDamage();
        }
    }

    public void sendBlockDamageInChunk(ServerPlayer player, ChunkPos chunkPos) {
        // Sends this base's overlays in one chunk to one player, and nothing when
        // player.m_183503_() is not this entity's f_58857_.
        if (player.m_183503_() != this.f_58857_) {
            return;
        }

        if (new ChunkPos(this.f_58858_).equals(chunkPos)
                && BuiltBlockHitPoints.getDestroyProgress(this.centerHealth, this.getBaseCenterMaxHealth()) >= 0) {
            this.sendBaseCenterDamage(player);
        }

        wipeBlocks.forEach((pos, hitPoints) -> {
            if (hitPoints.isDamaged() && new ChunkPos(pos).equals(chunkPos)) {
                this.sendBlockDamage(player, pos, hitPoints);
            }
        });
    }

    public void resendBlockDamage() {
        // Rebroadcasts the center and every damaged tracked block.
        if (BuiltBlockHitPoints.getDestroyProgress(this.centerHealth, this.getBaseCenterMaxHealth()) >= 0) {
            this.updateBaseCenterDamage();
        }
        wipeBlocks.forEach((pos, hitPoints) -> {
            if (hitPoints.isDamaged()) {
                this.updateBlockDamage(pos, hitPoints);
            }
        });
    }

    public static BoundingBox createClaimBox(Level level, BlockPos blockPos) {
        // Cube of RADIUS around the center, with y clipped to m_141937_ and m_151558_ - 1.
        return new BoundingBox(
                blockPos.m_123341_() - RADIUS,
                Math.max(blockPos.m_123342_() - RADIUS, level.m_141937_()),
                blockPos.m_123343_() - RADIUS,
                blockPos.m_123341_() + RADIUS,
                Math.min(blockPos.m_123342_() + RADIUS, level.m_151558_() - 1),
                blockPos.m_123343_() + RADIUS
        );
    }

    private void ensureWaterPumpIndex() {
        // Built once per load from positions in playerBlocks that m_46805_ accepts and that hold a
        // pump; later changes go through the place and remove handlers.
        if (waterPumpIndexInitialized || this.f_58857_ == null) {
            return;
        }

        waterPumpPositions.clear();
        for (BlockPos pos : playerBlocks) {
            if (this.f_58857_.m_46805_(pos) && this.f_58857_.m_8055_(pos).m_60713_(AddonBlocks.WATER_PUMP.get())) {
                waterPumpPositions.add(pos);
            }
        }
        waterPumpIndexInitialized = true;
    }

    public double getRaidMaxHealth(BlockPos pos) {
        // Returns the unscaled max, unlike getRaidHealth; untracked positions give 0.
        if (pos.equals(this.f_58858_)) {
            return this.getBaseCenterMaxHealth();
        }

        BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
        return hitPoints == null ? 0.0D : hitPoints.getMaxHealth();
    }

    private void ensureWipeBlocksRegistered() {
        // Runs once per load on the server to reconcile the saved sets with the world. It scans
        // legacy saves, converts plain campfires, drops entries that no longer qualify, and gives
        // new full-health hit points to built positions that lack them; center health then shifts
        // by the net bonus change.
        if (wipeBlocksInitialized || this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        wipeBlocksInitialized = true;
        // Settles decay at the saved max before the reconcile changes it.
        this.applyPendingBaseCenterDecayForServerState();

        boolean changed = false;
        double centerMaxHealthDelta = 0.0D;
        if (playerBlocks.isEmpty() && legacyBuildAreaScanRequired) {
            collectBuildAreaBlocks();
            legacyBuildAreaScanRequired = false;
            changed = !playerBlocks.isEmpty();
        }

        // Replace plain campfires with the base campfire, keeping their facing, lit and waterlogged state.
        for (BlockPos pos : new ArrayList<>(playerBlocks)) {
            BlockState state = this.f_58857_.m_8055_(pos);
            if (state.m_60713_(Blocks.f_50683_)) {
                BlockState migratedState = AddonBlocks.BASE_CAMPFIRE.get().m_49966_()
                        .m_61124_(CampfireBlock.f_51230_, state.m_61143_(CampfireBlock.f_51230_))
                        .m_61124_(CampfireBlock.f_51228_, state.m_61143_(CampfireBlock.f_51228_))
                        .m_61124_(CampfireBlock.f_51229_, state.m_61143_(CampfireBlock.f_51229_))
                        .m_61124_(CampfireBlock.f_51227_, false);
                this.f_58857_.m_7731_(pos, migratedState, 3);
                changed = true;
            }
        }

        // Iterates a copy because entries are removed inside the loop.
        for (Map.Entry<BlockPos, BuiltBlockHitPoints> entry : new ArrayList<>(wipeBlocks.entrySet())) {
            BlockPos pos = entry.getKey();
            BuiltBlockHitPoints hitPoints = entry.getValue();
            if (!pos.equals(this.f_58858_) && isValidBaseBuiltBlock(pos)) {
                continue;
            }
            wipeBlocks.remove(pos);
            playerBlocks.remove(pos);
            centerMaxHealthDelta -= getBaseCenterHitPointsBonus(hitPoints);
            this.clearBlockDamage(pos);
            changed = true;
        }

        for (BlockPos pos : new ArrayList<>(playerBlocks)) {
            if (pos.equals(this.f_58858_)) {
                playerBlocks.remove(pos);
                changed = true;
                continue;
            }

            if (!isValidBaseBuiltBlock(pos)) {
                playerBlocks.remove(pos);
                BuiltBlockHitPoints hitPoints = wipeBlocks.remove(pos);
                if (hitPoints != null) {
                    centerMaxHealthDelta -= getBaseCenterHitPointsBonus(hitPoints);
                    this.clearBlockDamage(pos);
                }
                changed = true;
                continue;
            }

            // New entries start at full health, and their bonus raises the center unless it is at
            // zero.
            if (!wipeBlocks.containsKey(pos)) {
                double maxHealth = this.getBlockHitPoints(pos);
                wipeBlocks.put(pos, BuiltBlockHitPoints.create(maxHealth));
                centerMaxHealthDelta += RaidSettings.getBaseCenterHitPointsBonus(maxHealth);
                changed = true;
            }
        }

        if (changed) {
            this.adjustBaseCenterHealthForMaxHealthChange(centerMaxHealthDelta);
            this.updateBaseCenterDamage();
            this.m_6596_();
        }
    }

    private void tickRaid() {
        // A center at zero with no blocks breaks. At zero with blocks, block decay advances. Above
        // zero, decay bookkeeping left over from a repaired center is discarded.
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        if (this.centerHealth <= 0.0D && this.wipeBlocks.isEmpty()) {
            this.destroyBaseCenter(null);
            return;
        }

        if (!(this.centerHealth > 0.0D) && !this.wipeBlocks.isEmpty()) {
            this.tickBaseCenterBlockDecay();
            return;
        }

        if (this.centerHealth > 0.0D && (!this.decayQueue.isEmpty() || !this.decayLastProcessedTicks.isEmpty())) {
            this.decayQueue.clear();
            this.decayLastProcessedTicks.clear();
        }
        // The counter is reset once no tracked blocks remain.
        if (this.centerBlockDecayTicks != 0 && this.wipeBlocks.isEmpty()) {
            this.centerBlockDecayTicks = 0;
            this.m_6596_();
        }
    }

    private void tickBaseCenterMaintenance() {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        // Runs once every 20 ticks, staggered by block position.
        if ((this.f_58857_.m_46467_() + this.f_58858_.m_121878_()) % BASE_CENTER_MAINTENANCE_INTERVAL_TICKS != 0) {
            return;
        }

        // Decay is settled before repair, so repair works on current health.
        long now = System.currentTimeMillis();
        MaintenanceResult decayResult = this.applyPendingBaseCenterDecay(now);
        MaintenanceResult repairResult = this.applyPendingAutomaticRepair(now);
        if (decayResult.changed() || repairResult.changed()) {
            this.m_6596_();
        }
        if (decayResult.sync() || repairResult.sync()) {
            this.syncBlockEntityData();
        }
    }

    private void applyPendingBaseCenterDecayForServerState() {
        // Brings decay up to now before block changes and hits, so elapsed time is charged at the
        // old max.
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        MaintenanceResult result = this.applyPendingBaseCenterDecay(System.currentTimeMillis());
        if (result.changed()) {
            this.m_6596_();
        }
        if (result.sync()) {
            this.syncBlockEntityData();
        }
    }

    private MaintenanceResult applyPendingBaseCenterDecay(long now) {
        // Decay is linear: the full max is lost over the configured seconds. For example, max 1000
        // over 86400 s loses about 0.69 per 60 s.
        if (now <= 0L) {
            return new MaintenanceResult(false, false);
        }
        // The first call only starts the clock.
        if (this.lastDecayUpdateTimestamp <= 0L) {
            this.lastDecayUpdateTimestamp = now;
            return new MaintenanceResult(true, false);
        }

        long elapsedMillis = getSafeElapsedMillis(now, this.lastDecayUpdateTimestamp);
        if (elapsedMillis <= 0L) {
            return new MaintenanceResult(false, false);
        }

        // The clock advances even when the center is at zero, so no backlog builds up.
        this.lastDecayUpdateTimestamp = now;
        double maxHealth = this.getBaseCenterMaxHealth();
        double clampedHealth = Mth.m_14008_(this.centerHealth, 0.0D, maxHealth);
        if (clampedHealth <= 0.0D) {
            this.centerHealth = 0.0D;
            return new MaintenanceResult(true, false);
        }

        double elapsedSeconds = elapsedMillis / 1000.0D;
        double damage = maxHealth / RaidSettings.getBaseCenterDecaySeconds() * elapsedSeconds;
        // Passes false so decay alone never breaks the center here.
        boolean damaged = this.applyBaseCenterDamage(damage, null, BaseDamageType.DECAY, false);
        return new MaintenanceResult(true, damaged);
    }

    private MaintenanceResult applyPendingAutomaticRepair(long now) {
        if (now <= 0L) {
            return new MaintenanceResult(false, false);
        }
        if (this.lastAutomaticRepairUpdateTimestamp <= 0L) {
            this.lastAutomaticRepairUpdateTimestamp = now;
            return new MaintenanceResult(true, false);
        }

        long previousTimestamp = this.lastAutomaticRepairUpdateTimestamp;
        long elapsedMillis = getSafeElapsedMillis(now, previousTimestamp);
        if (elapsedMillis <= 0L) {
            return new MaintenanceResult(false, false);
        }

        // Time spent under siege or recovering does not count towards automatic repair.
        long intervalMillis = Math.max(1L, RaidSettings.getAutomaticRepairIntervalTicks() * 50L);
        // Overlap of this span with the siege and with the recovery window after it.
        long siegeMillis = getIntervalOverlapMillis(previousTimestamp, now, this.siegeStartedAtMillis, this.siegeUntilMillis);
        long recoveringMillis = getIntervalOverlapMillis(
                previousTimestamp,
                now,
                this.siegeUntilMillis > 0L ? this.siegeUntilMillis : this.recoveringStartedAtMillis,
                getAutomaticRepairRecoveryUntilMillis()
        );
        // Capped so the excluded time never exceeds the elapsed time.
        long ineligibleMillis = Math.min(elapsedMillis, siegeMillis + recoveringMillis);
        long eligibleMillis = Math.max(0L, elapsedMillis - ineligibleMillis);
        // For example, 150 s eligible with 60 s intervals repair 2 intervals and carry 30 s.
        long completedIntervals = eligibleMillis / intervalMillis;
        long partialIntervalMillis = eligibleMillis % intervalMillis;

        // Pulling the clock back by the leftover keeps the partial interval for the next call.
        this.lastAutomaticRepairUpdateTimestamp = now - partialIntervalMillis;
        if (completedIntervals <= 0L) {
            return new MaintenanceResult(true, false);
        }

        // All completed intervals are repaired at once; each block gets max × ratio × intervals,
        // limited by what storage can pay.
        double totalRepairRatio = RaidSettings.getAutomaticRepairRatio() * completedIntervals;
        boolean repaired = false;
        boolean repairedBuiltBlock = false;
        // Iterates a copy because repairs and removals change damagedWipeBlocks.
        for (BlockPos pos : new ArrayList<>(this.damagedWipeBlocks)) {
            if (pos.equals(this.f_58858_)) {
                continue;
            }

            BuiltBlockHitPoints hitPoints = this.wipeBlocks.get(pos);
            if (hitPoints == null || !hitPoints.isDamaged()) {
                this.damagedWipeBlocks.remove(pos);
                continue;
            }

            BlockState state = this.f_58857_.m_8055_(pos);
            if (!this.isValidBaseBuiltBlock(pos, state)) {
                this.removeWipeBlockTracking(pos, hitPoints);
                repaired = true;
                continue;
            }

            repairedBuiltBlock |= this.repairBlockWithAvailableStorage(pos, state, hitPoints, hitPoints.getMaxHealth() * totalRepairRatio);
        }
        repaired |= repairedBuiltBlock;
        // The center is repaired only when no built block was repaired or none is left damaged.
        if ((!repairedBuiltBlock || !hasDamagedBuiltBlocks()) && this.canRepairBaseCenter()) {
            repaired |= this.repairBaseCenterWithAvailableStorage(this.getBaseCenterMaxHealth() * totalRepairRatio, false);
        }
        return new MaintenanceResult(true, repaired);
    }

    private static long getIntervalOverlapMillis(long firstStart, long firstEnd, long secondStart, long secondEnd) {
        // Length of the shared part of two spans; zero when either span is empty or they do not
        // meet.
        if (firstEnd <= firstStart || secondEnd <= secondStart) {
            return 0L;
        }

        return Math.max(0L, Math.min(firstEnd, secondEnd) - Math.max(firstStart, secondStart));
    }

    private long getAutomaticRepairRecoveryUntilMillis() {
        // With a known siege end, the recovery end is that end plus the configured recovering
        // time; otherwise the stored recovery end.
        return this.siegeUntilMillis > 0L
                ? this.siegeUntilMillis + Math.max(0L, RaidSettings.getBaseRecoveringTicks()) * 50L
                : this.recoveringUntilMillis;
    }

    private boolean damageChest(ChestPair chest, double damage, @Nullable Entity source) {
        BuiltBlockHitPoints firstHitPoints = this.wipeBlocks.get(chest.firstPos());
        BuiltBlockHitPoints secondHitPoints = this.wipeBlocks.get(chest.secondPos());
        // Same shared-health rule as sleeping bags; either half reaching zero destroys both.
        if (firstHitPoints == null || secondHitPoints == null || this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return false;
        }
        if (!hasValidWipeBlockPair(chest.firstPos(), chest.secondPos(), firstHitPoints, secondHitPoints)) {
            return false;
        }
        if (this.isShieldActive() || damage <= 0.0D) {
            return false;
        }

        // Both halves of a double chest share the lower of their two health values.
        int firstProgress = firstHitPoints.getDestroyProgress();
        int secondProgress = secondHitPoints.getDestroyProgress();
        double synchronizedHealth = Math.max(0.0D, Math.min(firstHitPoints.getHealth(), secondHitPoints.getHealth()) - damage);
        firstHitPoints.setHealth(synchronizedHealth);
        secondHitPoints.setHealth(synchronizedHealth);
        this.markSiege(source);

        if (firstHitPoints.isDestroyed() || secondHitPoints.isDestroyed()) {
            this.destroyWipeBlockPair(chest.firstPos(), chest.secondPos(), firstHitPoints, secondHitPoints, source);
        } else {
            this.updateRepairedBlockDamage(chest.firstPos(), firstHitPoints, firstProgress);
            this.updateRepairedBlockDamage(chest.secondPos(), secondHitPoints, secondProgress);
        }

        this.m_6596_();
        this.syncBlockEntityData();
        return true;
    }

    private static long getSafeElapsedMillis(long now, long previous) {
        // Zero for an unset clock or one that has not advanced, so a backwards clock never yields
        // negative time.
        return previous > 0L && previous < now ? now - previous : 0L;
    }

    private boolean hasDamagedBuiltBlocks() {
        return !this.damagedWipeBlocks.isEmpty();
    }

    /**
     * Positions handled per call in tickBaseCenterBlockDecay.
     */
    public static final int MAX_DECAY_QUEUE_ENTRIES_PER_TICK = 128;

    /**
     * Turns a damaged position into a plan, merging two-block structures into one pair plan
     * started from one half so the pair is charged once.
     */
    @Nullable
    private RepairPlan createAutomaticRepairPlan(BlockPos pos, BlockState state, BuiltBlockHitPoints hitPoints,
            double repair) {
        SleepingBagPair sleepingBag = getSleepingBagPair(pos, state);
        if (sleepingBag != null) {
            // The pair is repaired once, from its foot position
            if (!sleepingBag.footPos().equals(pos)) {
                return null;
            }
            BuiltBlockHitPoints headHitPoints = wipeBlocks.get(sleepingBag.headPos());
            if (headHitPoints == null) {
                return null;
            }
            return createRepairPlan(sleepingBag.footPos(), sleepingBag.headPos(),
                    Math.min(repair, Math.min(hitPoints.getMaxHealth(), headHitPoints.getMaxHealth())));
        }
        ChestPair chest = getChestPair(pos, state);
        if (chest != null) {
            BuiltBlockHitPoints firstHitPoints = wipeBlocks.get(chest.firstPos());
            BuiltBlockHitPoints secondHitPoints = wipeBlocks.get(chest.secondPos());
            if (firstHitPoints == null || secondHitPoints == null) {
                return null;
            }
            // A right chest half plans for the pair only while the left half is undamaged.
            if (!chest.firstPos().equals(pos) && firstHitPoints.isDamaged()) {
                return null;
            }
            return createRepairPlan(chest.firstPos(), chest.secondPos(),
                    Math.min(repair, Math.min(firstHitPoints.getMaxHealth(), secondHitPoints.getMaxHealth())));
        }
        if (state.m_60734_() instanceof DoorBlock && state.m_61138_(DoorBlock.f_52730_)) {
            // Doors are repaired from their lower half together with the upper half
            if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER) {
                return null;
            }
            BlockPos upperPos = pos.m_7494_();
            return createRepairPlan(pos, upperPos, Math.min(repair,
                    Math.min(hitPoints.getMaxHealth(), wipeBlocks.getOrDefault(upperPos, hitPoints).getMaxHealth())));
        }
        return createRepairPlan(pos, null, repair);
    }

    private void tickSiegeStatus() {
        // When a siege ends, automatic repair is settled up to now (the siege span is excluded),
        // the siege fields are cleared, and recovery starts from the siege end. If recovery is
        // already over, the base counts as secure from the time recovery would have ended.
        if (f_58857_ == null || f_58857_.m_5776_() || siegeUntilGameTime == 0L && siegeUntilMillis == 0L) {
            return;
        }
        if (!isSiege()) {
            applyPendingAutomaticRepair(System.currentTimeMillis());
            long expiredAtMillis = siegeUntilMillis > 0L ? siegeUntilMillis : System.currentTimeMillis();
            siegeUntilGameTime = 0L;
            siegeStartedAtMillis = 0L;
            siegeUntilMillis = 0L;
            siegeDurationMillis = 0L;
            siegeWarningRecipients.clear();
            startRecovering(expiredAtMillis);
            if (!isRecovering()) {
                lastSecureTransitionMillis = expiredAtMillis + Math.max(0L, RaidSettings.getBaseRecoveringTicks()) * 50L;
            }
            m_6596_();
            syncBlockEntityData();
            if (isRecovering()) {
                postBaseRecoveringEvent();
            } else {
                postBaseSecureEvent();
            }
        }
    }

    private void tickRecoveringStatus() {
        // When recovery ends, repair is settled, the fields are cleared, and the secure time is
        // the recovery end.
        if (f_58857_ == null || f_58857_.m_5776_() || recoveringUntilGameTime == 0L && recoveringUntilMillis == 0L || isSiege()) {
            return;
        }
        if (!isRecovering()) {
            applyPendingAutomaticRepair(System.currentTimeMillis());
            long becameSecureAt = recoveringUntilMillis > 0L ? recoveringUntilMillis : System.currentTimeMillis();
            recoveringUntilGameTime = 0L;
            recoveringStartedAtMillis = 0L;
            recoveringUntilMillis = 0L;
            recoveringDurationMillis = 0L;
            lastSecureTransitionMillis = becameSecureAt;
            m_6596_();
            syncBlockEntityData();
            postBaseSecureEvent();
        }
    }

    private void startRecovering() {
        startRecovering(System.currentTimeMillis());
    }

    private void startRecovering(long startedAtMillis) {
        // Recovery is timed from the given start, so a siege that ended while unloaded leaves less
        // recovery or none. An end at or before now clears every recovery field.
        if (f_58857_ == null || f_58857_.m_5776_() || RaidSettings.getBaseRecoveringTicks() <= 0) {
            recoveringUntilGameTime = 0L;
            return;
        }
        recoveringUntilGameTime = f_58857_.m_46467_() + RaidSettings.getBaseRecoveringTicks();
        recoveringStartedAtMillis = startedAtMillis;
        recoveringDurationMillis = Math.max(0L, RaidSettings.getBaseRecoveringTicks()) * 50L;
        recoveringUntilMillis = startedAtMillis + recoveringDurationMillis;
        if (recoveringUntilMillis <= System.currentTimeMillis()) {
            recoveringUntilGameTime = 0L;
            recoveringUntilMillis = 0L;
            recoveringStartedAtMillis = 0L;
            recoveringDurationMillis = 0L;
        }
    }

    public void rescaleConfiguredTimers(RaidTimerDurations previous, RaidTimerDurations updated, long now) {
        // Re-times running siege, recovery and non-beginner shield timers to new durations through
        // RealTimeUtil.rescaleTimer. A missing start or duration is rebuilt from the previous
        // configured duration.
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }
        boolean changed = false;
        if (siegeUntilMillis > now) {
            long oldDuration = siegeDurationMillis > 0L ? siegeDurationMillis : previous.siegeMillis();
            long start = siegeTimerStartedAtMillis > 0L ? siegeTimerStartedAtMillis : siegeUntilMillis - oldDuration;
            RealTimeUtil.TimerState timer = RealTimeUtil.rescaleTimer(start, siegeUntilMillis, updated.siegeMillis(), now);
            siegeTimerStartedAtMillis = timer.startTimestamp();
            siegeUntilMillis = timer.endTimestamp();
            siegeDurationMillis = timer.durationMillis();
            // The game-time end follows from the new millisecond end, rounded up to whole ticks.
            siegeUntilGameTime = f_58857_.m_46467_() + Math.max(0L, siegeUntilMillis - now + 49L) / 50L;
            changed = true;
        }
        if (recoveringUntilMillis > now && !isSiege()) {
            long oldDuration = recoveringDurationMillis > 0L ? recoveringDurationMillis : previous.recoveringMillis();
            long start = recoveringStartedAtMillis > 0L ? recoveringStartedAtMillis : recoveringUntilMillis - oldDuration;
            RealTimeUtil.TimerState timer = RealTimeUtil.rescaleTimer(start, recoveringUntilMillis, updated.recoveringMillis(), now);
            recoveringStartedAtMillis = timer.startTimestamp();
            recoveringUntilMillis = timer.endTimestamp();
            recoveringDurationMillis = timer.durationMillis();
            recoveringUntilGameTime = f_58857_.m_46467_() + Math.max(0L, recoveringUntilMillis - now + 49L) / 50L;
            changed = true;
        }
        // Beginner shields keep their end time.
        if (shieldExpiresAtMillis > now && activeShieldType != BaseShieldType.BEGINNER) {
            long newDuration = switch (activeShieldType) {
                case BEGINNER -> updated.beginnerShieldMillis();
                case NORMAL -> updated.normalShieldMillis();
                case PREMIUM -> updated.premiumShieldMillis();
            };
            long oldFallback = switch (activeShieldType) {
                case BEGINNER -> previous.beginnerShieldMillis();
                case NORMAL -> previous.normalShieldMillis();
                case PREMIUM -> previous.premiumShieldMillis();
            };
            long oldDuration = shieldDurationMillis > 0L ? shieldDurationMillis : oldFallback;
            long start = shieldStartedAtMillis > 0L ? shieldStartedAtMillis : shieldExpiresAtMillis - oldDuration;
            RealTimeUtil.TimerState timer = RealTimeUtil.rescaleTimer(start, shieldExpiresAtMillis, newDuration, now);
            shieldStartedAtMillis = timer.startTimestamp();
            shieldExpiresAtMillis = timer.endTimestamp();
            shieldDurationMillis = timer.durationMillis();
            changed = true;
        }
        if (changed) {
            m_6596_();
            syncBlockEntityData();
        }
    }

    private void updateBlockDamage(BlockPos pos, BuiltBlockHitPoints hitPoints) {
        // Broadcasting progress also adds the position to damagedWipeBlocks for automatic repair.
        if (!isValidBaseBuiltBlock(pos)) {
            clearBlockDamage(pos);
            return;
        }
        if (f_58857_ instanceof ServerLevel serverLevel) {
            int progress = hitPoints.getDestroyProgress();
            if (progress >= 0) {
                damagedWipeBlocks.add(pos.m_7949_());
                RaidProgressSynchronizer.broadcastBlockDamage(serverLevel, pos, progress);
            }
        }
    }

    private void tickBaseCenterBlockDecay() {
        // Each call moves the decay counter one tick toward the configured total. Positions are
        // taken round-robin, at most 128 per call, and each catches up from its last processed
        // tick, so a block reached late loses the same share as one reached on time.
        int totalTicks = Math.max(1, RaidSettings.getBaseCenterBlockDecayTicks());
        int targetTick = Math.min(totalTicks, centerBlockDecayTicks + 1);
        boolean changed = false;
        boolean progressChanged = false;
        if (decayQueue.isEmpty() && !wipeBlocks.isEmpty()) {
            decayQueue.addAll(wipeBlocks.keySet());
            for (BlockPos pos : wipeBlocks.keySet()) {
                decayLastProcessedTicks.putIfAbsent(pos, centerBlockDecayTicks);
            }
        }

        // Only a bounded slice of the queue is processed per tick; still-tracked positions are re-queued
        int queuedAtStart = decayQueue.size();
        int processCount = Math.min(MAX_DECAY_QUEUE_ENTRIES_PER_TICK, queuedAtStart);
        for (int i = 0; i < processCount; i++) {
            BlockPos pos = decayQueue.pollFirst();
            if (pos == null) {
                break;
            }
            BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
            if (hitPoints == null) {
                decayLastProcessedTicks.remove(pos);
                continue;
            }
            BlockState state = f_58857_.m_8055_(pos);
            SleepingBagPair sleepingBag = getSleepingBagPair(pos, state);
            DecayTickResult result = sleepingBag != null
                    ? tickSleepingBagBlockDecay(sleepingBag, targetTick, totalTicks)
                    : tickBuiltBlockDecay(pos, hitPoints, targetTick, totalTicks);
            changed |= result.changed();
            progressChanged |= result.progressChanged();
            if (wipeBlocks.containsKey(pos)) {
                decayQueue.addLast(pos);
            }
        }

        centerBlockDecayTicks = targetTick;
        if (wipeBlocks.isEmpty()) {
            centerBlockDecayTicks = 0;
        }

        // Syncs on any change and also every 20 decay ticks.
        if (changed || progressChanged || centerBlockDecayTicks % 20 == 0) {
            updateBaseCenterDamage();
            m_6596_();
            syncBlockEntityData();
        }
    }

    private DecayTickResult tickBuiltBlockDecay(BlockPos pos, BuiltBlockHitPoints hitPoints, int targetTick, int totalTicks) {
        // A position whose block no longer qualifies is untracked without decay.
        if (!isValidBaseBuiltBlock(pos)) {
            removeWipeBlockTracking(pos, hitPoints);
            return new DecayTickResult(true, false);
        }

        int previousTick = Math.min(targetTick, decayLastProcessedTicks.getOrDefault(pos, centerBlockDecayTicks));
        if (previousTick >= targetTick) {
            return new DecayTickResult(false, false);
        }

        int previousProgress = hitPoints.getDestroyProgress();
        hitPoints.setHealth(getDecayedHealth(hitPoints.getHealth(), previousTick, targetTick, totalTicks));
        decayLastProcessedTicks.put(pos, targetTick);
        // Reaching the final tick removes and breaks the block whatever health it has left.
        if (hitPoints.isDestroyed() || targetTick >= totalTicks) {
            wipeBlocks.remove(pos);
            playerBlocks.remove(pos);
            adjustBaseCenterHealthForMaxHealthChange(-getBaseCenterHitPointsBonus(hitPoints));
            clearBlockDamage(pos);
            f_58857_.m_7740_(pos, false, null, 512);
            return new DecayTickResult(true, false);
        }

        if (hitPoints.getDestroyProgress() != previousProgress) {
            updateBlockDamage(pos, hitPoints);
            return new DecayTickResult(false, true);
        }
        return new DecayTickResult(false, false);
    }

    private DecayTickResult tickSleepingBagBlockDecay(SleepingBagPair sleepingBag, int targetTick, int totalTicks) {
        // Both halves decay together from the lower health and catch up from the older of their
        // two last ticks.
        BuiltBlockHitPoints footHitPoints = wipeBlocks.get(sleepingBag.footPos());
        BuiltBlockHitPoints headHitPoints = wipeBlocks.get(sleepingBag.headPos());
        if (footHitPoints == null || headHitPoints == null || !hasValidWipeBlockPair(sleepingBag.footPos(), sleepingBag.headPos(), footHitPoints, headHitPoints)) {
            if (footHitPoints != null) {
                removeInvalidWipeBlock(sleepingBag.footPos(), footHitPoints);
            }
            if (headHitPoints != null) {
                removeInvalidWipeBlock(sleepingBag.headPos(), headHitPoints);
            }
            return new DecayTickResult(true, false);
        }

        int previousTick = Math.min(targetTick, Math.min(
                decayLastProcessedTicks.getOrDefault(sleepingBag.footPos(), centerBlockDecayTicks),
                decayLastProcessedTicks.getOrDefault(sleepingBag.headPos(), centerBlockDecayTicks)));
        if (previousTick >= targetTick) {
            return new DecayTickResult(false, false);
        }

        int previousFootProgress = footHitPoints.getDestroyProgress();
        int previousHeadProgress = headHitPoints.getDestroyProgress();
        double synchronizedHealth = Math.min(footHitPoints.getHealth(), headHitPoints.getHealth());
        double decayedHealth = getDecayedHealth(synchronizedHealth, previousTick, targetTick, totalTicks);
        footHitPoints.setHealth(decayedHealth);
        headHitPoints.setHealth(decayedHealth);
        decayLastProcessedTicks.put(sleepingBag.footPos(), targetTick);
        decayLastProcessedTicks.put(sleepingBag.headPos(), targetTick);

        if (footHitPoints.isDestroyed() || headHitPoints.isDestroyed() || targetTick >= totalTicks) {
            destroySleepingBag(sleepingBag, null);
            return new DecayTickResult(true, false);
        }

        boolean progressChanged = footHitPoints.getDestroyProgress() != previousFootProgress
                || headHitPoints.getDestroyProgress() != previousHeadProgress;
        if (progressChanged) {
            updateBlockDamage(sleepingBag.footPos(), footHitPoints);
            updateBlockDamage(sleepingBag.headPos(), headHitPoints);
        }
        return new DecayTickResult(false, progressChanged);
    }

    // Scales health by the share of the decay period that remains after targetTick
    private static double getDecayedHealth(double health, int previousTick, int targetTick, int totalTicks) {
        // For example, total 100, previous tick 40 and target 50 scale health by 50/60. Repeated
        // steps reach zero at the final tick.
        int previousRemainingTicks = Math.max(1, totalTicks - previousTick);
        int targetRemainingTicks = Math.max(0, totalTicks - targetTick);
        return Math.max(0.0D, health * targetRemainingTicks / previousRemainingTicks);
    }

    private void startBaseCenterBlockDecay() {
        // Resets bookkeeping only when no decay is under way, so repeated hits at zero do not
        // restart it.
        if (centerBlockDecayTicks <= 0) {
            centerBlockDecayTicks = 0;
            decayQueue.clear();
            decayLastProcessedTicks.clear();
        }
    }

    private void notifyDestructionProgress(boolean started, int ticks) {
        // Messages owner, admins, trusted, members and the recorded attacker. Minutes are rounded
        // up at 1200 ticks each, so 1300 ticks shows 2, and at least 1 is shown.
        if (!(f_58857_ instanceof ServerLevel serverLevel) || baseId == null) {
            return;
        }
        LegacyBase base = LevelExtension.getOrThrow(serverLevel).getLandManager().getLandOwner(baseId)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
        if (base == null) {
            return;
        }
        Set<UUID> recipients = new HashSet<>();
        recipients.add(base.getOwnerId());
        recipients.addAll(base.getAdmins());
        recipients.addAll(base.getTrusted());
        recipients.addAll(base.getMembers());
        if (destructionProgressAttackerId != null) {
            recipients.add(destructionProgressAttackerId);
        }
        int minutes = Math.max(1, (ticks + 1200 - 1) / 1200);
        String key = started
                ? "message.tcdeuaddons.base_destruction.started"
                : "message.tcdeuaddons.base_destruction.cancelled";
        PlayerList playerList = serverLevel.m_142572_().m_6846_();
        for (UUID playerId : recipients) {
            ServerPlayer player = playerList.m_11259_(playerId);
            if (player != null) {
                player.m_5661_(
                        new TranslatableComponent(key, new Object[]{minutes}).m_130940_(started ? ChatFormatting.RED : ChatFormatting.GREEN),
                        false);
            }
        }
    }

    @Nullable
    private static UUID resolveResponsiblePlayerId(@Nullable Entity source) {
        if (source instanceof Player player) {
            return player.m_142081_();
        }
        if (source instanceof BouncingProjectile projectile) {
            return projectile.getSource()
                    .filter(Player.class::isInstance)
                    .map(Player.class::cast)
                    .map(Entity::m_142081_)
                    .orElse(null);
        }
        return null;
    }

    private void destroyBaseCenter(@Nullable Entity source) {
        // Overlays are cleared and the base record removed with DECAYED or RAID_DESTROYED before
        // m_7740_ is called on the center.
        clearBaseCenterDamage();
        wipeBlocks.keySet().forEach(this::clearBlockDamage);
        centerBlockDecayTicks = 0;
        if (f_58857_ instanceof ServerLevel serverLevel && baseId != null) {
            BaseRemovalReason reason = centerDestroyedByDecay ? BaseRemovalReason.DECAYED : BaseRemovalReason.RAID_DESTROYED;
            BaseManager.removeBase(serverLevel, baseId, reason, this);
            baseId = null;
        }
        f_58857_.m_7740_(f_58858_, false, source, 512);
    }

    private void updateBaseCenterDamage() {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            int progress = BuiltBlockHitPoints.getDestroyProgress(centerHealth, getBaseCenterMaxHealth());
            RaidProgressSynchronizer.broadcastBlockDamage(serverLevel, f_58858_, progress);
        }
    }

    private record DecayTickResult(boolean changed, boolean progressChanged) {
    }

    private void sendBaseCenterDamage(ServerPlayer player) {
        // Sends to one player only while damaged and while m_60795_ is false for the center state.
        int progress = BuiltBlockHitPoints.getDestroyProgress(this.centerHealth, this.getBaseCenterMaxHealth());
        if (progress >= 0 && this.f_58857_ != null && !this.f_58857_.m_8055_(this.f_58858_).m_60795_())
            RaidProgressSynchronizer.sendBlockDamage(player, this.f_58858_, progress);
    }

    private void clearBaseCenterDamage() {
        // Progress -1 clears the overlay for everyone.
        if (this.f_58857_ instanceof ServerLevel serverLevel)
            RaidProgressSynchronizer.broadcastBlockDamage(serverLevel, this.f_58858_, -1);
    }

    private void sendBlockDamage(ServerPlayer player, BlockPos pos, BuiltBlockHitPoints hitPoints) {
        int progress = hitPoints.getDestroyProgress();
        if (progress >= 0 && this.isValidBaseBuiltBlock(pos))
            RaidProgressSynchronizer.sendBlockDamage(player, pos, progress);
    }

    private void clearBlockDamage(BlockPos pos) {
        // Also forgets the position in damagedWipeBlocks and in the decay bookkeeping.
        this.damagedWipeBlocks.remove(pos);
        this.decayLastProcessedTicks.remove(pos);
        if (this.f_58857_ instanceof ServerLevel serverLevel)
            RaidProgressSynchronizer.broadcastBlockDamage(serverLevel, pos, -1);
    }

    private double getBaseCenterMaxHealth() {
        // On the m_5776_() side the synced total is used once received. Otherwise the result is
        // the base hit points plus each tracked block's bonus; positions that m_46805_ rejects
        // keep their bonus without a validity check. The result is never below 1.
        if (this.f_58857_ != null && this.f_58857_.m_5776_() && this.clientSyncedTotalHealth > 0.0D)
            return this.clientSyncedTotalHealth;
        double maxHealth = RaidSettings.getBaseCenterBaseHitPoints();
        for (Map.Entry<BlockPos, BuiltBlockHitPoints> entry : this.wipeBlocks.entrySet()) {
            BlockPos pos = entry.getKey();
            if (this.f_58857_ == null || !this.f_58857_.m_46805_(pos) || this.isValidBaseBuiltBlock(pos))
                maxHealth += this.getBaseCenterHitPointsBonus(entry.getValue());
        }
        return Math.max(1.0D, maxHealth);
    }

    private double getTrackedBaseCenterMaxHealth() {
        // Counts every tracked block without looking at the world; used when saving and when
        // unlocking rows for a save.
        double maxHealth = RaidSettings.getBaseCenterBaseHitPoints();
        for (BuiltBlockHitPoints hitPoints : this.wipeBlocks.values())
            maxHealth += this.getBaseCenterHitPointsBonus(hitPoints);
        return Math.max(1.0D, maxHealth);
    }

    private double getBaseCenterHitPointsBonus(BuiltBlockHitPoints hitPoints) {
        return RaidSettings.getBaseCenterHitPointsBonus(hitPoints.getMaxHealth());
    }

    private void adjustBaseCenterHealthForMaxHealthChange(double maxHealthDelta) {
        // Moves current health by the same amount as its max, clamped. A zeroed center gains
        // nothing from added blocks.
        if (maxHealthDelta == 0.0D)
            return;
        // A destroyed center does not regain health from newly tracked blocks
        if (this.centerHealth <= 0.0D && maxHealthDelta > 0.0D)
            return;
        this.centerHealth = Mth.m_14008_(this.centerHealth + maxHealthDelta, 0.0D, this.getBaseCenterMaxHealth());
    }

    private double getBlockHitPoints(BlockPos pos) {
        // Per-state hit points from RaidSettings, or the default without a level.
        return this.f_58857_ == null ? RaidSettings.getDefaultBlockHitPoints()
                : RaidSettings.getBlockHitPoints(this.f_58857_.m_8055_(pos));
    }

    private static String formatHitPoints(double current, double max) {
        // Whole values print without decimals and others with two, for example 250/500 or
        // 12.50/40.
        return formatHitPointValue(current) + "/" + formatHitPointValue(max);
    }

    private static String formatHitPointValue(double value) {
        if (Math.abs(value - Math.rint(value)) < 0.001D)
            return Long.toString(Math.round(value));
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private boolean isValidBaseBuiltBlock(BlockPos pos) {
        // A valid built block is not the center, has a state for which m_60795_ is false, and
        // carries the BASE_BUILT_BLOCKS tag. A sleeping bag must also be registered in
        // SleepingBagData.
        return this.f_58857_ != null && this.isValidBaseBuiltBlock(pos, this.f_58857_.m_8055_(pos));
    }

    private boolean isValidBaseBuiltBlock(BlockPos pos, BlockState state) {
        if (pos.equals(this.f_58858_) || state.m_60795_() || !state.m_204336_(AddonBlockTags.BASE_BUILT_BLOCKS))
            return false;
        if (isSleepingBagState(state))
            return this.isRegisteredSleepingBag(pos);
        return true;
    }

    private void removeWipeBlockTracking(BlockPos pos, BuiltBlockHitPoints hitPoints) {
        // Settles decay, then drops the position from every tracking structure and removes its
        // bonus.
        this.applyPendingBaseCenterDecayForServerState();
        BuiltBlockHitPoints removedHitPoints = this.wipeBlocks.remove(pos);
        this.playerBlocks.remove(pos);
        this.removeConcreteWaterEntryContaining(pos);
        if (removedHitPoints != null) {
            this.adjustBaseCenterHealthForMaxHealthChange(-this.getBaseCenterHitPointsBonus(removedHitPoints));
            this.clearBlockDamage(pos);
            this.updateBaseCenterDamage();
        }
        this.m_6596_();
        this.syncBlockEntityData();
    }

    private void destroySleepingBag(SleepingBagPair sleepingBag, @Nullable Entity source) {
        // Untracks both halves, then calls m_7740_ on each half whose state is not m_60795_.
        this.applyPendingBaseCenterDecayForServerState();
        double centerMaxHealthDelta = 0.0D;
        BuiltBlockHitPoints footHitPoints = this.wipeBlocks.remove(sleepingBag.footPos());
        if (footHitPoints != null)
            centerMaxHealthDelta -= this.getBaseCenterHitPointsBonus(footHitPoints);
        BuiltBlockHitPoints headHitPoints = this.wipeBlocks.remove(sleepingBag.headPos());
        if (headHitPoints != null)
            centerMaxHealthDelta -= this.getBaseCenterHitPointsBonus(headHitPoints);
        this.playerBlocks.remove(sleepingBag.footPos());
        this.playerBlocks.remove(sleepingBag.headPos());
        this.adjustBaseCenterHealthForMaxHealthChange(centerMaxHealthDelta);
        this.clearBlockDamage(sleepingBag.footPos());
        this.clearBlockDamage(sleepingBag.headPos());
        this.updateBaseCenterDamage();

        if (this.f_58857_ != null) {
            if (!this.f_58857_.m_8055_(sleepingBag.footPos()).m_60795_())
                this.f_58857_.m_7740_(sleepingBag.footPos(), false, source, 512);
            if (!this.f_58857_.m_8055_(sleepingBag.headPos()).m_60795_())
                this.f_58857_.m_7740_(sleepingBag.headPos(), false, source, 512);
        }
    }

    private void destroyWipeBlockPair(BlockPos firstPos, BlockPos secondPos, BuiltBlockHitPoints firstHitPoints,
            BuiltBlockHitPoints secondHitPoints, @Nullable Entity source) {
        // Untracks both halves and removes both bonuses before the blocks are broken.
        this.wipeBlocks.remove(firstPos);
        this.wipeBlocks.remove(secondPos);
        this.playerBlocks.remove(firstPos);
        this.playerBlocks.remove(secondPos);
        this.adjustBaseCenterHealthForMaxHealthChange(
                -this.getBaseCenterHitPointsBonus(firstHitPoints) - this.getBaseCenterHitPointsBonus(secondHitPoints));
        this.clearBlockDamage(firstPos);
        this.clearBlockDamage(secondPos);
        this.updateBaseCenterDamage();

        if (this.f_58857_ != null) {
            if (!this.f_58857_.m_8055_(firstPos).m_60795_())
                this.f_58857_.m_7740_(firstPos, false, source, 512);
            if (!this.f_58857_.m_8055_(secondPos).m_60795_())
                this.f_58857_.m_7740_(secondPos, false, source, 512);
        }
    }

    private boolean isRegisteredSleepingBag(BlockPos pos) {
        // Without a ServerLevel the check passes.
        if (this.f_58857_ instanceof ServerLevel serverLevel)
            return SleepingBagData.get(serverLevel.m_142572_()).isSleepingBagAt(serverLevel.m_46472_(), pos);
        return true;
    }

    @Nullable
    private SleepingBagPair getSleepingBagPair(BlockPos pos, BlockState state) {
        if (!isSleepingBagState(state))
            return null;

        Direction facing = state.m_61143_(BedBlock.f_54117_);
        BlockPos footPos = state.m_61143_(BedBlock.f_49440_) == BedPart.HEAD ? pos.m_142300_(facing.m_122424_()) : pos;
        BlockPos headPos = footPos.m_142300_(facing);
        return isSleepingBagPair(footPos, headPos) ? new SleepingBagPair(footPos, headPos) : null;
    }

    @Nullable
    private ChestPair getChestPair(BlockPos pos, BlockState state) {
        if (!(state.m_60734_() instanceof BaseChestBlock)
                || !state.m_61138_(BaseChestBlock.TYPE)
                || state.m_61143_(BaseChestBlock.TYPE) == ChestType.SINGLE
                || this.f_58857_ == null)
            return null;

        BlockPos partnerPos = pos.m_142300_(BaseChestBlock.getConnectedDirection(state));
        BlockState partnerState = this.f_58857_.m_8055_(partnerPos);
        if (partnerState.m_60734_() != state.m_60734_() || !partnerState.m_61138_(BaseChestBlock.TYPE))
            return null;
        if (partnerState.m_61143_(BaseChestBlock.TYPE) != state.m_61143_(BaseChestBlock.TYPE).m_61486_())
            return null;
        if (partnerState.m_61143_(BaseChestBlock.FACING) != state.m_61143_(BaseChestBlock.FACING))
            return null;
        if (!pos.equals(partnerPos.m_142300_(BaseChestBlock.getConnectedDirection(partnerState))))
            return null;

        return state.m_61143_(BaseChestBlock.TYPE) == ChestType.LEFT ? new ChestPair(pos, partnerPos)
                : new ChestPair(partnerPos, pos);
    }

    private boolean isSleepingBagPair(BlockPos footPos, BlockPos headPos) {
        // Foot and head must both be sleeping bag halves with the same facing, and the head must
        // sit one step from the foot in that direction.
        if (this.f_58857_ == null)
            return false;

        BlockState footState = this.f_58857_.m_8055_(footPos);
        BlockState headState = this.f_58857_.m_8055_(headPos);
        if (!isSleepingBagPart(footState, BedPart.FOOT) || !isSleepingBagPart(headState, BedPart.HEAD)
                || footState.m_61143_(BedBlock.f_54117_) != headState.m_61143_(BedBlock.f_54117_))
            return false;

        return headPos.equals(footPos.m_142300_(footState.m_61143_(BedBlock.f_54117_)));
    }

    private static boolean isSleepingBagState(BlockState state) {
        return state.m_60713_(AddonBlocks.SLEEPING_BAG.get()) && state.m_61138_(BedBlock.f_49440_)
                && state.m_61138_(BedBlock.f_54117_);
    }

    private static boolean isSleepingBagPart(BlockState state, BedPart part) {
        return isSleepingBagState(state) && state.m_61143_(BedBlock.f_49440_) == part;
    }

    private double getRepairMissingHealthRatio(BlockPos pos, BlockState state, BuiltBlockHitPoints hitPoints) {
        // Pairs are priced once, from the foot, left or lower half, using the worse of the two
        // ratios. The other half reports zero.
        SleepingBagPair sleepingBag = getSleepingBagPair(pos, state);
        if (sleepingBag != null) {
            if (!sleepingBag.footPos().equals(pos))
                return 0.0D;

            BuiltBlockHitPoints headHitPoints = this.wipeBlocks.get(sleepingBag.headPos());
            if (headHitPoints != null)
                return Math.max(hitPoints.getMissingHealthRatio(), headHitPoints.getMissingHealthRatio());
        }

        ChestPair chest = getChestPair(pos, state);
        if (chest != null) {
            if (!chest.firstPos().equals(pos))
                return 0.0D;

            BuiltBlockHitPoints secondHitPoints = this.wipeBlocks.get(chest.secondPos());
            if (secondHitPoints != null)
                return Math.max(hitPoints.getMissingHealthRatio(), secondHitPoints.getMissingHealthRatio());
        }

        if (state.m_60734_() instanceof DoorBlock && state.m_61138_(DoorBlock.f_52730_)) {
            if (state.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER)
                return 0.0D;

            BlockPos upperPos = pos.m_7494_();
            BlockState upperState = this.f_58857_.m_8055_(upperPos);
            BuiltBlockHitPoints upperHitPoints = this.wipeBlocks.get(upperPos);
            if (upperHitPoints != null
                    && upperState.m_60734_() == state.m_60734_()
                    && upperState.m_61138_(DoorBlock.f_52730_)
                    && upperState.m_61143_(DoorBlock.f_52730_) == DoubleBlockHalf.UPPER)
                return Math.max(hitPoints.getMissingHealthRatio(), upperHitPoints.getMissingHealthRatio());
        }

        return hitPoints.getMissingHealthRatio();
    }

    private void syncBlockEntityData() {
        // Sent only when the player list from m_11314_ is not empty, to players tracking the
        // chunk.
        if (this.f_58857_ instanceof ServerLevel serverLevel
                && !serverLevel.m_142572_().m_6846_().m_11314_().isEmpty())
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.TRACKING_CHUNK.with(() -> serverLevel.m_46745_(this.f_58858_)),
                    new S2CBaseCenterRuntimePacket(this.f_58858_, this.createRuntimeSyncTag()));
    }

    private CompoundTag createRuntimeSyncTag() {
        // Unlocks rows first, so the synced row count matches the current max.
        this.unlockBaseStorageRowsForCurrentMaxHealth();
        CompoundTag tag = new CompoundTag();
        AutomaticRepairEstimate automaticRepair = this.estimateAutomaticRepair(System.currentTimeMillis());
        if (this.ownerId != null)
            tag.m_128365_("Owner", NbtUtils.m_129230_(new CompoundTag(), this.ownerId));
        if (this.baseId != null)
            tag.m_128362_("BaseId", this.baseId);
        tag.m_128347_("CenterHealth", this.getBaseCenterHealth());
        tag.m_128347_("RuntimeTotalHealth", this.getBaseCenterMaxHealth());
        tag.m_128379_("AutomaticRepairActive", automaticRepair.active());
        tag.m_128356_("AutomaticRepairEstimatedMillis", automaticRepair.estimatedDurationMillis());
        tag.m_128405_("CenterBlockDecayTicks", this.centerBlockDecayTicks);
        tag.m_128356_("BaseCenterRaidDamageSequence", this.baseCenterRaidDamageSequence);
        tag.m_128356_("SiegeUntilGameTime", this.siegeUntilGameTime);
        tag.m_128356_("RecoveringUntilGameTime", this.recoveringUntilGameTime);
        tag.m_128356_("SiegeStartedAtMillis", this.siegeStartedAtMillis);
        tag.m_128356_("SiegeUntilMillis", this.siegeUntilMillis);
        tag.m_128356_("SiegeDurationMillis", this.siegeDurationMillis);
        tag.m_128356_("SiegeTimerStartedAtMillis", this.siegeTimerStartedAtMillis);
        tag.m_128356_("RecoveringStartedAtMillis", this.recoveringStartedAtMillis);
        tag.m_128356_("RecoveringUntilMillis", this.recoveringUntilMillis);
        tag.m_128356_("RecoveringDurationMillis", this.recoveringDurationMillis);
        CompoundTag storage = new CompoundTag();
        storage.m_128405_("SplitLogs", this.storedSplitLogs);
        storage.m_128405_("StonePebbles", this.storedStonePebbles);
        storage.m_128405_("ScrapMetal", this.storedScrapMetal);
        storage.m_128405_("UnlockedRows", this.unlockedBaseStorageRows);

        storage.m_128347_("PendingSplitLogUsage", this.storedSplitLogUsage);
        storage.m_128347_("PendingStonePebbleUsage", this.storedStonePebbleUsage);
        storage.m_128347_("PendingScrapMetalUsage", this.storedScrapMetalUsage);
        storage.m_128347_("PendingConcreteRepairWaterUsage", this.concreteRepairWaterUsage);

        tag.m_128365_("Storage", storage);
        CompoundTag shieldStorage = new CompoundTag();
        shieldStorage.m_128405_("NormalBaseShields", this.storedNormalBaseShields);
        shieldStorage.m_128405_("PremiumBaseShields", this.storedPremiumBaseShields);
        tag.m_128365_("ShieldStorage", shieldStorage);
        tag.m_128356_("ShieldExpiresAtMillis", this.shieldExpiresAtMillis);
        tag.m_128356_("ShieldStartedAtMillis", this.shieldStartedAtMillis);
        tag.m_128356_("ShieldDurationMillis", this.shieldDurationMillis);
        tag.m_128359_("ActiveShieldType", this.activeShieldType.name());

        ListTag history = new ListTag();
        for (ShieldActivationEntry entry : this.shieldActivationHistory) {
            CompoundTag value = new CompoundTag();
            value.m_128356_("Timestamp", entry.timestamp());
            value.m_128405_("WeeklyCost", entry.weeklyCost());
            history.add(value);
        }
        tag.m_128365_("ShieldActivationHistory", history);

        ListTag damaged = new ListTag();
        // Only damaged blocks are listed, each with its packed position and hit points.
        this.wipeBlocks.forEach((pos, hitPoints) -> {
            if (!hitPoints.isDamaged())
                return;
            CompoundTag damagedTag = new CompoundTag();
            damagedTag.m_128356_("Pos", pos.m_121878_());
            hitPoints.save(damagedTag);
            damaged.add(damagedTag);
        });
        tag.m_128365_("RuntimeDamagedBlocks", damaged);
        return tag;
    }

    public void applyRuntimeSync(CompoundTag clientData) {
        // Merges the runtime keys into the full saved tag from m_187482_ and reloads it, so fields
        // the runtime tag omits keep their values.
        if (this.f_58857_ == null || !this.f_58857_.m_5776_()) {
            return;
        }

        CompoundTag mergedData = this.m_187482_();
        for (String key : clientData.m_128431_()) {
            if (!"RuntimeDamagedBlocks".equals(key) && !"RuntimeTotalHealth".equals(key)) {
                mergedData.m_128365_(key, clientData.m_128423_(key).m_6426_());
            }
        }
        this.m_142466_(mergedData);
        // m_142466_ resets the synced total, so it is set afterwards, and center health is clamped
        // against it.
        this.clientSyncedTotalHealth = Math.max(1.0D, clientData.m_128459_("RuntimeTotalHealth"));
        this.clientAutomaticRepairActive = clientData.m_128471_("AutomaticRepairActive");
        this.clientAutomaticRepairEstimatedMillis = Math.max(0L, clientData.m_128454_("AutomaticRepairEstimatedMillis"));
        this.centerHealth = Mth.m_14008_(clientData.m_128459_("CenterHealth"), 0.0D, clientSyncedTotalHealth);
        // Only damaged blocks are sent; every other block is at full health.
        this.wipeBlocks.values().forEach(hitPoints -> hitPoints.setHealth(hitPoints.getMaxHealth()));
        ListTag damagedBlocks = clientData.m_128437_("RuntimeDamagedBlocks", 10);
        for (int i = 0; i < damagedBlocks.size(); i++) {
            CompoundTag damagedData = damagedBlocks.m_128728_(i);
            this.wipeBlocks.put(readBlockPos(damagedData), BuiltBlockHitPoints.load(damagedData));
        }
    }

    private void ensureRegistered() {
        // Confirms once per recheck period that the land manager still has this base with the same
        // owner and position. A saved id missing from the land manager is re-registered under that
        // id; with no id a new base is created. An owner already holding another base gets this
        // center removed.
        if (this.f_58857_ == null || this.f_58857_.m_5776_() || ownerId == null || registrationPending) {
            return;
        }

        if (registrationVerified && this.f_58857_.m_46467_() < nextRegistrationCheckGameTime) {
            return;
        }

        LevelExtension extensionData = LevelExtension.getOrThrow(this.f_58857_);
        LandManager landManager = extensionData.getLandManager();
        if (baseId != null) {
            LegacyBase existingBase = landManager.getLandOwner(baseId)
                    .filter(LegacyBase.class::isInstance)
                    .map(LegacyBase.class::cast)
                    .orElse(null);
            if (existingBase != null
                    && existingBase.getOwnerId().equals(ownerId.getId())
                    && existingBase.getBlockPos().equals(this.f_58858_)) {
                registrationVerified = true;
                // Check the registration again after 1200 ticks.
                nextRegistrationCheckGameTime = this.f_58857_.m_46467_() + REGISTRATION_RECHECK_TICKS;
                return;
            }

            registrationVerified = false;
            // A record under this id with a different owner or position is removed as invalid
            // saved data.
            if (existingBase != null) {
                BaseManager.removeBase((ServerLevel) this.f_58857_, baseId, BaseRemovalReason.INVALID_SAVED_DATA);
            }
            if (BaseManager.findBaseOwnedBy(((ServerLevel) this.f_58857_).m_142572_(), ownerId.getId()).isPresent()) {
                removed(BaseRemovalReason.DUPLICATE_OWNER);
                this.f_58857_.m_7471_(this.f_58858_, false);
                return;
            }

            // Blocks further attempts until the claim callback clears it.
            registrationPending = true;
            LegacyBase recoveredBase = new LegacyBase(
                    baseId,
                    ownerId.getId(),
                    this.f_58858_,
                    BUILD_RADIUS
            );
            recoveredBase.updateKnownPlayerName(ownerId.getId(), ownerId.getName());
            landManager.registerLandOwner(recoveredBase);
            landManager.registerLandClaim(new LandClaim(createClaimBox(this.f_58857_, this.f_58858_), baseId))
                    .thenAccept(claimResult -> {
                        // The callback always clears the pending flag; on failure it removes the
                        // record and the center.
                        registrationPending = false;
                        if (claimResult == LandManager.ClaimResult.SUCCESS) {
                            registrationVerified = true;
                            nextRegistrationCheckGameTime = this.f_58857_.m_46467_() + REGISTRATION_RECHECK_TICKS;
                            m_6596_();
                        } else {
                            BaseManager.removeBase((ServerLevel) this.f_58857_, recoveredBase.getId(), BaseRemovalReason.REGISTRATION_FAILED, this);
                            baseId = null;
                            this.f_58857_.m_7471_(this.f_58858_, false);
                        }
                    });
            return;
        }

        if (BaseManager.findBaseOwnedBy(((ServerLevel) this.f_58857_).m_142572_(), ownerId.getId()).isPresent()) {
            this.f_58857_.m_7471_(this.f_58858_, false);
            return;
        }

        registrationPending = true;
        LegacyBase base = new LegacyBase(ownerId.getId(), this.f_58858_, BUILD_RADIUS);
        base.updateKnownPlayerName(ownerId.getId(), ownerId.getName());
        baseId = base.getId();
        landManager.registerLandOwner(base);
        LandClaim claim = new LandClaim(createClaimBox(this.f_58857_, this.f_58858_), baseId);
        landManager.registerLandClaim(claim).thenAccept(claimResult -> {
            registrationPending = false;
            if (claimResult == LandManager.ClaimResult.SUCCESS) {
                registrationVerified = true;
                nextRegistrationCheckGameTime = this.f_58857_.m_46467_() + REGISTRATION_RECHECK_TICKS;
                m_6596_();
            } else {
                BaseManager.removeBase((ServerLevel) this.f_58857_, base.getId(), BaseRemovalReason.REGISTRATION_FAILED, this);
                baseId = null;
                this.f_58857_.m_7471_(this.f_58858_, false);
            }
        });
        m_6596_();
    }

    private void collectBuildAreaBlocks() {
        // Adds every tagged block in the BUILD_RADIUS cube around the center, clipped vertically
        // to the level bounds.
        BlockPos origin = this.f_58858_;
        BlockPos minPos = new BlockPos(
                origin.m_123341_() - BUILD_RADIUS,
                Math.max(origin.m_123342_() - BUILD_RADIUS, this.f_58857_.m_141937_()),
                origin.m_123343_() - BUILD_RADIUS
        );
        BlockPos maxPos = new BlockPos(
                origin.m_123341_() + BUILD_RADIUS,
                Math.min(origin.m_123342_() + BUILD_RADIUS, this.f_58857_.m_151558_() - 1),
                origin.m_123343_() + BUILD_RADIUS
        );

        for (BlockPos pos : BlockPos.m_121940_(minPos, maxPos)) {
            if (this.f_58857_.m_8055_(pos).m_204336_(AddonBlockTags.BASE_BUILT_BLOCKS)) {
                playerBlocks.add(pos.m_7949_());
            }
        }
    }

    @Override
    public void m_142466_(@NotNull CompoundTag compound) {
        // Resets every field first, so nothing carries over from an earlier load, then reads
        // current and older keys.
        super.m_142466_(compound);
        clientSyncedTotalHealth = -1.0D;
        ownerId = null;
        baseId = null;
        playerBlocks.clear();
        wipeBlocks.clear();
        damagedWipeBlocks.clear();
        concreteWaterEntries.clear();
        concreteWaterQueue.clear();
        waterPumpPositions.clear();
        waterPumpIndexInitialized = false;
        centerHealth = RaidSettings.getBaseCenterBaseHitPoints();
        centerBlockDecayTicks = 0;
        centerDestroyedByDecay = false;
        lastDecayUpdateTimestamp = 0L;
        lastAutomaticRepairUpdateTimestamp = 0L;
        baseCenterRaidDamageSequence = 0L;
        destructionProgressAttackerId = null;
        siegeUntilGameTime = 0L;
        recoveringUntilGameTime = 0L;
        siegeStartedAtMillis = 0L;
        siegeUntilMillis = 0L;
        siegeDurationMillis = 0L;
        siegeTimerStartedAtMillis = 0L;
        recoveringStartedAtMillis = 0L;
        recoveringUntilMillis = 0L;
        recoveringDurationMillis = 0L;
        storedSplitLogs = 0;
        unlockedBaseStorageRows = BASE_STORAGE_ROWS;
        storedStonePebbles = 0;
        storedScrapMetal = 0;
        storedSplitLogUsage = 0.0D;
        storedStonePebbleUsage = 0.0D;
        storedScrapMetalUsage = 0.0D;
        concreteRepairWaterUsage = 0.0D;
        storedNormalBaseShields = 0;
        storedPremiumBaseShields = 0;
        shieldExpiresAtMillis = 0L;
        shieldActivationHistory.clear();
        activeShieldType = BaseShieldType.NORMAL;
        wipeBlocksInitialized = false;
        registrationVerified = false;
        nextRegistrationCheckGameTime = 0L;
        // Old saves without a block list need a scan of the build area.
        legacyBuildAreaScanRequired = !compound.m_128425_("PlayerBlocks", 9)
                && !compound.m_128425_("blocks", 9);
        removalStarted = false;

        if (compound.m_128425_("Owner", 10)) {
            ownerId = NbtUtils.m_129228_(compound.m_128469_("Owner"));
        }

        if (compound.m_128403_("BaseId")) {
            baseId = compound.m_128342_("BaseId");
        }

        if (compound.m_128403_("DestructionProgressAttacker")) {
            destructionProgressAttackerId = compound.m_128342_("DestructionProgressAttacker");
        }

        offlineRaidProtectionSinceMillis = Math.max(0L, compound.m_128454_("OfflineRaidProtectionSince"));
        offlineRaidProtectionActive = compound.m_128471_("OfflineRaidProtectionActive");

        ListTag savedBlocks = compound.m_128437_("PlayerBlocks", 10);
        // Both position lists respect the tracked-block cap.
        for (int i = 0; i < savedBlocks.size() && playerBlocks.size() < MAX_TRACKED_BUILD_BLOCKS; i++) {
            CompoundTag blockData = savedBlocks.m_128728_(i);
            playerBlocks.add(readBlockPos(blockData));
        }
        ListTag legacyBlocks = compound.m_128437_("blocks", 11);
        for (int i = 0; i < legacyBlocks.size() && playerBlocks.size() < MAX_TRACKED_BUILD_BLOCKS; i++) {
            int[] pos = legacyBlocks.m_128767_(i);
            if (pos.length == 3) {
                playerBlocks.add(new BlockPos(pos[0], pos[1], pos[2]));
            }
        }
        loadWipeBlocks(compound, "WipeBlocks");
        loadWipeBlocks(compound, "wipeBlocks");
        // The damaged set is rebuilt from the loaded health values.
        for (Map.Entry<BlockPos, BuiltBlockHitPoints> entry : wipeBlocks.entrySet()) {
            if (entry.getValue().isDamaged()) {
                damagedWipeBlocks.add(entry.getKey());
            }
        }
        ListTag concreteEntries = compound.m_128437_("ConcreteWaterEntries", 10);
        for (int i = 0; i < concreteEntries.size(); i++) {
            CompoundTag concreteData = concreteEntries.m_128728_(i);
            ListTag positionsTag = concreteData.m_128437_("Positions", 4);
            ArrayList<BlockPos> positions = new ArrayList<>();
            for (Tag positionTag : positionsTag) {
                if (positionTag instanceof LongTag longTag) {
                    positions.add(BlockPos.m_122022_(longTag.m_7046_()));
                }
            }
            if (!positions.isEmpty()) {
                long nextWaterTimestamp = concreteData.m_128454_("NextWaterConsumptionTimestamp");
                // Entries saved without a processing time are processed when water is next due.
                long nextProcessingTimestamp = concreteData.m_128425_("NextWaterProcessingTimestamp", 99)
                        ? concreteData.m_128454_("NextWaterProcessingTimestamp")
                        : nextWaterTimestamp;
                ConcreteWaterEntry concreteEntry = new ConcreteWaterEntry(
                        BlockPos.m_122022_(concreteData.m_128454_("MainPosition")),
                        List.copyOf(positions),
                        Math.max(1, concreteData.m_128451_("ConcreteUnitCount")),
                        nextWaterTimestamp,
                        nextProcessingTimestamp,
                        concreteData.m_128454_("WaterStarvationStartTimestamp"),
                        concreteData.m_128454_("LastWaterDamageTimestamp"),
                        concreteData.m_128459_("FractionalWaterDamage"),
                        concreteData.m_128459_("FractionalWaterUsage")
                );
                concreteWaterEntries.put(concreteEntry.mainPosition, concreteEntry);
                concreteWaterQueue.add(concreteEntry);
            }
        }
        // Missing health loads as full: the max computed from the wipe blocks just loaded.
        centerHealth = compound.m_128425_("CenterHealth", 99)
                ? compound.m_128459_("CenterHealth")
                : compound.m_128425_("centerHealth", 99)
                ? compound.m_128459_("centerHealth")
                : getBaseCenterMaxHealth();
        centerHealth = Mth.m_14008_(centerHealth, 0.0D, getBaseCenterMaxHealth());
        // The decay cause holds only for a center saved at zero.
        centerDestroyedByDecay = centerHealth <= 0.0D && compound.m_128471_("CenterDestroyedByDecay");
        int savedCenterBlockDecayTicks = compound.m_128425_("CenterBlockDecayTicks", 99)
                ? compound.m_128451_("CenterBlockDecayTicks")
                : compound.m_128451_("centerBlockDecayTicks");
        centerBlockDecayTicks = Mth.m_14045_(savedCenterBlockDecayTicks,
                0,
                RaidSettings.getBaseCenterBlockDecayTicks());
        if (compound.m_128425_("LastDecayUpdateTimestamp", 99)) {
            lastDecayUpdateTimestamp = Math.max(0L, compound.m_128454_("LastDecayUpdateTimestamp"));
        }
        if (compound.m_128425_("LastAutomaticRepairTimestamp", 99)) {
            lastAutomaticRepairUpdateTimestamp = Math.max(0L, compound.m_128454_("LastAutomaticRepairTimestamp"));
        } else if (compound.m_128425_("LastAutomaticRepairUpdateTimestamp", 99)) {
            lastAutomaticRepairUpdateTimestamp = Math.max(0L, compound.m_128454_("LastAutomaticRepairUpdateTimestamp"));
        } else {
            // With no saved repair clock, timing starts at load, so no repair is credited for the
            // unknown span.
            lastAutomaticRepairUpdateTimestamp = System.currentTimeMillis();
        }
        if (compound.m_128425_("BaseCenterRaidDamageSequence", 99)) {
            baseCenterRaidDamageSequence = Math.max(0L, compound.m_128454_("BaseCenterRaidDamageSequence"));
        }
        if (compound.m_128425_("SiegeUntilGameTime", 99)) {
            siegeUntilGameTime = compound.m_128454_("SiegeUntilGameTime");
        }
        if (compound.m_128425_("RecoveringUntilGameTime", 99)) {
            recoveringUntilGameTime = compound.m_128454_("RecoveringUntilGameTime");
        }
        siegeStartedAtMillis = Math.max(0L, compound.m_128454_("SiegeStartedAtMillis"));
        siegeUntilMillis = Math.max(0L, compound.m_128454_("SiegeUntilMillis"));
        siegeDurationMillis = Math.max(0L, compound.m_128454_("SiegeDurationMillis"));
        siegeTimerStartedAtMillis = Math.max(0L, compound.m_128454_("SiegeTimerStartedAtMillis"));
        recoveringStartedAtMillis = Math.max(0L, compound.m_128454_("RecoveringStartedAtMillis"));
        recoveringUntilMillis = Math.max(0L, compound.m_128454_("RecoveringUntilMillis"));
        recoveringDurationMillis = Math.max(0L, compound.m_128454_("RecoveringDurationMillis"));
        if (compound.m_128425_("Storage", 10)) {
            CompoundTag storageData = compound.m_128469_("Storage");
            // Rows load at least at the base count; counts are then clamped to the slots they
            // allow.
            unlockedBaseStorageRows = Math.max(BASE_STORAGE_ROWS, storageData.m_128451_("UnlockedRows"));
            storedSplitLogs = Math.max(0, storageData.m_128451_("SplitLogs"));
            storedStonePebbles = Math.max(0, storageData.m_128451_("StonePebbles"));
            storedScrapMetal = Math.max(0, storageData.m_128451_("ScrapMetal"));
            storedSplitLogUsage = normalizeRepairResourceUsage(storageData.m_128441_("PendingSplitLogUsage")
                    ? storageData.m_128459_("PendingSplitLogUsage")
                    : storageData.m_128459_("SplitLogUsage"));
            storedStonePebbleUsage = normalizeRepairResourceUsage(storageData.m_128441_("PendingStonePebbleUsage")
                    ? storageData.m_128459_("PendingStonePebbleUsage")
                    : storageData.m_128459_("StonePebbleUsage"));
            storedScrapMetalUsage = normalizeRepairResourceUsage(storageData.m_128441_("PendingScrapMetalUsage")
                    ? storageData.m_128459_("PendingScrapMetalUsage")
                    : storageData.m_128459_("ScrapMetalUsage"));
            concreteRepairWaterUsage = normalizeRepairResourceUsage(storageData
                    .m_128459_("PendingConcreteRepairWaterUsage"));
            clampBaseStorage();
        }
        if (compound.m_128425_("ShieldStorage", 10)) {
            CompoundTag shieldData = compound.m_128469_("ShieldStorage");
            // Shields are capped by base storage slots, premium first, and normal shields get what
            // is left.
            storedPremiumBaseShields = Math.max(0, Math.min(
                    shieldData.m_128451_("PremiumBaseShields"),
                    getBaseStorageMaxSlots()
            ));
            int legacyNormalShields = shieldData.m_128425_("NormalBaseShields", 99)
                    ? shieldData.m_128451_("NormalBaseShields")
                    : shieldData.m_128425_("BaseShields", 99)
                    ? shieldData.m_128451_("BaseShields")
                    : shieldData.m_128451_("BlankBlueprints");
            storedNormalBaseShields = Math.max(0, Math.min(
                    legacyNormalShields,
                    getBaseStorageMaxSlots() - storedPremiumBaseShields
            ));
        }
        if (compound.m_128425_("ShieldExpiresAtMillis", 99)) {
            shieldExpiresAtMillis = Math.max(0L, compound.m_128454_("ShieldExpiresAtMillis"));
            shieldStartedAtMillis = Math.max(0L, compound.m_128454_("ShieldStartedAtMillis"));
            shieldDurationMillis = Math.max(0L, compound.m_128454_("ShieldDurationMillis"));
        }
        if (compound.m_128425_("ActiveShieldType", 8)) {
            try {
                activeShieldType = BaseShieldType.valueOf(compound.m_128461_("ActiveShieldType"));
            } catch (IllegalArgumentException ignored) {
                activeShieldType = BaseShieldType.NORMAL;
            }
        }
        // Keeps only activations inside the weekly window, up to 1024 entries.
        long loadedAt = System.currentTimeMillis();
        long historyOldestTimestamp = loadedAt - RaidSettings.getShieldWeeklyPeriodMillis();
        if (compound.m_128425_("ShieldActivationHistory", 9)) {
            ListTag activationHistory = compound.m_128437_("ShieldActivationHistory", 10);
            for (int i = 0; i < activationHistory.size()
                    && i < 1024; i++) {
                CompoundTag activationData = activationHistory.m_128728_(i);
                long timestamp = activationData.m_128454_("Timestamp");
                if (timestamp > historyOldestTimestamp && timestamp <= loadedAt) {
                    shieldActivationHistory.add(new ShieldActivationEntry(
                            timestamp,
                            activationData.m_128451_("WeeklyCost")
                    ));
                }
            }
        } else if (compound.m_128425_("ShieldActivations", 12)) {
            // Older saves kept only timestamps; each counts as one activation.
            for (long activationTimestamp : compound.m_128467_("ShieldActivations")) {
                if (activationTimestamp > historyOldestTimestamp
                        && activationTimestamp <= loadedAt
                        && shieldActivationHistory.size() < 1024) {
                    shieldActivationHistory.add(new ShieldActivationEntry(activationTimestamp, 1));
                }
            }
        }
        pruneExpiredShieldActivations(loadedAt);
        // A shield that ended while saved is cleared but remembered, so the expired event still
        // fires.
        if (shieldExpiresAtMillis <= loadedAt) {
            shieldExpiredWhileUnloaded = shieldExpiresAtMillis > 0L;
            shieldExpiresAtMillis = 0L;
        }
    }

    private void clampBaseStorage() {
        // Hands out slots to logs, then pebbles, then scrap. With 160 slots and 10000 logs, the
        // logs keep 157 slots and leave 3 for pebbles.
        int remainingSlots = getBaseStorageMaxSlots();
        this.storedSplitLogs = clampBaseStorageCount(this.storedSplitLogs, remainingSlots);
        remainingSlots -= getBaseStorageSlotCount(this.storedSplitLogs);
        this.storedStonePebbles = clampBaseStorageCount(this.storedStonePebbles, remainingSlots);
        remainingSlots -= getBaseStorageSlotCount(this.storedStonePebbles);
        this.storedScrapMetal = clampBaseStorageCount(this.storedScrapMetal, remainingSlots);
    }

    private static int clampBaseStorageCount(int count, int availableSlots) {
        // Zero when there is no count or no slot left; otherwise at most 64 items per slot.
        if (count <= 0 || availableSlots <= 0) {
            return 0;
        }

        return Math.min(count, availableSlots * BASE_STORAGE_STACK_SIZE);
    }

    private void loadWipeBlocks(CompoundTag tag, String tagName) {
        // Every loaded hit-point position is also added to playerBlocks.
        ListTag blocks = tag.m_128437_(tagName, 10);
        for (int i = 0; i < blocks.size() && this.wipeBlocks.size() < MAX_TRACKED_BUILD_BLOCKS; i++) {
            CompoundTag blockTag = blocks.m_128728_(i);
            BlockPos pos = readBlockPos(blockTag);
            this.wipeBlocks.put(pos, BuiltBlockHitPoints.load(blockTag));
            this.playerBlocks.add(pos);
        }
    }

    private static BlockPos readBlockPos(CompoundTag tag) {
        // Newer entries store a packed long under Pos; older ones store x, y and z ints.
        if (tag.m_128425_("Pos", 4)) {
            return BlockPos.m_122022_(tag.m_128454_("Pos"));
        }
        return new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
    }

    @Override
    public void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        // Unlocks rows from the tracked max, which needs no world reads.
        unlockBaseStorageRowsForTrackedMaxHealth();

        if (this.ownerId != null) {
            tag.m_128365_("Owner", NbtUtils.m_129230_(new CompoundTag(), this.ownerId));
        }
        if (this.baseId != null) {
            tag.m_128362_("BaseId", this.baseId);
        }

        ListTag blocks = new ListTag();
        for (BlockPos blockPos : this.playerBlocks) {
            CompoundTag blockTag = new CompoundTag();
            blockTag.m_128356_("Pos", blockPos.m_121878_());
            blocks.add(blockTag);
        }
        tag.m_128365_("PlayerBlocks", blocks);
        tag.m_128347_("CenterHealth", Mth.m_14008_(this.centerHealth, 0.0D, getTrackedBaseCenterMaxHealth()));
        tag.m_128405_("CenterBlockDecayTicks", this.centerBlockDecayTicks);
        tag.m_128379_("CenterDestroyedByDecay", this.centerDestroyedByDecay);
        tag.m_128356_("LastDecayUpdateTimestamp", this.lastDecayUpdateTimestamp);
        tag.m_128356_("LastAutomaticRepairTimestamp", this.lastAutomaticRepairUpdateTimestamp);
        tag.m_128356_("BaseCenterRaidDamageSequence", this.baseCenterRaidDamageSequence);
        if (this.destructionProgressAttackerId != null) {
            tag.m_128362_("DestructionProgressAttacker", this.destructionProgressAttackerId);
        }
        tag.m_128356_("SiegeUntilGameTime", this.siegeUntilGameTime);
        tag.m_128356_("RecoveringUntilGameTime", this.recoveringUntilGameTime);
        tag.m_128356_("SiegeStartedAtMillis", this.siegeStartedAtMillis);
        tag.m_128356_("SiegeUntilMillis", this.siegeUntilMillis);
        tag.m_128356_("SiegeDurationMillis", this.siegeDurationMillis);
        tag.m_128356_("SiegeTimerStartedAtMillis", this.siegeTimerStartedAtMillis);
        tag.m_128356_("RecoveringStartedAtMillis", this.recoveringStartedAtMillis);
        tag.m_128356_("RecoveringUntilMillis", this.recoveringUntilMillis);
        tag.m_128356_("RecoveringDurationMillis", this.recoveringDurationMillis);
        tag.m_128356_("OfflineRaidProtectionSince", offlineRaidProtectionSinceMillis);
        tag.m_128379_("OfflineRaidProtectionActive", offlineRaidProtectionActive);
        CompoundTag storageTag = new CompoundTag();
        storageTag.m_128405_("SplitLogs", this.storedSplitLogs);
        storageTag.m_128405_("StonePebbles", this.storedStonePebbles);
        storageTag.m_128405_("ScrapMetal", this.storedScrapMetal);
        storageTag.m_128405_("UnlockedRows", this.unlockedBaseStorageRows);
        storageTag.m_128347_("PendingSplitLogUsage", this.storedSplitLogUsage);
        storageTag.m_128347_("PendingStonePebbleUsage", this.storedStonePebbleUsage);
        storageTag.m_128347_("PendingScrapMetalUsage", this.storedScrapMetalUsage);
        storageTag.m_128347_("PendingConcreteRepairWaterUsage", this.concreteRepairWaterUsage);
        tag.m_128365_("Storage", storageTag);

        CompoundTag shieldStorageTag = new CompoundTag();
        shieldStorageTag.m_128405_("NormalBaseShields", this.storedNormalBaseShields);
        shieldStorageTag.m_128405_("PremiumBaseShields", this.storedPremiumBaseShields);
        tag.m_128365_("ShieldStorage", shieldStorageTag);
        tag.m_128356_("ShieldExpiresAtMillis", this.shieldExpiresAtMillis);
        tag.m_128356_("ShieldStartedAtMillis", this.shieldStartedAtMillis);
        tag.m_128356_("ShieldDurationMillis", this.shieldDurationMillis);
        tag.m_128359_("ActiveShieldType", this.activeShieldType.name());
        ListTag activationHistory = new ListTag();
        for (ShieldActivationEntry entry : shieldActivationHistory) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128356_("Timestamp", entry.timestamp());
            entryTag.m_128405_("WeeklyCost", entry.weeklyCost());
            activationHistory.add(entryTag);
        }
        tag.m_128365_("ShieldActivationHistory", activationHistory);

        ListTag wipeBlocks = new ListTag();
        this.wipeBlocks.forEach((wipePos, hitPoints) -> {
            CompoundTag wipeTag = new CompoundTag();
            wipeTag.m_128356_("Pos", wipePos.m_121878_());
            hitPoints.save(wipeTag);
            wipeBlocks.add(wipeTag);
        });
        tag.m_128365_("WipeBlocks", wipeBlocks);

        ListTag concreteEntries = new ListTag();
        for (ConcreteWaterEntry entry : this.concreteWaterEntries.values()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128356_("MainPosition", entry.mainPosition.m_121878_());
            entryTag.m_128405_("ConcreteUnitCount", entry.concreteUnitCount);
            entryTag.m_128356_("NextWaterConsumptionTimestamp", entry.nextWaterConsumptionTimestamp);
            entryTag.m_128356_("NextWaterProcessingTimestamp", entry.nextProcessingTimestamp);
            entryTag.m_128356_("WaterStarvationStartTimestamp", entry.waterStarvationStartTimestamp);
            entryTag.m_128356_("LastWaterDamageTimestamp", entry.lastWaterDamageTimestamp);
            entryTag.m_128347_("FractionalWaterDamage", entry.fractionalWaterDamage);
            entryTag.m_128347_("FractionalWaterUsage", entry.fractionalWaterUsage);
            ListTag positions = new ListTag();
            for (BlockPos pos : entry.positions) {
                positions.add(LongTag.m_128882_(pos.m_121878_()));
            }
            entryTag.m_128365_("Positions", positions);
            concreteEntries.add(entryTag);
        }
        tag.m_128365_("ConcreteWaterEntries", concreteEntries);
    }

    @Override
    public void m_142339_(Level level) {
        super.m_142339_(level);
    }

    @Override
    public Packet<ClientGamePacketListener> m_183216_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public @NotNull CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    @Override
    public @NotNull Component m_5446_() {
        return new TranslatableComponent("container.base_center_title");
    }

    public void openMenu(ServerPlayer player) {
        // Sends the center position and BaseManager's permission byte along with the menu.
        NetworkHooks.openGui(player, this, buffer -> {
            buffer.m_130064_(this.f_58858_);
            buffer.writeByte(BaseManager.getOtherBasePermissionMask(player));
        });
    }

    @Override
    public @Nullable AbstractContainerMenu m_7208_(int containerId, @NotNull Inventory playerInventory, @NotNull Player player) {
        return new BaseMenu(containerId, playerInventory, this.f_58858_);
    }

    /**
     * Mutable schedule for one concrete structure. Timestamps are wall-clock ms, and the
     * fractional fields carry partial units between passes.
     */
    private static final class ConcreteWaterEntry {
        private final BlockPos mainPosition;
        private final List<BlockPos> positions;
        private final int concreteUnitCount;
        private long nextWaterConsumptionTimestamp;
        private long nextProcessingTimestamp;
        private long waterStarvationStartTimestamp;
        private long lastWaterDamageTimestamp;
        private double fractionalWaterDamage;
        private double fractionalWaterUsage;

        private ConcreteWaterEntry(BlockPos mainPosition, List<BlockPos> positions, int concreteUnitCount,
                                   long nextWaterConsumptionTimestamp, long nextProcessingTimestamp,
                                   long waterStarvationStartTimestamp, long lastWaterDamageTimestamp,
                                   double fractionalWaterDamage, double fractionalWaterUsage) {
            this.mainPosition = mainPosition;
            this.positions = positions;
            this.concreteUnitCount = concreteUnitCount;
            this.nextWaterConsumptionTimestamp = nextWaterConsumptionTimestamp;
            // A negative processing time loads as zero and a negative fraction as none.
            this.nextProcessingTimestamp = Math.max(0L, nextProcessingTimestamp);
            this.waterStarvationStartTimestamp = waterStarvationStartTimestamp;
            this.lastWaterDamageTimestamp = lastWaterDamageTimestamp;
            this.fractionalWaterDamage = fractionalWaterDamage;
            this.fractionalWaterUsage = Math.max(0.0D, fractionalWaterUsage);
        }
    }

    /**
     * Health of one tracked block, always kept within 0 and a max of at least 1.
     */
    private static final class BuiltBlockHitPoints {
        private final double maxHealth;
        private double health;

        private BuiltBlockHitPoints(double health, double maxHealth) {
            this.maxHealth = Math.max(1.0D, maxHealth);
            this.health = Mth.m_14008_(health, 0.0D, this.maxHealth);
        }

        static BuiltBlockHitPoints create(double maxHealth) {
            return new BuiltBlockHitPoints(maxHealth, maxHealth);
        }

        static BuiltBlockHitPoints load(CompoundTag tag) {
            // 99 = any numeric tag type; falls back to lower-case keys
            double maxHealth = tag.m_128425_("MaxHealth", 99)
                    ? tag.m_128459_("MaxHealth")
                    : tag.m_128459_("maxHealth");
            double health = tag.m_128425_("Health", 99)
                    ? tag.m_128459_("Health")
                    : tag.m_128459_("health");
            return new BuiltBlockHitPoints(health, maxHealth);
        }

        void save(CompoundTag tag) {
            tag.m_128347_("Health", this.health);
            tag.m_128347_("MaxHealth", this.maxHealth);
        }

        double getMaxHealth() {
            return this.maxHealth;
        }

        double getHealth() {
            return this.health;
        }

        void damage(double damage) {
            this.health = Math.max(0.0D, this.health - damage);
        }

        void repair(double repair) {
            this.health = Mth.m_14008_(this.health + repair, 0.0D, this.maxHealth);
        }

        void setHealth(double health) {
            this.health = Mth.m_14008_(health, 0.0D, this.maxHealth);
        }

        boolean isDamaged() {
            return this.health < this.maxHealth;
        }

        double getMissingHealthRatio() {
            return Mth.m_14008_((this.maxHealth - this.health) / this.maxHealth, 0.0D, 1.0D);
        }

        boolean willRepairFully(double repair) {
            return this.health + repair >= maxHealth;
        }

        boolean isDestroyed() {
            return this.health <= 0.0D;
        }

        int getDestroyProgress() {
            return getDestroyProgress(this.health, this.maxHealth);
        }

        static int getDestroyProgress(double health, double maxHealth) {
            // Maps missing health to overlay steps 0 to 9, and -1 at full health. For example, 63
            // of 100 gives floor(3.7) = 3.
            double progress = 1.0D - (health / Math.max(1.0D, maxHealth));
            if (progress <= 0.0D) {
                return -1;
            }

            return Mth.m_14045_((int) Math.floor(progress * 10.0D), 0, 9);
        }
    }
}
