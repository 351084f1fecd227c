package com.lorvolia.mod.world.level.block.entity;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairCosts;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairResources;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.jetbrains.annotations.Nullable;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    private final Map<BlockPos, BuiltBlockHitPoints> wipeBlocks = new HashMap<>();
    private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();
    private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();
    /**
     * Ordered by nextProcessingTimestamp, but a PriorityQueue does not reorder when that field
     * changes. Remove an entry before changing its timestamp and re-add it afterwards, as
     * resetConcreteWaterAfterRepair does.
     */
    private final PriorityQueue<ConcreteWaterEntry> concreteWaterQueue = new PriorityQueue<>(Comparator.comparingLong((ConcreteWaterEntry entry) -> entry.nextProcessingTimestamp));
    private boolean clientAutomaticRepairActive;
    private long clientAutomaticRepairEstimatedMillis;
    private int storedSplitLogs;
    private int storedStonePebbles;
    private int storedScrapMetal;
    private double storedSplitLogUsage;
    private double storedStonePebbleUsage;
    private double storedScrapMetalUsage;
    private double concreteRepairWaterUsage;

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

    private record BaseCenterRepairPlan(double repair, BaseRepairResources repairCost) {
    }

    public record AutomaticRepairEstimate(boolean active, long estimatedDurationMillis, double repairableHp) {
    }

    private record AutomaticRepairCandidate(double maxHp, double missingRatio, BaseRepairResources cost,
                                            double fullWaterCost) {
    }

    private record StoredRepairResource(int storedCount, double usage) {
    }

    public AutomaticRepairEstimate estimateAutomaticRepair(long now) {
        // No estimate is made when f_58857_ is null, when m_5776_ returns true, during a siege or
        // recovery, or before the recovery window ends.
        if (f_58857_ == null || f_58857_.m_5776_() || isSiege() || isRecovering()
                || now < getAutomaticRepairRecoveryUntilMillis()) {
            return new AutomaticRepairEstimate(false, 0, 0.0d);
        }
        double ratio = RaidSettings.getAutomaticRepairRatio();
        // Ticks are converted at 50 ms each, so 20 ticks become 1000 ms. The floor of 1 keeps the
        // result positive when the tick setting is zero.
        long interval = Math.max(1L, RaidSettings.getAutomaticRepairIntervalTicks() * 50L);
        if (ratio <= 0.0d) {
            return new AutomaticRepairEstimate(false, 0, 0.0d);
        }
        // Stock still available is the stored count minus the fractional usage already carried,
        // clamped at zero. Order is split logs, stone pebbles, scrap metal, water, matching used[]
        // below.
        double[] available = {
            Math.max(0.0d, storedSplitLogs - storedSplitLogUsage),
            Math.max(0.0d, storedStonePebbles - storedStonePebbleUsage),
            Math.max(0.0d, storedScrapMetal - storedScrapMetalUsage),
            Math.max(0.0d, getAvailableBasePumpWater() - concreteRepairWaterUsage)
        };
        ArrayList<AutomaticRepairCandidate> candidates = new ArrayList<>();
        double maxIntervals = 0.0d;
        for (BlockPos pos : damagedWipeBlocks) {
            // The base center's own position is skipped here and handled through the base center
            // path below.
            if (pos.equals(f_58858_)) {
                continue;
            }
            BuiltBlockHitPoints hitPoints = wipeBlocks.get(pos);
            if (hitPoints == null || !hitPoints.isDamaged()) {
                continue;
            }
            BlockState state = f_58857_.m_8055_(pos);
            // A block counts only if findAffordableAutomaticRepairPlan returns a plan for one
            // interval's repair, that is, maxHealth times ratio.
            if (findAffordableAutomaticRepairPlan(pos, state, hitPoints, hitPoints.getMaxHealth() * ratio) == null) {
                continue;
            }
            BaseRepairResources cost = BaseRepairCosts.getFullRepairCost(state).orElse(null);
            if (cost == null) {
                continue;
            }
            double missing = (hitPoints.getMaxHealth() - hitPoints.getHealth()) / hitPoints.getMaxHealth();
            // Only concrete blocks, slabs and stairs need water. A full repair costs the floored
            // product, so 5 per unit times a 1.5 multiplier gives 7.
            double water = state.m_60713_(AddonBlocks.CONCRETE_BLOCK.get()) || state.m_60713_(AddonBlocks.CONCRETE_SLAB.get())
                    || state.m_60713_(AddonBlocks.CONCRETE_STAIRS.get())
                    ? Math.floor(Configuration.SERVER_CONFIG.concretePlacementWaterPerUnit.get()
                            * RaidSettings.getBaseBlockRepairResourceMultiplier())
                    : 0.0d;
            candidates.add(new AutomaticRepairCandidate(hitPoints.getMaxHealth(), missing, cost, water));
            maxIntervals = Math.max(maxIntervals, missing / ratio);
        }
        // The base center is estimated only when no damaged built block qualified.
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
        // Bisects how many repair intervals the stored resources can fund. Thirty-two halvings of
        // [0, maxIntervals] leave low as the largest count found affordable for all four resources
        // at once.
        double low = 0.0d;
        double high = maxIntervals;
        for (int i = 0; i < 32; i++) {
            double intervals = (low + high) * 0.5d;
            double[] used = new double[4];
            for (AutomaticRepairCandidate candidate : candidates) {
                // Each candidate gains ratio per interval until its missing share runs out. With
                // ratio 0.1 and missingRatio 0.35, it stops contributing after 3.5 intervals.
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
        // An interval count this close to zero is treated as nothing affordable.
        if (low <= 1.0E-7d) {
            return new AutomaticRepairEstimate(false, 0, 0.0d);
        }
        double repairableHp = 0.0d;
        for (AutomaticRepairCandidate candidate : candidates) {
            repairableHp += candidate.maxHp() * Math.min(candidate.missingRatio(), ratio * low);
        }
        // Duration is the affordable interval count in milliseconds, rounded up. For example, 2.5
        // intervals of 1000 ms gives 2500 ms.
        return new AutomaticRepairEstimate(true, (long) Math.ceil(low * interval), repairableHp);
    }

    private static boolean hasEstimatedRepairCapacity(double used, double available) {
        // A resource that is not used never limits the estimate. Any use needs some positive
        // stock, and the 1.0E-7 tolerance absorbs rounding in the summed costs.
        return used <= 0.0d || available > 0.0d && used <= available + 1.0E-7d;
    }

    /**
     * When m_5776_ returns true, the synced client fields are returned. Otherwise the estimate is
     * recomputed against the wall clock on every call.
     */
    public boolean isAutomaticRepairActive() {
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
        if (plan == null || !hasAllRequiredRepairResourceTypes(plan.repairCost())
                || !canApplyStorageRepair(plan)) {
            return false;
        }
        double waterCost = getConcreteRepairWaterCost(plan);
        if (waterCost <= 0.0d) {
            return true;
        }
        // The carried fractional water plus this repair's cost gives the whole units charged now.
        // What is left over stays in concreteRepairWaterUsage for the next repair.
        int wholeWaterCost = getWholeRepairResourceUsage(concreteRepairWaterUsage + waterCost);
        // The pumps must hold at least one unit even when the whole amount rounds to zero.
        return hasWaterInBasePumps(Math.max(1, wholeWaterCost));
    }

    private boolean hasAllRequiredRepairResourceTypes(BaseRepairResources resources) {
        return (resources.splitLogs() <= 0.0d || storedSplitLogs > 0)
                && (resources.stonePebbles() <= 0.0d || storedStonePebbles > 0)
                && (resources.scrapMetal() <= 0.0d || storedScrapMetal > 0);
    }

    private boolean repairAutomaticallyWithStorage(@Nullable RepairPlan plan) {
        if (!canApplyAutomaticRepair(plan)) {
            return false;
        }
        double waterCost = getConcreteRepairWaterCost(plan);
        int wholeWaterCost = getWholeRepairResourceUsage(concreteRepairWaterUsage + waterCost);
        boolean repaired = repairWithStorage(plan, false);
        if (!repaired) {
            return false;
        }
        // Water is taken only after repairWithStorage succeeds, and only when at least one whole
        // unit is due.
        if (wholeWaterCost > 0 && !tryConsumeWaterFromBasePumps(wholeWaterCost, plan.firstPos())) {
            return false;
        }
        // Keeps the fraction not yet charged so repeated small repairs still add up to whole
        // units.
        concreteRepairWaterUsage = normalizeRepairResourceUsage(concreteRepairWaterUsage + waterCost
                - wholeWaterCost);
        m_6596_();
        return true;
    }

    /** 单格水泥类方块修复所需的水量，按修复比例折算。 */
    private double getConcreteRepairWaterCost(@Nullable RepairPlan plan) {
        // Only single concrete blocks cost water. Pair plans never do.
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
        // Water scales with the share of max health restored. A full cost of 8 with 25 of 100 HP
        // repaired gives 2.0.
        return fullCost * plan.repair() / maximum;
    }

    /** 按当前库存二分查找基地中心可负担的最大修复量。 */
    private double findAffordableBaseCenterStorageRepair(double maxRepair) {
        // Bisects the repair amount over 24 rounds. low takes plan.repair(), which is clamped to
        // the missing health, so the result never exceeds what the base center lacks.
        double low = 0.0d;
        double high = maxRepair;
        for (int i = 0; i < 24; i++) {
            double repair = (low + high) / 2.0d;
            BaseCenterRepairPlan plan = createBaseCenterRepairPlan(repair);
            if (plan == null || !canConsumeBaseCenterRepairResources(plan.repairCost())) {
                high = repair;
                continue;
            }
            low = plan.repair();
        }
        return low;
    }

    private boolean repairWithResources(@Nullable Player player, @Nullable RepairPlan plan, boolean sync) {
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
        if (f_58857_ == null || repair <= 0.0d) {
            return null;
        }
        return secondPos == null ? createSingleRepairPlan(pos, repair) : createPairRepairPlan(pos, secondPos, repair);
    }

    @Nullable
    private BaseCenterRepairPlan createBaseCenterRepairPlan(double repair) {
        if (f_58857_ == null || repair <= 0.0d || !canRepairBaseCenter()) {
            return null;
        }
        int maxHealth = getMaxHealth();
        double currentHealth = getBaseCenterHealth();
        // Repair is clamped to missing health and the full cost is scaled by its share. With max
        // 1000 and repair 250, a quarter of the full cost is charged.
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
        // Doors, sleeping bags and chests are repaired only as pairs through createPairRepairPlan,
        // so no single plan is made for them.
        if (state.m_60734_() instanceof DoorBlock) {
            return null;
        }
        if (getSleepingBagPair(pos, state) != null || getChestPair(pos, state) != null) {
            return null;
        }
        // Clamped to the missing health. A request larger than the damage is charged only for what
        // is restored.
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
        if (!canRepairWipeBlockPair(firstPos, secondPos, firstHitPoints, secondHitPoints)) {
            return null;
        }

        BlockState firstState = f_58857_.m_8055_(firstPos);
        BlockState secondState = f_58857_.m_8055_(secondPos);
        SleepingBagPair sleepingBag = getSleepingBagPair(firstPos, firstState);
        // Accepted only when firstPos is the foot and secondPos the head, so the same pair always
        // yields the same plan.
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

        // A door pair needs the same block type with firstPos as the lower half and secondPos as
        // the upper half.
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
        // Both halves are set to one shared health. The cost covers raising the weaker half,
        // relative to the smaller max. With healths 40 and 60, max 100 and a target of 70, the
        // ratio is 0.3.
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
        // Single plans add repair to the current health, while pair plans set both halves to
        // repairedHealth.
        if (plan.secondHitPoints() == null || plan.secondPos() == null) {
            // Destroy progress is read before health changes so updateRepairedBlockDamage can
            // compare old and new.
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
        // Scans every entry for the one whose positions include the repaired block.
        ConcreteWaterEntry entry = concreteWaterEntries.values().stream()
                .filter(candidate -> candidate.positions.contains(repairedPos))
                .findFirst()
                .orElse(null);
        // Only entries currently starved of water are reset. Others keep their schedule.
        if (entry == null || entry.waterStarvationStartTimestamp <= 0L) return;
        // The entry leaves the queue before its timestamps change so the heap ordering stays
        // valid. It is re-added once nextProcessingTimestamp holds the new value.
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
        if (!canConsumeBaseCenterRepairResources(resources)) {
            return false;
        }
        // Each resource is consumed only after all three passed the check, so partial deduction
        // does not happen here.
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
        // Costs at or below 1.0E-7 are treated as free and need no stock.
        if (cost <= 1.0E-7d) {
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
        if (cost <= 1.0E-7d) {
            return true;
        }
        // Items in the player's inventory count toward availability on top of stored items.
        int availableCount = storedCount + (player == null ? 0 : countInventoryItem(player, item));
        if (availableCount <= 0) {
            return false;
        }
        int wholeUsage = getWholeRepairResourceUsage(usage + cost);
        return wholeUsage <= availableCount;
    }

    private static StoredRepairResource consumeRepairResource(int storedCount, double usage, double cost) {
        if (cost <= 1.0E-7d) {
            // Even a free consumption passes usage through normalizeRepairResourceUsage.
            return new StoredRepairResource(storedCount, normalizeRepairResourceUsage(usage));
        }
        double totalUsage = usage + cost;
        // Whole units derived from carried usage plus cost leave storage. The remainder is carried
        // as usage.
        int consumedCount = getWholeRepairResourceUsage(totalUsage);
        return new StoredRepairResource(storedCount - consumedCount,
                normalizeRepairResourceUsage(totalUsage - consumedCount));
    }

    private record SleepingBagPair(BlockPos footPos, BlockPos headPos) {
    }

    private record ChestPair(BlockPos firstPos, BlockPos secondPos) {
    }
}
