package com.lorvolia.mod.world.level.block.entity;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CConcretePlacementWaterPacket;
import com.lorvolia.mod.world.entity.LootBagEntity;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.extension.BaseRemovalReason;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.PacketDistributor;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    private UUID baseId;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Set<BlockPos> waterPumpPositions = new HashSet<>();
    private int reservedPlacementWater;
    private final Map<BlockPos, BuiltBlockHitPoints> wipeBlocks = new HashMap<>();
    private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();
    private final PriorityQueue<ConcreteWaterEntry> concreteWaterQueue = new PriorityQueue<>(Comparator.comparingLong(e -> e.nextProcessingTimestamp));
    private long lastConcreteWaterCheckGameTime;
    private int storedSplitLogs;
    private int storedStonePebbles;
    private int storedScrapMetal;
    private int storedNormalBaseShields;
    private int storedPremiumBaseShields;

    //Destruction and decay
    private void dropStoredResources(BaseRemovalReason reason) {
        if (!(f_58857_ instanceof ServerLevel)) return;
        if (!RaidServerConfig.DROP_BASE_CENTER_STORAGE_LOOT.get()) return;
        if (!shouldDropStoredResources(reason)) return;
        List<ItemStack> stacks = new ArrayList<>();
        addItemStacks(stacks, AddonItems.SPLIT_LOG.get(), storedSplitLogs);
        addItemStacks(stacks, AddonItems.STONE_PEBBLE.get(), storedStonePebbles);
        addItemStacks(stacks, AddonItems.SCRAP_METAL.get(), storedScrapMetal);
        addItemStacks(stacks, AddonItems.BASE_SHIELD_NORMAL.get(), storedNormalBaseShields);
        addItemStacks(stacks, AddonItems.BASE_SHIELD_PREMIUM.get(), storedPremiumBaseShields);

        if (stacks.isEmpty()) return;
        // One loot bag per 54 stacks
        for (int index = 0; index < stacks.size(); index += 54) {
            // For example, 200 split logs in stacks of 64 give 64, 64, 64 and 8. Sixty stacks
            // would give bags of 54 and 6.
            int end = Math.min(index + 54, stacks.size());
            ItemStack[] bagItems = stacks.subList(index, end).toArray(new ItemStack[0]);
            LootBagEntity.spawnFromContainer(f_58857_, f_58858_, Direction.NORTH, new SimpleContainer(bagItems));
        }
    }

    private static boolean shouldDropStoredResources(BaseRemovalReason reason) {
        return reason == BaseRemovalReason.RAID_DESTROYED
                || reason == BaseRemovalReason.DECAYED
                || reason == BaseRemovalReason.OWNER_BREAK
                || reason == BaseRemovalReason.PLAYER_BROKE
                || reason == BaseRemovalReason.BLOCK_REMOVED;
    }

    private static void addItemStacks(List<ItemStack> stacks, Item item, int amount) {
        // Negative counts give no stacks. A stack size of at least 1 keeps the loop finite.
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
        // Counts as a removal only when the position is loaded and no longer holds a base center.
        if (f_58857_ instanceof ServerLevel serverLevel && baseId != null && serverLevel.m_46805_(f_58858_)) {
            if (!serverLevel.m_8055_(f_58858_).m_60713_(AddonBlocks.BASE_CENTER.get())) {
                removed(BaseRemovalReason.BLOCK_REMOVED);
            }
        }

        super.m_7651_();
    }
    //Destruction and decay

    public void playerPlacedBlock(BlockPos... poss) {
        // Pending decay is applied before the block set changes.
        applyPendingBaseCenterDecayForServerState();
        boolean dirty = false;
        double centerMaxHealthDelta = 0D;

        for (BlockPos pos : poss) {
            BlockPos immutablePos = pos.m_7949_();
            // The center's own position and blocks that are not valid are untracked instead, and
            // their hit-point bonus is taken off the center.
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
            if (f_58857_.m_8055_(immutablePos).m_60713_(AddonBlocks.WATER_PUMP.get())) {
                waterPumpPositions.add(immutablePos);
            }
            clearBlockDamage(immutablePos);
            double blockMaxHealth = getBlockHitPoints(immutablePos);
            // Placing at an already tracked position resets it to full hit points and swaps its
            // bonus, so the bonus is never counted twice.
            BuiltBlockHitPoints previous = wipeBlocks.put(immutablePos, BuiltBlockHitPoints.create(blockMaxHealth));
            if (previous != null) {
                centerMaxHealthDelta -= getBaseCenterHitPointsBonus(previous);
            }
            centerMaxHealthDelta += RaidSettings.getBaseCenterHitPointsBonus(blockMaxHealth);
            dirty = true;
        }

        if (dirty) {
            // Center max health changes once, by the net delta of all positions.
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
        if (amount <= 0) return true;
        if (f_58857_ == null) return false;

        // All-or-nothing: nothing is drawn unless the full amount is available beyond
        // reservations.
        if (getAvailableBasePumpWater() < amount) {
            return false;
        }
        return consumeAvailableWaterFromBasePumps(amount, fromPos) == amount;
    }

    private int consumeAvailableWaterFromBasePumps(int maximumAmount, BlockPos fromPos) {
        if (maximumAmount <= 0 || f_58857_ == null) return 0;

        var orderedPumps = waterPumpPositions.stream()
                .filter(f_58857_::m_46805_)
                .map(f_58857_::m_7702_)
                .filter(WaterPumpBlockEntity.class::isInstance)
                .map(WaterPumpBlockEntity.class::cast)
                .peek(pump -> {
                    if (f_58857_ instanceof ServerLevel serverLevel) {
                        pump.applyRainCatchUp(serverLevel);
                    }
                })
                .filter(pump -> pump.getStoredWater() > 0)
                .sorted(Comparator.comparingDouble(pump -> pump.m_58899_().m_123331_(fromPos)))
                .toList();

        long available = Math.max(
                0L,
                orderedPumps.stream().mapToLong(WaterPumpBlockEntity::getStoredWater).sum() - reservedPlacementWater);
        // Reserved placement water is not available for use. The sum is clamped to int before
        // consuming.
        int amount = (int) Math.min(maximumAmount, Math.min(Integer.MAX_VALUE, available));
        int remaining = amount;
        for (WaterPumpBlockEntity pump : orderedPumps) {
            int toConsume = Math.min(remaining, pump.getStoredWater());
            // Stops at the first pump that refuses, so the return value counts only water actually
            // taken.
            if (toConsume <= 0 || pump.tryConsumeStoredWater(toConsume)) {
                remaining -= toConsume;
                if (remaining == 0) break;
            } else {
                break;
            }
        }

        int consumed = amount - remaining;
        if (consumed > 0) {
            syncAvailablePlacementWater();
        }
        return consumed;
    }

    public boolean hasWaterInBasePumps(int amount) {
        return amount <= 0 || getAvailableBasePumpWater() >= amount;
    }

    public boolean reservePlacementWater(int amount) {
        if (amount <= 0) return true;
        if (!hasWaterInBasePumps(amount)) return false;
        // A reservation lowers what getAvailableBasePumpWater reports and what consumption can
        // take until it is released.
        reservedPlacementWater += amount;
        syncAvailablePlacementWater();
        return true;
    }

    public void releasePlacementWater(int amount) {
        if (amount <= 0) return;
        // Releasing more than is reserved clamps at zero.
        reservedPlacementWater = Math.max(0, reservedPlacementWater - amount);
        syncAvailablePlacementWater();
    }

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
        int remaining = amount;
        for (WaterPumpBlockEntity pump : orderedPumps) {
            int before = pump.getStoredWater();
            pump.addStoredWater(remaining);
            // Only what each pump actually accepted is counted. Water beyond the capacity of all
            // pumps is discarded.
            remaining -= pump.getStoredWater() - before;
            if (remaining <= 0) break;
        }
    }

    public void trackConcreteWaterStructure(List<BlockPos> positions, int concreteUnitCount, long placementTimestamp) {
        if (positions.isEmpty() || concreteUnitCount <= 0) return;
        // Positions are made immutable and deduplicated. The first one becomes the map key.
        List<BlockPos> stablePositions = positions.stream()
                .map(BlockPos::m_7949_)
                .distinct()
                .toList();
        BlockPos mainPosition = stablePositions.get(0);
        // Any existing entry that contains the main position is replaced, not duplicated.
        removeConcreteWaterEntryContaining(mainPosition);
        long intervalMillis = getConcreteWaterIntervalMillis();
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
        // Checks are paced by game ticks, but due times use the wall clock. Time that passes while
        // the level is not ticking is still charged, because periods catch up.
        if (serverLevel.m_46467_() - lastConcreteWaterCheckGameTime < checkIntervalTicks) return;
        lastConcreteWaterCheckGameTime = serverLevel.m_46467_();

        long now = System.currentTimeMillis();
        int processed = 0;
        // The queue is ordered by nextProcessingTimestamp, so the first entry not yet due ends the
        // pass. At most 128 entries are handled per check.
        while (!concreteWaterQueue.isEmpty() && processed++ < 128) {
            ConcreteWaterEntry entry = concreteWaterQueue.peek();
            if (entry.nextProcessingTimestamp > now) break;

            concreteWaterQueue.poll();
            // Skips queued objects that are no longer the mapped entry for their main position.
            if (concreteWaterEntries.get(entry.mainPosition) != entry) continue;
            if (!isValidConcreteWaterEntry(entry)) {
                concreteWaterEntries.remove(entry.mainPosition);
                m_6596_();
                continue;
            }

            processConcreteWaterEntry(entry, now);
            // An entry is re-queued only after its timestamps change, so the heap order stays
            // valid. Processing can remove the entry when a block is destroyed, so it is re-queued
            // only if still mapped.
            if (concreteWaterEntries.containsKey(entry.mainPosition)) {
                concreteWaterQueue.add(entry);
            }
        }
    }

    private void processConcreteWaterEntry(ConcreteWaterEntry entry, long now) {
        long intervalMillis = getConcreteWaterIntervalMillis();
        double requiredWater = Math.max(0D, entry.concreteUnitCount * Configuration.SERVER_CONFIG.concreteWaterPerUnitPerInterval.get());
        // Counts the intervals owed, including the one now due. With a 60-minute interval
        // (3,600,000 ms) and now 7,500,000 ms past the due time, this is 7,500,000 / 3,600,000 =
        // 2, plus 1, so 3 periods.
        long periods = Math.max(0L, ((now - entry.nextWaterConsumptionTimestamp) / intervalMillis) + 1L);
        // Capped at Integer.MAX_VALUE so the int cast below stays in range.
        double exactRequiredWater = Math.min(Integer.MAX_VALUE, periods * requiredWater + entry.fractionalWaterUsage);
        // The tiny epsilon keeps floating-point error from flooring a whole unit away, so
        // 2.9999999999 counts as 3. The part below one unit is carried in fractionalWaterUsage.
        int waterToConsume = (int) Math.floor(exactRequiredWater + 1.0E-9D);

        long available = periods > 0 ? getAvailableBasePumpWater() : 0L;
        int consumed = periods > 0 && waterToConsume > 0 ? consumeAvailableWaterFromBasePumps(waterToConsume, entry.mainPosition) : 0;
        boolean hasEnoughWater = periods > 0
                && (waterToConsume > 0 ? consumed == waterToConsume : exactRequiredWater <= 0D || available > 0L);
        if (hasEnoughWater) {
            entry.nextWaterConsumptionTimestamp += periods * intervalMillis;
            entry.fractionalWaterUsage = exactRequiredWater - waterToConsume;
            m_6596_();
        } else if (consumed > 0 && requiredWater > 0D) {
            // Partial payment moves the due time forward only as far as the water covers. Paying 5
            // of 10 units per 60-minute interval buys 30 minutes. The carried fraction is dropped.
            long paidMillis = (long) Math.floor(consumed * (double) intervalMillis / requiredWater);
            entry.nextWaterConsumptionTimestamp += paidMillis;
            entry.fractionalWaterUsage = 0D;
            m_6596_();
        }
        double unpaidWater = hasEnoughWater ? 0D : exactRequiredWater - consumed;
        if (periods > 0 && unpaidWater <= 0D) {
            // Once fully paid, all starvation state resets and the next check is the next due
            // time.
            entry.nextProcessingTimestamp = entry.nextWaterConsumptionTimestamp;
            entry.waterStarvationStartTimestamp = 0L;
            entry.lastWaterDamageTimestamp = 0L;
            entry.fractionalWaterDamage = 0D;
            m_6596_();
            return;
        }

        if (entry.waterStarvationStartTimestamp <= 0) {
            long waterDeficitMillis = requiredWater <= 0D
                    ? 0L
                    : (long) Math.ceil(unpaidWater * intervalMillis / requiredWater);
            entry.waterStarvationStartTimestamp = Math.max(0L, now - waterDeficitMillis);
            entry.lastWaterDamageTimestamp = entry.waterStarvationStartTimestamp;
        }
        // While the base center has no health, no damage is dealt. The damage clock is moved to
        // now, so this time is never charged later.
        if (getBaseCenterHealth() <= 0.0D) {
            entry.lastWaterDamageTimestamp = now;
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            m_6596_();
            return;
        }
        // If any position is unloaded, only a retry is set. lastWaterDamageTimestamp stays put, so
        // the missed time is charged once all positions are loaded.
        if (!entry.positions.stream().allMatch(pos -> f_58857_.m_46805_(pos))) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            return;
        }

        long elapsedSinceDamage = Math.max(0L, now - entry.lastWaterDamageTimestamp);
        if (elapsedSinceDamage <= 0L) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            return;
        }
        long starvationDestroyDurationMillis = TimeUnit.HOURS.toMillis(
                Configuration.SERVER_CONFIG.concreteWaterStarvationDestroyHours.get());
        // The first tracked position's hit points set the damage for the whole structure, and
        // every position takes the same amount.
        BuiltBlockHitPoints hitPoints = entry.positions.stream()
                .map(wipeBlocks::get).filter(Objects::nonNull).findFirst().orElse(null);
        if (hitPoints == null) {
            entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
            return;
        }
        // A starving block loses its full max health over the configured destroy hours. With max
        // health 100 over 24 hours, a 10-second step deals 100 * 10,000 / 86,400,000 ≈ 0.0116.
        // That floors to 0 and is carried in fractionalWaterDamage until whole points build up.
        double exactWaterDamage = hitPoints.getMaxHealth()
                * elapsedSinceDamage / starvationDestroyDurationMillis
                + entry.fractionalWaterDamage;
        double waterDamage = Math.floor(exactWaterDamage);
        entry.fractionalWaterDamage = exactWaterDamage - waterDamage;
        for (BlockPos pos : entry.positions) {
            applyWaterStarvationDamage(pos, waterDamage);
        }
        entry.lastWaterDamageTimestamp = now;
        entry.nextProcessingTimestamp = getConcreteStarvationRetryTimestamp(now);
        m_6596_();
    }

    private static long getConcreteStarvationRetryTimestamp(long now) {
        // Guards the 10-second retry against long overflow.
        return now > Long.MAX_VALUE - 10_000L ? Long.MAX_VALUE : now + 10_000L;
    }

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
        if (hitPoints == null || !isValidBaseBuiltBlock(pos)) return;
        if (damage <= 0D) return;
        hitPoints.damage(damage);

        if (hitPoints.isDestroyed()) {
            wipeBlocks.remove(pos);
            playerBlocks.remove(pos);
            // This also drops the concrete entry now being processed when one of its blocks
            // breaks.
            removeConcreteWaterEntryContaining(pos);
            adjustBaseCenterHealthForMaxHealthChange(-getBaseCenterHitPointsBonus(hitPoints));
            clearBlockDamage(pos);
            updateBaseCenterDamage();
            // Tracking and center health are updated before the block is destroyed without drops.
            f_58857_.m_7740_(pos, false, null, 512);
        } else {
            updateBlockDamage(pos, hitPoints);
        }
        syncBlockEntityData();
    }

    private boolean isValidConcreteWaterEntry(ConcreteWaterEntry entry) {
        // An entry stays valid only while every one of its positions is still a tracked player
        // block.
        return entry.positions.stream().allMatch(playerBlocks::contains);
    }

    private static long getConcreteWaterIntervalMillis() {
        return TimeUnit.MINUTES.toMillis(Configuration.SERVER_CONFIG.concreteWaterIntervalMinutes.get());
    }

    public void playerRemovedBlock(BlockPos... poss) {
        // Pending decay is applied before any block is untracked.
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
}
