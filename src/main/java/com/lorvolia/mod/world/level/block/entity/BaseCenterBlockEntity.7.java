package com.lorvolia.mod.world.level.block.entity;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.raid.BaseDamageType;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import org.jetbrains.annotations.Nullable;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    private boolean wipeBlocksInitialized;
    private boolean legacyBuildAreaScanRequired;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Set<BlockPos> waterPumpPositions = new HashSet<>();
    private boolean waterPumpIndexInitialized;
    private final Map<BlockPos, BuiltBlockHitPoints> wipeBlocks = new HashMap<>();
    private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();
    private final ArrayDeque<BlockPos> decayQueue = new ArrayDeque<>();
    private final Map<BlockPos, Integer> decayLastProcessedTicks = new HashMap<>();
    private double centerHealth = RaidSettings.getBaseCenterBaseHitPoints();
    private boolean centerDestroyedByDecay;
    private int centerBlockDecayTicks;
    private long lastDecayUpdateTimestamp;
    private long lastAutomaticRepairUpdateTimestamp;
    private long baseCenterRaidDamageSequence;
    private UUID destructionProgressAttackerId;
    private long siegeStartedAtMillis;
    private long siegeUntilMillis;
    private long recoveringStartedAtMillis;
    private long recoveringUntilMillis;

    private record StoredRepairResource(int storedCount, double usage) {
    }

    private record ChestPair(BlockPos firstPos, BlockPos secondPos) {
    }

    private record MaintenanceResult(boolean changed, boolean sync) {
    }

    // Takes whole items from storage first and from the player's inventory for the rest; fractional usage carries over.
    private static StoredRepairResource consumeRepairResource(@Nullable Player player, Item item, int storedCount,
            double usage, double cost) {
        // A negligible cost consumes nothing and leaves storage as it is.
        if (cost <= 1.0E-7D) {
            return new StoredRepairResource(storedCount, normalizeRepairResourceUsage(usage));
        }

        // With carried usage 0.4 and cost 1.8, the total is 2.2 and two items are consumed. If
        // storage holds 1, one comes from storage, one from the inventory, and 0.2 carries over.
        double totalUsage = usage + cost;
        int consumedCount = getWholeRepairResourceUsage(totalUsage);
        int storageConsumedCount = Math.min(storedCount, consumedCount);
        int inventoryConsumedCount = consumedCount - storageConsumedCount;
        if (player != null && inventoryConsumedCount > 0) {
            removeFromInventory(player, item, inventoryConsumedCount);
        }
        return new StoredRepairResource(storedCount - storageConsumedCount,
                normalizeRepairResourceUsage(totalUsage - consumedCount));
    }

    private static int getWholeRepairResourceUsage(double usage) {
        // The epsilon lets totals like 2.9999999 from summed doubles count as 3 whole items.
        return (int) Math.floor(usage + 1.0E-7D);
    }

    private static double normalizeRepairResourceUsage(double usage) {
        // Dust below 1e-7, including negatives, collapses to exactly 0.
        return usage <= 1.0E-7D ? 0.0D : usage;
    }

    public boolean canRepairBaseCenter() {
        return this.f_58857_ != null
                && !this.f_58857_.m_8055_(this.f_58858_).m_60795_()
                && this.centerHealth < this.getBaseCenterMaxHealth();
    }

    public boolean repairBaseCenter(double repair) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_() || repair <= 0.0D || this.f_58857_.m_8055_(this.f_58858_).m_60795_()) {
            return false;
        }

        double maxHealth = this.getBaseCenterMaxHealth();
        if (this.centerHealth >= maxHealth) {
            return false;
        }

        // The repair is capped at the missing health, so the center never goes above max.
        this.applyBaseCenterRepair(Math.min(repair, maxHealth - this.centerHealth), true);
        return true;
    }

    private boolean applyBaseCenterDamage(double damage, @Nullable Entity source, BaseDamageType damageType, boolean destroyWhenNoWipeBlocks) {
        if (damage <= 0.0D) {
            return false;
        }

        double maxHealth = this.getBaseCenterMaxHealth();
        // Health is clamped to the current maximum first, since that maximum can shrink when wipe
        // blocks are removed.
        double previousHealth = Math.min(this.centerHealth, maxHealth);
        if (previousHealth <= 0.0D) {
            this.centerHealth = 0.0D;
            return false;
        }

        int previousProgress = BuiltBlockHitPoints.getDestroyProgress(previousHealth, maxHealth);
        this.centerHealth = Math.max(0.0D, previousHealth - damage);
        // A loss within 1e-7 counts as no damage. The smaller health is still stored, but no
        // siege, progress or destruction handling runs.
        if (this.centerHealth + 1.0E-7D >= previousHealth) {
            return false;
        }
        if (this.centerHealth <= 0.0D) {
            // Only a hit that reaches zero sets this flag, so a raid kill clears a previous decay
            // mark.
            this.centerDestroyedByDecay = damageType == BaseDamageType.DECAY;
        }
        if (damageType == BaseDamageType.RAID) {
            this.baseCenterRaidDamageSequence++;
            this.markSiege(source);
        }

        if (this.centerHealth > 0.0D) {
            this.centerBlockDecayTicks = 0;
            this.updateChangedBaseCenterDestroyProgress(previousProgress, maxHealth);
            return true;
        }

        // Reaching zero with no wipe blocks destroys the center here only when the caller allows
        // it. Decay passes false and leaves destruction to tickRaid.
        if (this.wipeBlocks.isEmpty() && destroyWhenNoWipeBlocks) {
            this.destroyBaseCenter(source);
            return true;
        }

        // With wipe blocks left, the center enters block decay instead of being destroyed. Raid
        // damage also records the responsible player.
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
        boolean wasDestroyed = this.centerHealth <= 0.0D;
        // Captured before the counter is reset so a revived center can report how much decay time
        // was left.
        int remainingDecayTicks = Math.max(0, RaidSettings.getBaseCenterBlockDecayTicks() - this.centerBlockDecayTicks);
        int previousProgress = BuiltBlockHitPoints.getDestroyProgress(this.centerHealth, maxHealth);

        this.centerHealth = Mth.m_14008_(this.centerHealth + repair, 0.0D, maxHealth);
        if (this.centerHealth > 0.0D) {
            this.centerDestroyedByDecay = false;
            this.centerBlockDecayTicks = 0;
            // Only a revival from zero withdraws the destruction notice and forgets the attacker.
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
        // Players in a different level receive nothing.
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
        if (BuiltBlockHitPoints.getDestroyProgress(this.centerHealth, this.getBaseCenterMaxHealth()) >= 0) {
            this.updateBaseCenterDamage();
        }
        wipeBlocks.forEach((pos, hitPoints) -> {
            if (hitPoints.isDamaged()) {
                this.updateBlockDamage(pos, hitPoints);
            }
        });
    }

    /**
     * Spans 18 blocks each way, 37 in total. For x = 100 that is 82 to 118. The vertical range is
     * clamped to the level's bounds.
     */
    public static BoundingBox createClaimBox(Level level, BlockPos blockPos) {
        return new BoundingBox(
                blockPos.m_123341_() - 18,
                Math.max(blockPos.m_123342_() - 18, level.m_141937_()),
                blockPos.m_123343_() - 18,
                blockPos.m_123341_() + 18,
                Math.min(blockPos.m_123342_() + 18, level.m_151558_() - 1),
                blockPos.m_123343_() + 18
        );
    }

    /**
     * Built once per instance from playerBlocks. It is skipped until a level is present.
     */
    private void ensureWaterPumpIndex() {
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
        if (pos.equals(this.f_58858_)) {
            return this.getBaseCenterMaxHealth();
        }

        BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
        return hitPoints == null ? 0.0D : hitPoints.getMaxHealth();
    }

    private void ensureWipeBlocksRegistered() {
        if (wipeBlocksInitialized || this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        wipeBlocksInitialized = true;
        // The flag is set first so this runs once. Pending decay is applied before max health
        // changes so health reflects elapsed time.
        this.applyPendingBaseCenterDecayForServerState();

        boolean changed = false;
        double centerMaxHealthDelta = 0.0D;
        // The build-area scan runs only for data marked as needing it and with no recorded player
        // blocks.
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
                // Flag 3 both notifies neighbours and sends the change to clients.
                this.f_58857_.m_7731_(pos, migratedState, 3);
                changed = true;
            }
        }

        // Drops wipe entries that sit on the center or no longer hold a valid block, taking back
        // their share of center max health.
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

            // Newly valid blocks start at full health and add their bonus to center max health.
            if (!wipeBlocks.containsKey(pos)) {
                double maxHealth = this.getBlockHitPoints(pos);
                wipeBlocks.put(pos, BuiltBlockHitPoints.create(maxHealth));
                centerMaxHealthDelta += RaidSettings.getBaseCenterHitPointsBonus(maxHealth);
                changed = true;
            }
        }

        // The accumulated max-health change is applied once at the end.
        if (changed) {
            this.adjustBaseCenterHealthForMaxHealthChange(centerMaxHealthDelta);
            this.updateBaseCenterDamage();
            this.m_6596_();
        }
    }

    private void tickRaid() {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        if (this.centerHealth <= 0.0D && this.wipeBlocks.isEmpty()) {
            this.destroyBaseCenter(null);
            return;
        }

        // Written as a negated comparison so a NaN health also takes the decay path.
        if (!(this.centerHealth > 0.0D) && !this.wipeBlocks.isEmpty()) {
            this.tickBaseCenterBlockDecay();
            return;
        }

        // A living center discards any leftover per-block decay state.
        if (this.centerHealth > 0.0D && (!this.decayQueue.isEmpty() || !this.decayLastProcessedTicks.isEmpty())) {
            this.decayQueue.clear();
            this.decayLastProcessedTicks.clear();
        }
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
        if ((this.f_58857_.m_46467_() + this.f_58858_.m_121878_()) % 20 != 0) {
            return;
        }

        // Uses wall-clock time, so time while the level is not ticking still counts towards decay
        // and repair.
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
        if (now <= 0L) {
            return new MaintenanceResult(false, false);
        }
        // The first call only records the time, so nothing decays for the period before it.
        if (this.lastDecayUpdateTimestamp <= 0L) {
            this.lastDecayUpdateTimestamp = now;
            return new MaintenanceResult(true, false);
        }

        // If the clock moved backwards, nothing decays and the stored timestamp stays. Decay
        // resumes once the clock passes it again.
        long elapsedMillis = getSafeElapsedMillis(now, this.lastDecayUpdateTimestamp);
        if (elapsedMillis <= 0L) {
            return new MaintenanceResult(false, false);
        }

        this.lastDecayUpdateTimestamp = now;
        double maxHealth = this.getBaseCenterMaxHealth();
        double clampedHealth = Mth.m_14008_(this.centerHealth, 0.0D, maxHealth);
        if (clampedHealth <= 0.0D) {
            this.centerHealth = 0.0D;
            return new MaintenanceResult(true, false);
        }

        double elapsedSeconds = elapsedMillis / 1000.0D;
        // Decay is linear in elapsed time. With max 1000, 86400 decay seconds and 60 s elapsed,
        // damage is 1000 / 86400 * 60, about 0.69.
        double damage = maxHealth / RaidSettings.getBaseCenterDecaySeconds() * elapsedSeconds;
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
        long siegeMillis = getIntervalOverlapMillis(previousTimestamp, now, this.siegeStartedAtMillis, this.siegeUntilMillis);
        long recoveringMillis = getIntervalOverlapMillis(
                previousTimestamp,
                now,
                this.siegeUntilMillis > 0L ? this.siegeUntilMillis : this.recoveringStartedAtMillis,
                getAutomaticRepairRecoveryUntilMillis()
        );
        // Siege and recovery windows can overlap, so their sum is capped at the elapsed time. This
        // keeps eligible time from going negative.
        long ineligibleMillis = Math.min(elapsedMillis, siegeMillis + recoveringMillis);
        long eligibleMillis = Math.max(0L, elapsedMillis - ineligibleMillis);
        long completedIntervals = eligibleMillis / intervalMillis;
        long partialIntervalMillis = eligibleMillis % intervalMillis;

        // Moving the timestamp back by the leftover keeps partial progress for the next pass. With
        // a 60000 ms interval and 150000 ms eligible, two intervals complete and the timestamp
        // becomes now - 30000.
        this.lastAutomaticRepairUpdateTimestamp = now - partialIntervalMillis;
        if (completedIntervals <= 0L) {
            return new MaintenanceResult(true, false);
        }

        double totalRepairRatio = RaidSettings.getAutomaticRepairRatio() * completedIntervals;
        boolean repaired = false;
        boolean repairedBuiltBlock = false;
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
        // Built blocks take priority. The center is only repaired in a pass where no built block
        // was repaired, or where none are left damaged.
        if ((!repairedBuiltBlock || !hasDamagedBuiltBlocks()) && this.canRepairBaseCenter()) {
            repaired |= this.repairBaseCenterWithAvailableStorage(this.getBaseCenterMaxHealth() * totalRepairRatio, false);
        }
        return new MaintenanceResult(true, repaired);
    }

    /**
     * Overlap of two half-open intervals, zero if either is empty or inverted. For 0..100 and
     * 50..200 the overlap is 50.
     */
    private static long getIntervalOverlapMillis(long firstStart, long firstEnd, long secondStart, long secondEnd) {
        if (firstEnd <= firstStart || secondEnd <= secondStart) {
            return 0L;
        }

        return Math.max(0L, Math.min(firstEnd, secondEnd) - Math.max(firstStart, secondStart));
    }

    private long getAutomaticRepairRecoveryUntilMillis() {
        // With a known siege end, recovery ends a fixed number of ticks after it, at 50 ms per
        // tick. Otherwise the stored recovering end is used.
        return this.siegeUntilMillis > 0L
                ? this.siegeUntilMillis + Math.max(0L, RaidSettings.getBaseRecoveringTicks()) * 50L
                : this.recoveringUntilMillis;
    }

    private boolean damageChest(ChestPair chest, double damage, @Nullable Entity source) {
        BuiltBlockHitPoints firstHitPoints = this.wipeBlocks.get(chest.firstPos());
        BuiltBlockHitPoints secondHitPoints = this.wipeBlocks.get(chest.secondPos());
        if (firstHitPoints == null || secondHitPoints == null || this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return false;
        }
        if (!hasValidWipeBlockPair(chest.firstPos(), chest.secondPos(), firstHitPoints, secondHitPoints)) {
            return false;
        }
        // Checked after the pair validation, so a shielded chest still fails on missing or
        // mismatched halves first.
        if (this.isShieldActive() || damage <= 0.0D) {
            return false;
        }

        // Both halves of a double chest share the lower of their two health values.
        int firstProgress = firstHitPoints.getDestroyProgress();
        int secondProgress = secondHitPoints.getDestroyProgress();
        // Both halves take the lower health minus the damage. With 40 and 55 and damage 10, both
        // become 30.
        double synchronizedHealth = Math.max(0.0D, Math.min(firstHitPoints.getHealth(), secondHitPoints.getHealth()) - damage);
        firstHitPoints.setHealth(synchronizedHealth);
        secondHitPoints.setHealth(synchronizedHealth);
        this.markSiege(source);

        // If either half is destroyed, both are destroyed together.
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
        // Returns 0 when no earlier positive timestamp exists or when the clock has not advanced.
        return previous > 0L && previous < now ? now - previous : 0L;
    }

    private boolean hasDamagedBuiltBlocks() {
        return !this.damagedWipeBlocks.isEmpty();
    }

}
