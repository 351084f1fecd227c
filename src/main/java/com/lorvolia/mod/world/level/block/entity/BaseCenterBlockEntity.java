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

/**
 * Block entity at the centre of a base. It holds the owner profile and base id, the tracked player
 * and wipe blocks, the siege, recovery and shield timers, and the stored resources.
 */
public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {

  public static final int RADIUS = 18;

  public static final int BASE_STORAGE_ROWS = 20;

  public static final int BASE_STORAGE_COLUMNS = 8;

  public static final int BASE_STORAGE_STACK_SIZE = 64;

  private static final int BASE_CENTER_LOOT_BAG_SLOT_LIMIT = 54;

  private static final double REPAIR_RESOURCE_EPSILON = 0.0000001D;

  private static final int BASE_CENTER_MAINTENANCE_INTERVAL_TICKS = 20;

  private static final int BASE_DECAY_BLOCK_BUDGET_PER_TICK = 128;

  private static final int BASE_CENTER_STORAGE_REPAIR_SEARCH_ITERATIONS = 24;

  private static final int BUILD_RADIUS = 9;

  /**
   * Derived from BUILD_RADIUS: a cube of side 2 × 9 + 1 = 19 holds 6859 positions, minus the
   * centre block gives 6858.
   */
  private static final int MAX_TRACKED_BUILD_BLOCKS = 6858;

  private static final String BASE_STORAGE_UNLOCKED_ROWS_TAG = "UnlockedRows";

  private static final String OWNER_TAG = "Owner";

  private static final String BASE_ID_TAG = "BaseId";

  private static final String PLAYER_BLOCKS_TAG = "PlayerBlocks";

  private static final String LEGACY_PLAYER_BLOCKS_TAG = "blocks";

  private static final String WIPE_BLOCKS_TAG = "WipeBlocks";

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

  private static final String STORAGE_SPLIT_LOG_USAGE_TAG = "PendingSplitLogUsage";

  private static final String STORAGE_STONE_PEBBLE_USAGE_TAG = "PendingStonePebbleUsage";

  private static final String STORAGE_SCRAP_METAL_USAGE_TAG = "PendingScrapMetalUsage";

  private static final String CONCRETE_REPAIR_WATER_USAGE_TAG = "PendingConcreteRepairWaterUsage";

  private static final String LEGACY_STORAGE_SPLIT_LOG_USAGE_TAG = "SplitLogUsage";

  private static final String LEGACY_STORAGE_STONE_PEBBLE_USAGE_TAG = "StonePebbleUsage";

  private static final String LEGACY_STORAGE_SCRAP_METAL_USAGE_TAG = "ScrapMetalUsage";

  private static final String SHIELD_STORAGE_TAG = "ShieldStorage";

  private static final String SHIELD_STORAGE_BASE_SHIELDS_TAG = "BaseShields";

  private static final String SHIELD_STORAGE_NORMAL_SHIELDS_TAG = "NormalBaseShields";

  private static final String SHIELD_STORAGE_PREMIUM_SHIELDS_TAG = "PremiumBaseShields";

  private static final String LEGACY_SHIELD_STORAGE_BLANK_BLUEPRINTS_TAG = "BlankBlueprints";

  private static final String SHIELD_EXPIRES_AT_MILLIS_TAG = "ShieldExpiresAtMillis";

  private static final String SHIELD_STARTED_AT_MILLIS_TAG = "ShieldStartedAtMillis";

  private static final String SHIELD_DURATION_MILLIS_TAG = "ShieldDurationMillis";

  private static final String SHIELD_ACTIVATIONS_TAG = "ShieldActivations";

  private static final String SHIELD_ACTIVATION_HISTORY_TAG = "ShieldActivationHistory";

  private static final String SHIELD_ACTIVATION_TIMESTAMP_TAG = "Timestamp";

  private static final String SHIELD_ACTIVATION_WEEKLY_COST_TAG = "WeeklyCost";

  private static final String ACTIVE_SHIELD_TYPE_TAG = "ActiveShieldType";

  private static final String CONCRETE_WATER_TAG = "ConcreteWaterEntries";

  private static final String RUNTIME_DAMAGED_BLOCKS_TAG = "RuntimeDamagedBlocks";

  private static final String RUNTIME_TOTAL_HEALTH_TAG = "RuntimeTotalHealth";

  private static final String RUNTIME_AUTOMATIC_REPAIR_ACTIVE_TAG = "AutomaticRepairActive";

  private static final String RUNTIME_AUTOMATIC_REPAIR_ESTIMATED_MILLIS_TAG = "AutomaticRepairEstimatedMillis";

  private static final String OFFLINE_RAID_PROTECTION_SINCE_TAG = "OfflineRaidProtectionSince";

  private static final String OFFLINE_RAID_PROTECTION_ACTIVE_TAG = "OfflineRaidProtectionActive";

  /**
   * 10000 ms is 10 seconds.
   */
  private static final long CONCRETE_STARVATION_RETRY_MILLIS = 10000L;

  /**
   * At 20 ticks per second, 1200 ticks is 60 seconds.
   */
  private static final long REGISTRATION_RECHECK_TICKS = 1200L;

  private final Set<BlockPos> playerBlocks = new HashSet<>();

  private final Set<BlockPos> waterPumpPositions = new HashSet<>();

  private int reservedPlacementWater;

  private boolean waterPumpIndexInitialized;

  private final Map<BlockPos, BuiltBlockHitPoints> wipeBlocks = new HashMap<>();

  private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();

  private final ArrayDeque<BlockPos> decayQueue = new ArrayDeque<>();

  private final Map<BlockPos, Integer> decayLastProcessedTicks = new HashMap<>();

  private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();

  // Ordered so the entry due soonest is processed first.
  private final PriorityQueue<ConcreteWaterEntry> concreteWaterQueue = new PriorityQueue<>(
      Comparator.comparingLong((ConcreteWaterEntry entry) -> entry.nextProcessingTimestamp));

  private long lastConcreteWaterCheckGameTime;

  private final Set<UUID> siegeWarningRecipients = new HashSet<>();

  private GameProfile ownerId;

  private UUID baseId;

  private boolean registrationPending;

  private boolean registrationVerified;

  private long nextRegistrationCheckGameTime;

  private boolean wipeBlocksInitialized;

  private boolean legacyBuildAreaScanRequired;

  private boolean removalStarted;

  /**
   * Starts at the configured base hit points read when the entity is constructed.
   */
  private double centerHealth = RaidSettings.getBaseCenterBaseHitPoints();

  private boolean centerDestroyedByDecay;

  private double clientSyncedTotalHealth = -1.0D;

  private boolean clientAutomaticRepairActive;

  private long clientAutomaticRepairEstimatedMillis;

  private long offlineRaidProtectionSinceMillis;

  private boolean offlineRaidProtectionActive;

  private long lastSecureTransitionMillis;

  private int centerBlockDecayTicks;

  private long lastDecayUpdateTimestamp;

  private long lastAutomaticRepairUpdateTimestamp;

  private long baseCenterRaidDamageSequence;

  private UUID destructionProgressAttackerId;

  private long siegeUntilGameTime;

  private long recoveringUntilGameTime;

  private long siegeStartedAtMillis;

  private long siegeUntilMillis;

  private long siegeDurationMillis;

  private long siegeTimerStartedAtMillis;

  private long recoveringStartedAtMillis;

  private long recoveringUntilMillis;

  private long recoveringDurationMillis;

  private int storedSplitLogs;

  /**
   * All rows start unlocked: 20 rows × 8 columns = 160 slots.
   */
  private int unlockedBaseStorageRows = BASE_STORAGE_ROWS;

  private int storedStonePebbles;

  private int storedScrapMetal;

  private double storedSplitLogUsage;

  private double storedStonePebbleUsage;

  private double storedScrapMetalUsage;

  private double concreteRepairWaterUsage;

  private int storedNormalBaseShields;

  private int storedPremiumBaseShields;

  private long shieldExpiresAtMillis;

  private long shieldStartedAtMillis;

  private long shieldDurationMillis;

  private boolean shieldExpiredWhileUnloaded;

  private final ArrayList<ShieldActivationEntry> shieldActivationHistory = new ArrayList<>();

  private BaseShieldType activeShieldType = BaseShieldType.NORMAL;

  public BaseCenterBlockEntity(BlockPos blockPos, BlockState blockState) {
    super(AddonBlockEntityTypes.BASE_CENTER.get(), blockPos, blockState);
  }

  public void setOwnerId(@Nullable GameProfile gameProfile) {
    // A copy is stored, so later changes to the caller's profile or its property map do not reach
    // the owner.
    this.ownerId = gameProfile == null ? null : copyGameProfile(gameProfile);
    this.m_6596_();
    this.syncBlockEntityData();
  }

  public static GameProfile createOwnerProfile(Player player) {
    GameProfile profile = copyGameProfile(player.m_36316_());
    // Properties are looked up only when the player's profile has no textures and the player is a
    // ServerPlayer.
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
    // A null profile counts as having no textures.
    return profile != null && profile.getProperties().containsKey("textures");
  }

  /**
   * The copy has the same id, name and property entries, but in its own property map.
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
   * Runs the registration and index checks first, then the maintenance, status, raid and
   * concrete-water steps, in this fixed order every server tick.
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
    // Offline raid protection is refreshed only on game times that are a multiple of 20, once a
    // second at 20 ticks per second.
    if (level.m_46467_() % 20L == 0L) {
      blockEntity.refreshOfflineRaidProtection();
    }
    blockEntity.tickRaid();
    blockEntity.tickConcreteWater();
    // Block damage is resent only when the synchronizer asks for it for this position.
    if (level instanceof ServerLevel serverLevel && RaidProgressSynchronizer.shouldRefresh(serverLevel, blockPos)) {
      blockEntity.resendBlockDamage();
    }
  }

  @Override
  public void onLoad() {
    super.onLoad();
    // Only a server level converts timers and resends damage on load.
    if (this.f_58857_ instanceof ServerLevel serverLevel) {
      long now = System.currentTimeMillis();
      // Converts a deadline stored only in game time into wall-clock millis. This only happens
      // when no millis deadline exists and the game-time deadline is still ahead. At 50 ms per
      // tick, 1200 ticks remaining gives now + 60000.
      if (this.siegeUntilMillis <= 0L && this.siegeUntilGameTime > serverLevel.m_46467_()) {
        this.siegeStartedAtMillis = now;
        this.siegeUntilMillis = now + (this.siegeUntilGameTime - serverLevel.m_46467_()) * 50L;
      }
      if (this.recoveringUntilMillis <= 0L && this.recoveringUntilGameTime > serverLevel.m_46467_()) {
        this.recoveringStartedAtMillis = now;
        this.recoveringUntilMillis = now + (this.recoveringUntilGameTime - serverLevel.m_46467_()) * 50L;
      }
      RaidTimerDurations configuredDurations = RaidTimerDurations.capture();
      // Passes the same captured durations as both arguments.
      this.rescaleConfiguredTimers(configuredDurations, configuredDurations, now);
      this.refreshOfflineRaidProtection();
      this.resendBlockDamage();
    }
  }

  public void placed(LivingEntity placer) {
    // Only server-side placement by a player is handled.
    if (this.f_58857_ == null || this.f_58857_.m_5776_() || !(placer instanceof Player)) {
      return;
    }
    Player player = (Player) placer;
    // An existing owner is kept, so only a block without an owner takes the placer.
    if (this.ownerId == null) {
      this.setOwnerId(createOwnerProfile(player));
    }
    this.resetBaseCenterMaintenanceTimestamps();
    BasePlayerHandler playerHandler = PlayerExtension.getOrThrow(player).getHandlerOrThrow(BasePlayerHandler.TYPE);
    LandManager landManager = LevelExtension.getOrThrow(this.f_58857_).getLandManager();
    // The owner profile and maintenance timestamps are set before this check, so a rejected
    // placement has them too before the block is removed.
    if (BaseManager.findBaseOwnedBy(((ServerLevel) this.f_58857_).m_142572_(), player.m_142081_()).isPresent()) {
      player.m_5661_(new TranslatableComponent("message.tcdeuaddons.build.own_base"), true);
      this.f_58857_.m_7471_(this.f_58858_, false);
      return;
    }
    // The land owner and the player's base id are registered before the claim result is known. The
    // failure branch of the callback undoes both.
    LegacyBase base = new LegacyBase(player.m_142081_(), this.f_58858_, BUILD_RADIUS);
    base.updateKnownPlayerName(player.m_142081_(), player.m_36316_().getName());
    this.baseId = base.getId();
    landManager.registerLandOwner(base);
    playerHandler.setBaseId(this.baseId);

    // The claim completes asynchronously, so this callback may run after placed() has returned. It
    // captures base and playerHandler from the time of placement.
    landManager.registerLandClaim(new LandClaim(createClaimBox(this.f_58857_, this.f_58858_),
        this.baseId)).thenAccept(result -> {
          // Homes inside the claim box are filtered by base::containsPlayer, and the beginner
          // shield is granted only once the claim has succeeded.
          if (result == LandManager.ClaimResult.SUCCESS) {
            this.registrationVerified = true;
            // The next registration check is due 1200 ticks after success.
            this.nextRegistrationCheckGameTime = this.f_58857_.m_46467_() + REGISTRATION_RECHECK_TICKS;
            ServerLevel serverLevel = (ServerLevel) this.f_58857_;
            PlayerHomeSavedData.get(serverLevel.m_142572_())
                .removeHomesInside(serverLevel.m_46472_().m_135782_(), createClaimBox(serverLevel, this.f_58858_),
                    base::containsPlayer);
            activateBeginnerProtectionShield();
            this.m_6596_();
            return;
          }
          // Rolls back what was done before the claim: the base registration, the player's base id
          // and the placed block. Any result other than OUT_OF_BOUNDS gets the "claimed" message.
          BaseManager.removeBase((ServerLevel) this.f_58857_, base.getId(), BaseRemovalReason.REGISTRATION_FAILED, this);
          playerHandler.setBaseId(null);
          this.baseId = null;
          this.f_58857_.m_7471_(this.f_58858_, false);
          String key = result == LandManager.ClaimResult.OUT_OF_BOUNDS
              ? "message.tcdeuaddons.build.out_of_bounds"
              : "message.tcdeuaddons.build.claimed";
          player.m_5661_(new TranslatableComponent(key), true);
        });
    // Saved right away because baseId is already set, whatever the claim later returns.
    this.m_6596_();
  }

  private void activateBeginnerProtectionShield() {
    if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
      return;
    }
    MinecraftServer server = ((ServerLevel) this.f_58857_).m_142572_();
    long now = System.currentTimeMillis();
    long duration = BeginnerShieldSavedData.get(server).getDurationForNewBaseMillis(now);
    // A non-positive duration means no beginner shield is granted, and nothing changes.
    if (duration <= 0L) {
      return;
    }
    long beginnerShieldExpiresAtMillis = now + duration;
    // Math.max keeps a longer shield that is already running; for example, with 10 h left on it
    // and a 2 h beginner duration, the expiry stays at now + 10 h. Type, start and duration are
    // still overwritten with the beginner values.
    this.shieldExpiresAtMillis = Math.max(this.shieldExpiresAtMillis, beginnerShieldExpiresAtMillis);
    this.activeShieldType = BaseShieldType.BEGINNER;
    this.shieldStartedAtMillis = now;
    this.shieldDurationMillis = duration;
    this.m_6596_();
    this.syncBlockEntityData();
    // The owner id may still be null here and is passed on as null.
    this.postShieldActivated(this.ownerId == null ? null : this.ownerId.getId(), true);
  }

  /**
   * Both timestamps start from placement. Otherwise they stay 0 from construction until something
   * else sets them.
   */
  private void resetBaseCenterMaintenanceTimestamps() {
    long now = System.currentTimeMillis();
    this.lastDecayUpdateTimestamp = now;
    this.lastAutomaticRepairUpdateTimestamp = now;
  }

  public void removed() {
    this.removed(BaseRemovalReason.BLOCK_REMOVED);
  }

  public void removed(BaseRemovalReason reason) {
    if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
      return;
    }
    // Without a base id there is nothing for BaseManager to remove, so the local state is cleaned
    // up directly.
    if (this.baseId == null) {
      this.cleanupLinkedBaseState(reason);
      return;
    }
    BaseManager.removeBase((ServerLevel) this.f_58857_, this.baseId, reason, this);
    // Cleared after removal, so a repeated call takes the no-id path.
    this.baseId = null;
    this.m_6596_();
  }

  public void cleanupLinkedBaseState() {
    this.cleanupLinkedBaseState(BaseRemovalReason.BLOCK_REMOVED);
  }

  public void cleanupLinkedBaseState(BaseRemovalReason reason) {
    // The cleanup runs once, since nothing shown here resets removalStarted. This also covers
    // removed() being called again after baseId was cleared.
    if (this.removalStarted) {
      return;
    }
    this.removalStarted = true;
    // Runs before the stored counts below are zeroed.
    this.dropStoredResources(reason);
    this.registrationPending = false;
    this.clearBaseCenterDamage();
    // Damage is cleared for every tracked wipe block before the map itself is emptied, because
    // after that the positions are gone.
    this.wipeBlocks.keySet().forEach(this::clearBlockDamage);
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
}
