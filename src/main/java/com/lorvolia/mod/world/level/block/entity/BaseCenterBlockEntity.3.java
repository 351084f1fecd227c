package com.lorvolia.mod.world.level.block.entity;

import com.lorvolia.mod.data.OfflineBaseProtectionData;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairCosts;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairResources;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.extension.BaseShieldType;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.level.extension.ShieldActivationEntry;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {

    private UUID baseId;
    private boolean wipeBlocksInitialized;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Set<BlockPos> waterPumpPositions = new HashSet<>();

    private final Map<BlockPos, BuiltBlockHitPoints> wipeBlocks = new HashMap<>();
    private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();
    /**
     * Ordered by nextProcessingTimestamp, so the head is always the entry due soonest.
     */
    private final PriorityQueue<ConcreteWaterEntry> concreteWaterQueue =
        new PriorityQueue<>(Comparator.comparingLong((ConcreteWaterEntry entry) -> entry.nextProcessingTimestamp));
    private double centerHealth = RaidSettings.getBaseCenterBaseHitPoints();
    private boolean centerDestroyedByDecay;
    private long offlineRaidProtectionSinceMillis;
    private boolean offlineRaidProtectionActive;
    private long lastSecureTransitionMillis;
    private int centerBlockDecayTicks;
    private long baseCenterRaidDamageSequence;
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
    private int storedStonePebbles;
    private int storedScrapMetal;
    private double storedSplitLogUsage;
    private double storedStonePebbleUsage;
    private double storedScrapMetalUsage;
    private int storedNormalBaseShields;
    private int storedPremiumBaseShields;
    private long shieldExpiresAtMillis;
    private long shieldStartedAtMillis;
    private long shieldDurationMillis;
    private final ArrayList<ShieldActivationEntry> shieldActivationHistory = new ArrayList<>();
    private BaseShieldType activeShieldType = BaseShieldType.NORMAL;

    /**
     * Wipes every valid player-built block in the base and resets center health, siege, recovery
     * and shield state. Stored repair resources and their usage counters are not reset here.
     */
    public void destroyPlayerBlocks() {
        if (f_58857_ == null) return;
        // An empty set is treated as not yet collected, so the build area is scanned first.
        if (playerBlocks.isEmpty()) collectBuildAreaBlocks();
        // The center itself and positions that no longer hold a valid built block are never passed
        // on for destruction.
        playerBlocks.removeIf(pos ->
            pos.equals(f_58858_)
            || !isValidBaseBuiltBlock(pos)
        );
        clearBaseCenterDamage();
        // Must run before wipeBlocks is cleared below, since it walks the wipeBlocks keys.
        wipeBlocks.keySet().forEach(this::clearBlockDamage);
        centerBlockDecayTicks = 0;
        // Copied because playerBlocks is cleared right after the destroy call.
        var blocksToDestroy = new HashSet<BlockPos>(playerBlocks);
        blocksToDestroy.remove(f_58858_);
        LevelExtension.getOrThrow(f_58857_).getLandManager().destroyBlocks(blocksToDestroy);
        playerBlocks.clear();
        waterPumpPositions.clear();
        wipeBlocks.clear();
        concreteWaterEntries.clear();
        concreteWaterQueue.clear();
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
        wipeBlocksInitialized = true;
        m_6596_();
    }
    
    // ── Wipe HP query / repair API ──────────────────────────────────────────────

    /** Whether the wipe-mode MaxHP/HP has been initialized for this block. */
    public boolean hasWipeHitPoints(BlockPos pos) {
        return wipeBlocks.containsKey(pos) && isValidBaseBuiltBlock(pos);
    }

    /**
     * The center and wipe blocks use separate repair rules; every single-block method below
     * dispatches the same way.
     */
    public boolean canRepairBlock(BlockPos pos) {
        if (pos.equals(f_58858_)) return canRepairBaseCenter();
        return canRepairWipeBlock(pos);
    }

    /**
     * Pair methods only accept two distinct wipe blocks. The center, or the same position given
     * twice, is always rejected.
     */
    public boolean canRepairBlockPair(BlockPos firstPos, BlockPos secondPos) {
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

    public boolean canRepairBlockWithStorage(BlockPos pos, double repairAmount) {
        if (pos.equals(f_58858_)) {
            return canApplyStorageRepair(createBaseCenterRepairPlan(repairAmount));
        }
        // A null second position builds a single-block plan.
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

    /**
     * Millisecond deadlines take priority and are rounded up to 50 ms ticks. For example, 120 ms
     * left gives (120 + 49) / 50 = 3 ticks, and 1 ms gives 1. Past deadlines clamp to 0. The min
     * keeps the cast from overflowing.
     */
    public int getSiegeTicksRemaining() {
        if (siegeUntilMillis > 0) {
            return (int) Math.min(Integer.MAX_VALUE, Math.max(
                0,
                siegeUntilMillis - System.currentTimeMillis() + 49
            ) / 50);
        }
        // Without f_58857_ the remaining time cannot be measured, so a set deadline reports the
        // full configured length.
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

    /**
     * Recovery is reported as 0 while a siege runs, so the two states never show at once.
     */
    public int getRecoveringTicksRemaining() {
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

    /**
     * An unset expiry of 0 always yields 0.
     */
    public long getShieldRemainingMillis() {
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

    /**
     * Clamped so a lowered limit never yields a negative count.
     */
    public int getRemainingShieldActivations() {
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

    /**
     * Premium shields are spent first. A cost of 0 means nothing is stored, which activateShield
     * rejects.
     */
    public int getNextShieldWeeklyCost() {
        if (storedPremiumBaseShields > 0) {
            return RaidSettings.getPremiumShieldWeeklyCost();
        }
        return storedNormalBaseShields > 0 ? RaidSettings.getNormalShieldWeeklyCost() : 0;
    }

    /**
     * Server only. It spends one stored shield, premium first, and records the activation with its
     * cost.
     */
    public boolean activateShield(UUID activatedBy) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }

        long now = System.currentTimeMillis();
        // Pruned before the limit check so old activations no longer count against it.
        pruneExpiredShieldActivations(now);
        boolean premium = storedPremiumBaseShields > 0;
        int weeklyCost = getNextShieldWeeklyCost();
        // A running shield can't be stacked or extended. For example, with a limit of 3 and 2
        // recent activations counted, 1 remains, so a cost of 2 is rejected.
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

    /**
     * Rounded up, so 250.4 gives 251.
     */
    public int getMaxHealth() {
        return (int) Math.ceil(getBaseCenterMaxHealth());
    }

    public double getBaseCenterHealth() {
        return Mth.m_14008_(centerHealth, 0, getBaseCenterMaxHealth());
    }

    /**
     * Positions not tracked in wipeBlocks report 0. Unlike getRaidHitPointsText, block validity is
     * not checked here.
     */
    public double getRaidHealth(BlockPos pos) {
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
        // Clamped at 0 if the max falls below the base hit points.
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

    /**
     * Protection turns off when the base is missing or is not a LegacyBase, or when the owner or
     * any admin, trusted player or member is online.
     */
    private void refreshOfflineRaidProtection() {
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
        if (anyoneOnline) {
            var protectionData = OfflineBaseProtectionData.get(serverLevel.m_142572_());
            protectionData.setOfflineSince(baseId, 0L);
            setOfflineRaidProtectionState(0, false);
            return;
        }

        // During a siege or recovery the current state is frozen. Protection cannot switch on, but
        // it also isn't removed if already active.
        if (isSiege() || isRecovering()) {
            if (!offlineRaidProtectionActive) {
                setOfflineRaidProtectionState(0, false);
            }
            return;
        }

        long now = System.currentTimeMillis();
        OfflineBaseProtectionData protectionData =
            OfflineBaseProtectionData.get(serverLevel.m_142572_());
        long allOfflineSince = protectionData.getOfflineSince(baseId);
        // First refresh with everyone offline: the offline period starts now and is stored.
        if (allOfflineSince <= 0L) {
            allOfflineSince = now;
            protectionData.setOfflineSince(baseId, allOfflineSince);
        }

        // The later of the two times restarts the delay. For example, with a 30 minute delay,
        // offline at 0 and a secure transition at 20 minutes, protection starts at 50 minutes.
        long since = Math.max(allOfflineSince, lastSecureTransitionMillis);
        boolean active = (now - since)
            >= RaidSettings.getOfflineRaidProtectionDelayMillis();
        setOfflineRaidProtectionState(since, active);
    }

    /**
     * Returns early when nothing changed, so repeated getter calls don't mark the entity changed.
     * A change of the timestamp alone is not synced.
     */
    private void setOfflineRaidProtectionState(long since, boolean active) {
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
        // Clearing the stored offline time makes the next all-offline period start over.
        if (f_58857_ == null || f_58857_.m_5776_()) return;
        if (f_58857_ instanceof ServerLevel serverLevel && baseId != null) {
            OfflineBaseProtectionData.get(serverLevel.m_142572_()).setOfflineSince(baseId, 0L);
        }
        setOfflineRaidProtectionState(0L, false);
    }

    public BaseRepairResources getBaseRepairResources() {
        if (f_58857_ == null) return BaseRepairResources.EMPTY;

        BaseRepairResources resources = getBaseCenterRepairResources();
        // Invalid blocks, undamaged blocks and states without a repair cost are skipped. Cost
        // scales with missing health: a full cost of 10 logs at 30% missing adds 3.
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
        BaseRepairResources resources = getBaseRepairResources();
        // Fractional usage carried in storage is added to the current demand before conversion to
        // whole amounts.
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
        if (!canRepairBaseCenter()) {
            return BaseRepairResources.EMPTY;
        }

        int maxHealth = getMaxHealth();
        // Uses the rounded-up max. For example, max 200 and health 150 give 0.25.
        double missingHealthRatio = Mth.m_14008_((maxHealth - getBaseCenterHealth()) / maxHealth, 0, 1);
        if (missingHealthRatio <= 0) {
            return BaseRepairResources.EMPTY;
        }

        return BaseRepairCosts.getBaseCenterFullRepairCost(maxHealth)
            .map(resources -> resources.multiply(missingHealthRatio))
            .orElse(BaseRepairResources.EMPTY);
    }

    /**
     * Server only. Premium shields are imported before normal ones. Returns false without marking
     * changed if neither import added anything.
     */
    public boolean importShieldStorageResources(Player player) {
        if (f_58857_ == null || f_58857_.m_5776_()) return false;

        int importedPremium = importShieldStorageResource(
            player,
            (Item) AddonItems.BASE_SHIELD_PREMIUM.get()
        );
        storedPremiumBaseShields += importedPremium;
        int importedNormal = importShieldStorageResource(
            player,
            (Item) AddonItems.BASE_SHIELD_NORMAL.get()
        );
        storedNormalBaseShields += importedNormal;
        if (importedPremium <= 0 && importedNormal <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }
}
