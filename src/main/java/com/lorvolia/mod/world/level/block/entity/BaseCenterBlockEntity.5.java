package com.lorvolia.mod.world.level.block.entity;
import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.api.DiscordIntegrationApi;
import com.lorvolia.mod.api.event.AddonsEventDispatcher;
import com.lorvolia.mod.api.event.base.BaseRecoveringEvent;
import com.lorvolia.mod.api.event.base.BaseSecureEvent;
import com.lorvolia.mod.api.event.base.BaseShieldActivatedEvent;
import com.lorvolia.mod.api.event.base.BaseShieldExpiredEvent;
import com.lorvolia.mod.api.event.base.BaseUnderSiegeEvent;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairResources;
import com.lorvolia.mod.world.level.extension.ShieldActivationEntry;
import com.lorvolia.mod.world.level.raid.BaseDamageType;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Repair amounts at or below this count as "nothing affordable", so a search that collapses to
     * zero is not applied as a real repair.
     */
    private static final double REPAIR_ATTEMPT_EPSILON = 0.0000001D;
    /**
     * Each step halves the search interval, so 24 steps narrow it to repair / 2^24. For a repair
     * of 100 that is a step of about 0.000006.
     */
    private static final int BINARY_SEARCH_STEPS = 24;

    private GameProfile ownerId;
    private UUID baseId;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Map<BlockPos, BuiltBlockHitPoints> wipeBlocks = new HashMap<>();
    private double centerHealth = RaidSettings.getBaseCenterBaseHitPoints();
    private long siegeUntilGameTime;
    private long recoveringUntilGameTime;
    private long siegeStartedAtMillis;
    private long siegeUntilMillis;
    private long siegeDurationMillis;
    private long siegeTimerStartedAtMillis;
    private long recoveringUntilMillis;
    private long shieldExpiresAtMillis;
    private boolean shieldExpiredWhileUnloaded;
    private final ArrayList<ShieldActivationEntry> shieldActivationHistory = new ArrayList<>();

    private void postBaseUnderSiegeEvent(@Nullable Entity source) {
        if (!canPostBaseLifecycleEvent()) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) f_58857_;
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
        // Only posted when the activator is known and the shield still ends in the future.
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
        // Only client levels are skipped. A null level still proceeds.
        if (f_58857_ != null && f_58857_.m_5776_()) {
            return;
        }
        // Nothing is set, so the method returns without marking the entity changed or syncing.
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

        // Captured before the reset, so the secure event fires only if isRecovering() held
        // beforehand.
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

        long now = System.currentTimeMillis();
        boolean changed = pruneExpiredShieldActivations(now);
        // The unloaded-expiry flag is consumed here, so its expiry event is posted only once.
        boolean shieldExpired = shieldExpiredWhileUnloaded;
        shieldExpiredWhileUnloaded = false;
        // A value of 0 means no shield is set.
        if (shieldExpiresAtMillis > 0L && shieldExpiresAtMillis <= now) {
            shieldExpiresAtMillis = 0L;
            shieldExpired = true;
            changed = true;
        }

        if (changed) {
            m_6596_();
            syncBlockEntityData();
        }
        // The expiry event is posted after the state is synced, so listeners see the cleared
        // shield.
        if (shieldExpired) {
            postShieldExpiredEvent();
        }
    }

    private boolean pruneExpiredShieldActivations(long now) {
        long oldestAllowedTime = now - RaidSettings.getShieldWeeklyPeriodMillis();
        // Entries exactly at the window edge are dropped. This matches the strict > check when
        // counting.
        return shieldActivationHistory.removeIf(entry -> entry.timestamp() <= oldestAllowedTime);
    }

    private int countRecentShieldActivations(long now) {
        long oldestAllowedTime = now - RaidSettings.getShieldWeeklyPeriodMillis();
        int usedPoints = 0;
        for (ShieldActivationEntry entry : shieldActivationHistory) {
            // Entries stamped after now are not counted either. Each entry adds its weeklyCost,
            // not 1.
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
        if (f_58857_ == null || f_58857_.m_5776_() || damage <= 0.0 || f_58857_.m_8055_(f_58858_).m_60795_()) {
            return false;
        }
        // Pending decay is settled before the shield and health checks below.
        applyPendingBaseCenterDecayForServerState();

        // Only RAID damage is reduced by offline raid protection. Other damage types pass through
        // unchanged.
        if (damageType == BaseDamageType.RAID) {
            damage /= getActiveOfflineRaidProtectionMultiplier();
        }

        // The shield is checked after scaling. A shielded base takes no damage and reports false.
        if (isShieldActive()) {
            return false;
        }

        // With the center at zero health and no wipe blocks left, any positive hit destroys the
        // base center and counts as success.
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
        applyPendingBaseCenterDecayForServerState();

        // Wipe-block damage is always divided by the offline protection multiplier, whatever
        // caused it.
        damage /= getActiveOfflineRaidProtectionMultiplier();

        // Sleeping bags and chests are resolved first because they span two positions and are
        // damaged as one unit.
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
        // Stale tracking is dropped before the shield and damage checks, so it is cleaned up even
        // while shielded.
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

        // On destruction, tracking and the center's max-health bonus from this block are removed
        // before the world block is broken. Any block-break handling then sees it untracked.
        hitPoints.damage(damage);
        markSiege(source);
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
        if (!hasValidWipeBlockPair(sleepingBag.footPos(), sleepingBag.headPos(), footHitPoints, headHitPoints)) {
            removeInvalidWipeBlock(sleepingBag.footPos(), footHitPoints);
            removeInvalidWipeBlock(sleepingBag.headPos(), headHitPoints);
            return false;
        }
        if (isShieldActive() || damage <= 0.0) {
            return false;
        }

        // Stages are captured before health changes, so each half's overlay is only refreshed when
        // its own stage moves.
        int previousFootProgress = footHitPoints.getDestroyProgress();
        int previousHeadProgress = headHitPoints.getDestroyProgress();
        // Both halves take the lower current health minus the damage, floored at 0, so they always
        // stay equal. Example: foot 40, head 30, damage 10 leaves both at 20.
        double synchronizedHealth = Math.max(
            0.0,
            Math.min(footHitPoints.getHealth(), headHitPoints.getHealth()) - damage);

        footHitPoints.setHealth(synchronizedHealth);
        headHitPoints.setHealth(synchronizedHealth);
        markSiege(source);

        // If either half is destroyed, the whole bag goes. Otherwise both overlays are refreshed.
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

        // Progress is captured first so the overlay is only resent when the damage stage actually
        // changes.
        int previousProgress = hitPoints.getDestroyProgress();
        hitPoints.repair(repair);
        int progress = hitPoints.getDestroyProgress();
        // A negative progress means no visible damage stage is left, so the crack overlay is
        // removed rather than updated.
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

        // Tracking for a pair is only removed when a half is no longer a valid base block.
        boolean removedMissingBlock = false;
        // The |= operator, unlike ||, makes both halves get checked and removed even when the
        // first one is already invalid.
        removedMissingBlock |= removeInvalidWipeBlock(firstPos, firstHitPoints);
        removedMissingBlock |= removeInvalidWipeBlock(secondPos, secondHitPoints);
        // Nothing is repaired, but tracking has changed, so the entity is still marked changed and
        // synced.
        if (removedMissingBlock) {
            updateBaseCenterDamage();
            m_6596_();
            syncBlockEntityData();
            return false;
        }
        if (!firstHitPoints.isDamaged() && !secondHitPoints.isDamaged()) {
            return false;
        }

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
        // The shared health never exceeds the lower maximum, so this holds only when both halves
        // have the same maximum.
        return repairedHealth >= firstHitPoints.getMaxHealth()
            && repairedHealth >= secondHitPoints.getMaxHealth();
    }

    private boolean removeInvalidWipeBlock(BlockPos pos, BuiltBlockHitPoints hitPoints) {
        if (isValidBaseBuiltBlock(pos)) {
            return false;
        }
        removeWipeBlockTracking(pos, hitPoints);
        return true;
    }

    private void updateRepairedBlockDamage(BlockPos pos, BuiltBlockHitPoints hitPoints, int previousProgress) {
        int progress = hitPoints.getDestroyProgress();
        if (progress >= 0) {
            if (progress != previousProgress) {
                updateBlockDamage(pos, hitPoints);
            }
        } else {
            clearBlockDamage(pos);
        }
    }

    /**
     * Both halves of a pair end up with one shared health. It is capped at the lower of the two
     * maximums and never falls below the healthier half's current value. Example: maximums 100 and
     * 80, healths 50 and 90, repair 10. That gives max(60, min(80, 90)) = 80, so both halves are
     * set to 80.
     */
    private static double getSynchronizedRepairHealth(BuiltBlockHitPoints firstHitPoints, BuiltBlockHitPoints secondHitPoints, double repair) {
        double maxHealth = Math.min(firstHitPoints.getMaxHealth(), secondHitPoints.getMaxHealth());
        double weakestHealth = Math.min(firstHitPoints.getHealth(), secondHitPoints.getHealth());
        double healthiestHealth = Math.min(maxHealth, Math.max(firstHitPoints.getHealth(), secondHitPoints.getHealth()));
        return Mth.m_14008_(Math.max(weakestHealth + repair, healthiestHealth), 0.0D, maxHealth);
    }

    private boolean canApplyStorageRepair(@Nullable RepairPlan plan) {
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

    /**
     * Callers can pass sync = false to skip the client sync here. The block entity is still marked
     * changed.
     */
    private boolean repairWithStorage(@Nullable RepairPlan plan, boolean sync) {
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
        BaseCenterRepairPlan plan = createBaseCenterRepairPlan(repair);
        // Partial repair is only attempted when every required resource type is present in some
        // amount.
        if (f_58857_ == null || f_58857_.m_5776_() || plan == null || !hasAllRequiredRepairResourceTypes(plan.repairCost())) {
            return false;
        }
        if (consumeBaseCenterRepairResources(plan.repairCost())) {
            applyBaseCenterRepair(plan.repair(), sync);
            return true;
        }

        // The full plan could not be paid for, but every resource type is present, so the largest
        // amount storage can cover is tried instead.
        double affordableRepair = findAffordableBaseCenterStorageRepair(plan.repair());
        if (affordableRepair <= REPAIR_ATTEMPT_EPSILON) {
            return false;
        }

        BaseCenterRepairPlan affordablePlan = createBaseCenterRepairPlan(affordableRepair);
        // The smaller plan is costed again and can still fail to be consumed. In that case nothing
        // is repaired.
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
        RepairPlan plan = createAutomaticRepairPlan(pos, state, hitPoints, repair);
        if (plan == null || !hasAllRequiredRepairResourceTypes(plan.repairCost())) {
            return null;
        }

        // A concrete repair that costs water needs at least one unit in the pumps before any
        // partial amount is tried.
        if (getConcreteRepairWaterCost(plan) > 0.0 && !hasWaterInBasePumps(1)) {
            return null;
        }
        // If the full amount can be paid for, the search is skipped.
        if (canApplyAutomaticRepair(plan)) {
            return plan;
        }

        // Binary search for the largest repair amount that can still be paid for.
        double low = 0.0;
        // Loop invariant: low is affordable (zero costs nothing) and high is not, since the full
        // plan at repair already failed.
        double high = repair;
        for (int i = 0; i < BINARY_SEARCH_STEPS; i++) {
            double middle = (low + high) * 0.5;
            RepairPlan candidate = createAutomaticRepairPlan(pos, state, hitPoints, middle);
            if (canApplyAutomaticRepair(candidate)) {
                low = middle;
            } else {
                high = middle;
            }
        }

        // The search found no amount worth paying for.
        if (low <= REPAIR_ATTEMPT_EPSILON) {
            return null;
        }
        // The plan is rebuilt at low because the loop does not keep the candidate that matched it.
        return createAutomaticRepairPlan(pos, state, hitPoints, low);
    }

    /**
     * The second position and its hit points are null when a repair covers a single block.
     */
    private record RepairPlan(
        BlockPos firstPos,
        @Nullable BlockPos secondPos,
        BuiltBlockHitPoints firstHitPoints,
        @Nullable BuiltBlockHitPoints secondHitPoints,
        double repair,
        double repairedHealth,
        BaseRepairResources repairCost
    ) {
    }

    private record BaseCenterRepairPlan(double repair, BaseRepairResources repairCost) {
    }

    private record SleepingBagPair(BlockPos footPos, BlockPos headPos) {
    }

    private record ChestPair(BlockPos firstPos, BlockPos secondPos) {
    }

}
