package com.lorvolia.mod.world.level.block.entity;
import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.tags.AddonBlockTags;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BaseRemovalReason;
import com.lorvolia.mod.world.level.extension.BaseShieldType;
import com.lorvolia.mod.world.level.extension.LandClaim;
import com.lorvolia.mod.world.level.extension.LandManager;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.level.extension.ShieldActivationEntry;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.NotNull;

/**
 * Block entity at the centre of a base: it keeps the owner and base id, the tracked build blocks
 * and their hit points, concrete water upkeep, raid timers, repair storage and shields.
 */
public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    private GameProfile ownerId;
    private UUID baseId;
    private boolean registrationPending;
    private boolean registrationVerified;
    private long nextRegistrationCheckGameTime;
    private boolean wipeBlocksInitialized;
    private boolean legacyBuildAreaScanRequired;
    private boolean removalStarted;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Set<BlockPos> waterPumpPositions = new HashSet<>();
    private boolean waterPumpIndexInitialized;
    private final Map<BlockPos, BuiltBlockHitPoints> wipeBlocks = new HashMap<>();
    private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();
    private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();
    /**
     * Earliest nextProcessingTimestamp comes out first. A PriorityQueue does not reorder an
     * element whose key changes while it is queued, so remove an entry and add it back after
     * changing that timestamp.
     */
    private final PriorityQueue<ConcreteWaterEntry> concreteWaterQueue = new PriorityQueue<>(
            Comparator.comparingLong(entry -> ((ConcreteWaterEntry) entry).nextProcessingTimestamp));
    private double centerHealth = RaidSettings.getBaseCenterBaseHitPoints();
    private boolean centerDestroyedByDecay;
    /**
     * -1 means no runtime sync has been received. applyRuntimeSync always sets it to at least 1.
     */
    private double clientSyncedTotalHealth = -1.0D;
    private boolean clientAutomaticRepairActive;
    private long clientAutomaticRepairEstimatedMillis;
    private long offlineRaidProtectionSinceMillis;
    private boolean offlineRaidProtectionActive;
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
     * 20 is the floor; a load never leaves fewer unlocked rows than this.
     */
    private int unlockedBaseStorageRows = 20;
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

    /**
     * Client-side merge of server data. It returns early unless f_58857_ is set and m_5776_() is
     * true.
     */
    public void applyRuntimeSync(CompoundTag clientData) {
        if (this.f_58857_ == null || !this.f_58857_.m_5776_()) {
            return;
        }

        // Starts from the current m_187482_() data, so keys missing from clientData keep their
        // present values. The two runtime keys are left out because they are handled separately
        // below.
        CompoundTag mergedData = this.m_187482_();
        for (String key : clientData.m_128431_()) {
            if (!"RuntimeDamagedBlocks".equals(key) && !"RuntimeTotalHealth".equals(key)) {
                mergedData.m_128365_(key, clientData.m_128423_(key).m_6426_());
            }
        }
        // m_142466_ resets every field, clientSyncedTotalHealth and wipeBlocks included. The
        // runtime values must therefore be applied after this call, or they would be wiped.
        this.m_142466_(mergedData);
        // Floored at 1 so centerHealth below is never bounded by zero or a negative total.
        this.clientSyncedTotalHealth = Math.max(1.0D, clientData.m_128459_("RuntimeTotalHealth"));
        this.clientAutomaticRepairActive = clientData.m_128471_("AutomaticRepairActive");
        this.clientAutomaticRepairEstimatedMillis = Math.max(0L, clientData.m_128454_("AutomaticRepairEstimatedMillis"));
        this.centerHealth = Mth.m_14008_(clientData.m_128459_("CenterHealth"), 0.0D, clientSyncedTotalHealth);
        // Only damaged blocks are sent; every other block is at full health.
        this.wipeBlocks.values().forEach(hitPoints -> hitPoints.setHealth(hitPoints.getMaxHealth()));
        ListTag damagedBlocks = clientData.m_128437_("RuntimeDamagedBlocks", 10);
        for (int i = 0; i < damagedBlocks.size(); i++) {
            CompoundTag damagedData = damagedBlocks.m_128728_(i);
            // Positions not yet in wipeBlocks are added, and existing ones are replaced by the
            // sent hit points.
            this.wipeBlocks.put(readBlockPos(damagedData), BuiltBlockHitPoints.load(damagedData));
        }
    }

    /**
     * Server-side only. While a claim is pending it returns at once, so only one asynchronous
     * registration runs at a time.
     */
    private void ensureRegistered() {
        if (this.f_58857_ == null || this.f_58857_.m_5776_() || ownerId == null || registrationPending) {
            return;
        }

        // Once verified, the land records are checked again only after
        // nextRegistrationCheckGameTime.
        if (registrationVerified && this.f_58857_.m_46467_() < nextRegistrationCheckGameTime) {
            return;
        }

        LevelExtension extensionData = LevelExtension.getOrThrow(this.f_58857_);
        LandManager landManager = extensionData.getLandManager();
        // A saved baseId must match a LegacyBase with the same owner and the same block position.
        // Anything else counts as a broken registration.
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
                nextRegistrationCheckGameTime = this.f_58857_.m_46467_() + 1200L;
                return;
            }

            // The record under baseId no longer matches this block. It is dropped with
            // INVALID_SAVED_DATA before the owner check below.
            registrationVerified = false;
            if (existingBase != null) {
                BaseManager.removeBase((ServerLevel) this.f_58857_, baseId, BaseRemovalReason.INVALID_SAVED_DATA);
            }
            // The owner already has another base, so this centre is removed with DUPLICATE_OWNER
            // instead of re-registered.
            if (BaseManager.findBaseOwnedBy(((ServerLevel) this.f_58857_).m_142572_(), ownerId.getId()).isPresent()) {
                removed(BaseRemovalReason.DUPLICATE_OWNER);
                this.f_58857_.m_7471_(this.f_58858_, false);
                return;
            }

            // Set before the claim is requested; the callback clears it whatever the result.
            // Recovery reuses the saved baseId.
            registrationPending = true;
            LegacyBase recoveredBase = new LegacyBase(
                    baseId,
                    ownerId.getId(),
                    this.f_58858_,
                    9
            );
            recoveredBase.updateKnownPlayerName(ownerId.getId(), ownerId.getName());
            landManager.registerLandOwner(recoveredBase);
            landManager.registerLandClaim(new LandClaim(createClaimBox(this.f_58857_, this.f_58858_), baseId))
                    .thenAccept(claimResult -> {
                        registrationPending = false;
                        if (claimResult == LandManager.ClaimResult.SUCCESS) {
                            registrationVerified = true;
                            nextRegistrationCheckGameTime = this.f_58857_.m_46467_() + 1200L;
                            m_6596_();
                        } else {
                            BaseManager.removeBase((ServerLevel) this.f_58857_, recoveredBase.getId(), BaseRemovalReason.REGISTRATION_FAILED, this);
                            baseId = null;
                            this.f_58857_.m_7471_(this.f_58858_, false);
                        }
                    });
            return;
        }

        // New base path. An owner who already has a base gets no second one, and this block is
        // removed.
        if (BaseManager.findBaseOwnedBy(((ServerLevel) this.f_58857_).m_142572_(), ownerId.getId()).isPresent()) {
            this.f_58857_.m_7471_(this.f_58858_, false);
            return;
        }

        registrationPending = true;
        LegacyBase base = new LegacyBase(ownerId.getId(), this.f_58858_, 9);
        base.updateKnownPlayerName(ownerId.getId(), ownerId.getName());
        // baseId is assigned before the claim resolves. The m_6596_() call at the end of the
        // method marks it for saving even while the claim is still pending.
        baseId = base.getId();
        landManager.registerLandOwner(base);
        LandClaim claim = new LandClaim(createClaimBox(this.f_58857_, this.f_58858_), baseId);
        landManager.registerLandClaim(claim).thenAccept(claimResult -> {
            registrationPending = false;
            if (claimResult == LandManager.ClaimResult.SUCCESS) {
                registrationVerified = true;
                nextRegistrationCheckGameTime = this.f_58857_.m_46467_() + 1200L;
                m_6596_();
            } else {
                BaseManager.removeBase((ServerLevel) this.f_58857_, base.getId(), BaseRemovalReason.REGISTRATION_FAILED, this);
                baseId = null;
                this.f_58857_.m_7471_(this.f_58858_, false);
            }
        });
        m_6596_();
    }

    /**
     * Scans a cube of plus or minus 9 around the centre, 19 blocks per axis. Y is limited by
     * m_141937_() below and m_151558_() - 1 above. For example, origin y = 70 scans y = 61 to 79,
     * and x and z span 19 each.
     */
    private void collectBuildAreaBlocks() {
        BlockPos origin = this.f_58858_;
        BlockPos minPos = new BlockPos(
                origin.m_123341_() - 9,
                Math.max(origin.m_123342_() - 9, this.f_58857_.m_141937_()),
                origin.m_123343_() - 9
        );
        BlockPos maxPos = new BlockPos(
                origin.m_123341_() + 9,
                Math.min(origin.m_123342_() + 9, this.f_58857_.m_151558_() - 1),
                origin.m_123343_() + 9
        );

        for (BlockPos pos : BlockPos.m_121940_(minPos, maxPos)) {
            if (this.f_58857_.m_8055_(pos).m_204336_(AddonBlockTags.BASE_BUILT_BLOCKS)) {
                playerBlocks.add(pos.m_7949_());
            }
        }
    }

    /**
     * Every field is reset before reading, so a reload, including one from applyRuntimeSync,
     * carries nothing over. Keys missing from the tag leave the defaults.
     */
    @Override
    public void m_142466_(@NotNull CompoundTag compound) {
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
        unlockedBaseStorageRows = 20;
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
        // The 6858 cap is shared by both lists. PlayerBlocks is read first, and duplicate
        // positions collapse in the set without counting twice.
        for (int i = 0; i < savedBlocks.size() && playerBlocks.size() < 6858; i++) {
            CompoundTag blockData = savedBlocks.m_128728_(i);
            playerBlocks.add(readBlockPos(blockData));
        }
        ListTag legacyBlocks = compound.m_128437_("blocks", 11);
        for (int i = 0; i < legacyBlocks.size() && playerBlocks.size() < 6858; i++) {
            int[] pos = legacyBlocks.m_128767_(i);
            // Entries that are not exactly three ints are skipped.
            if (pos.length == 3) {
                playerBlocks.add(new BlockPos(pos[0], pos[1], pos[2]));
            }
        }
        loadWipeBlocks(compound, "WipeBlocks");
        loadWipeBlocks(compound, "wipeBlocks");
        // Damaged positions are not saved but rebuilt from the loaded hit points.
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
            // An entry with no readable positions is dropped.
            if (!positions.isEmpty()) {
                long nextWaterTimestamp = concreteData.m_128454_("NextWaterConsumptionTimestamp");
                // Without a saved processing time, the next water consumption time is used.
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
                // The map and the queue hold the same object. A repeated mainPosition replaces the
                // map entry, but both objects stay queued.
                concreteWaterEntries.put(concreteEntry.mainPosition, concreteEntry);
                concreteWaterQueue.add(concreteEntry);
            }
        }
        // Falls back from CenterHealth to centerHealth, then to full health.
        centerHealth = compound.m_128425_("CenterHealth", 99)
                ? compound.m_128459_("CenterHealth")
                : compound.m_128425_("centerHealth", 99)
                ? compound.m_128459_("centerHealth")
                : getBaseCenterMaxHealth();
        centerHealth = Mth.m_14008_(centerHealth, 0.0D, getBaseCenterMaxHealth());
        // The decay flag survives only when health is 0 or below.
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
            // Without a saved repair timestamp, automatic repair timing starts from this load
            // rather than from 0.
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
            // At least 20 rows, matching the default.
            unlockedBaseStorageRows = Math.max(20, storageData.m_128451_("UnlockedRows"));
            storedSplitLogs = Math.max(0, storageData.m_128451_("SplitLogs"));
            storedStonePebbles = Math.max(0, storageData.m_128451_("StonePebbles"));
            storedScrapMetal = Math.max(0, storageData.m_128451_("ScrapMetal"));
            // The Pending* key wins over the older key when both exist.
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
            // Runs only after every storage value has been read.
            clampBaseStorage();
        }
        if (compound.m_128425_("ShieldStorage", 10)) {
            CompoundTag shieldData = compound.m_128469_("ShieldStorage");
            // Premium shields take slots first, and normal shields get what is left. With 10
            // slots, 7 premium and 5 saved normal, normal becomes 3.
            storedPremiumBaseShields = Math.max(0, Math.min(
                    shieldData.m_128451_("PremiumBaseShields"),
                    getBaseStorageMaxSlots()
            ));
            // Falls back from NormalBaseShields to BaseShields, then to BlankBlueprints.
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
        // Start time and duration are read only when an expiry is saved.
        if (compound.m_128425_("ShieldExpiresAtMillis", 99)) {
            shieldExpiresAtMillis = Math.max(0L, compound.m_128454_("ShieldExpiresAtMillis"));
            shieldStartedAtMillis = Math.max(0L, compound.m_128454_("ShieldStartedAtMillis"));
            shieldDurationMillis = Math.max(0L, compound.m_128454_("ShieldDurationMillis"));
        }
        // An unknown shield type name loads as NORMAL instead of failing the load.
        if (compound.m_128425_("ActiveShieldType", 8)) {
            try {
                activeShieldType = BaseShieldType.valueOf(compound.m_128461_("ActiveShieldType"));
            } catch (IllegalArgumentException ignored) {
                activeShieldType = BaseShieldType.NORMAL;
            }
        }
        long loadedAt = System.currentTimeMillis();
        // Only activations in the window (loadedAt minus the weekly period, loadedAt] are kept, so
        // future timestamps are dropped too.
        long historyOldestTimestamp = loadedAt - RaidSettings.getShieldWeeklyPeriodMillis();
        if (compound.m_128425_("ShieldActivationHistory", 9)) {
            ListTag activationHistory = compound.m_128437_("ShieldActivationHistory", 10);
            // Here the 1024 cap counts entries read, skipped ones included. The older format below
            // counts only entries kept.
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
        // A shield whose expiry is at or before load time is cleared. The flag is set only if a
        // shield had actually been saved, meaning expiry greater than 0.
        if (shieldExpiresAtMillis <= loadedAt) {
            shieldExpiredWhileUnloaded = shieldExpiresAtMillis > 0L;
            shieldExpiresAtMillis = 0L;
        }
    }
}
