package com.lorvolia.mod.world.level.block.entity;
import com.lorvolia.mod.util.RealTimeUtil;
import com.lorvolia.mod.world.entity.BouncingProjectile;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairResources;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BaseRemovalReason;
import com.lorvolia.mod.world.level.extension.BaseShieldType;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.level.raid.RaidProgressSynchronizer;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;
import com.lorvolia.mod.world.level.raid.timer.RaidTimerDurations;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.jetbrains.annotations.Nullable;

/**
 * Block entity at a base's center that tracks the base's built blocks and their hit points, its
 * own health, decay, and the siege, recovering and shield timers. Timers are kept both in game
 * ticks and in wall-clock milliseconds, at 50 ms per tick, and a zero end time means the timer is
 * not running.
 */
public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    /**
     * Caps how many decay queue entries are handled per tick. Entries not reached lose no decay,
     * because each position keeps its last processed tick.
     */
    public static final int MAX_DECAY_QUEUE_ENTRIES_PER_TICK = 128;
    private UUID baseId;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Map<BlockPos, BuiltBlockHitPoints> wipeBlocks = new HashMap<>();
    private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();
    private final ArrayDeque<BlockPos> decayQueue = new ArrayDeque<>();
    /**
     * Last decay tick applied to each position, so a position that waits in the queue for several
     * ticks catches up in one step.
     */
    private final Map<BlockPos, Integer> decayLastProcessedTicks = new HashMap<>();
    private final Set<UUID> siegeWarningRecipients = new HashSet<>();
    private double centerHealth = RaidSettings.getBaseCenterBaseHitPoints();
    private boolean centerDestroyedByDecay;
    private long lastSecureTransitionMillis;
    private int centerBlockDecayTicks;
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
    private long shieldExpiresAtMillis;
    private long shieldStartedAtMillis;
    private long shieldDurationMillis;
    private BaseShieldType activeShieldType = BaseShieldType.NORMAL;

    @Nullable
    private RepairPlan createAutomaticRepairPlan(BlockPos pos, BlockState state, BuiltBlockHitPoints hitPoints,
            double repair) {
        // A null result means this position makes no plan of its own, either because its partner
        // makes the plan or because the pair is not fully tracked.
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
            // Both halves receive the same repair, capped by the smaller of the two maximum
            // healths.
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
            // The pair is planned from its first position. The second position plans only when the
            // first half is undamaged.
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
            // When the upper half is not tracked, the lower half's maximum health is used for both
            // halves.
            return createRepairPlan(pos, upperPos, Math.min(repair,
                    Math.min(hitPoints.getMaxHealth(), wipeBlocks.getOrDefault(upperPos, hitPoints).getMaxHealth())));
        }
        return createRepairPlan(pos, null, repair);
    }

    private void tickSiegeStatus() {
        // Nothing to do when no siege end is recorded in either clock.
        if (f_58857_ == null || f_58857_.m_5776_() || siegeUntilGameTime == 0L && siegeUntilMillis == 0L) {
            return;
        }
        if (!isSiege()) {
            // Pending repair is applied before the siege fields are cleared.
            applyPendingAutomaticRepair(System.currentTimeMillis());
            // Recovering starts from the recorded end of the siege rather than from now, so time
            // spent while ticks were not running still counts.
            long expiredAtMillis = siegeUntilMillis > 0L ? siegeUntilMillis : System.currentTimeMillis();
            siegeUntilGameTime = 0L;
            siegeStartedAtMillis = 0L;
            siegeUntilMillis = 0L;
            siegeDurationMillis = 0L;
            siegeWarningRecipients.clear();
            startRecovering(expiredAtMillis);
            if (!isRecovering()) {
                // Recovering was skipped or had already run out. The base counts as secure from
                // when recovering would have ended, for example a siege ending at T with 600
                // recovering ticks gives T + 30,000 ms.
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
        // Skipped while a siege runs, so the siege expiry handles the handover into recovering
        // first.
        if (f_58857_ == null || f_58857_.m_5776_() || recoveringUntilGameTime == 0L && recoveringUntilMillis == 0L || isSiege()) {
            return;
        }
        if (!isRecovering()) {
            applyPendingAutomaticRepair(System.currentTimeMillis());
            // Uses the recorded end so the secure time is not pushed back by a late check.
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
        if (f_58857_ == null || f_58857_.m_5776_() || RaidSettings.getBaseRecoveringTicks() <= 0) {
            recoveringUntilGameTime = 0L;
            return;
        }
        // Game time is counted from now, while the millisecond window is counted from
        // startedAtMillis.
        recoveringUntilGameTime = f_58857_.m_46467_() + RaidSettings.getBaseRecoveringTicks();
        recoveringStartedAtMillis = startedAtMillis;
        recoveringDurationMillis = Math.max(0L, RaidSettings.getBaseRecoveringTicks()) * 50L;
        recoveringUntilMillis = startedAtMillis + recoveringDurationMillis;
        // If the whole window already lies in the past, recovering is dropped and the base goes
        // straight to secure.
        if (recoveringUntilMillis <= System.currentTimeMillis()) {
            recoveringUntilGameTime = 0L;
            recoveringUntilMillis = 0L;
            recoveringStartedAtMillis = 0L;
            recoveringDurationMillis = 0L;
        }
    }

    public void rescaleConfiguredTimers(RaidTimerDurations previous, RaidTimerDurations updated, long now) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }
        boolean changed = false;
        if (siegeUntilMillis > now) {
            // A zero stored duration falls back to the previous configured duration to rebuild the
            // start time.
            long oldDuration = siegeDurationMillis > 0L ? siegeDurationMillis : previous.siegeMillis();
            long start = siegeTimerStartedAtMillis > 0L ? siegeTimerStartedAtMillis : siegeUntilMillis - oldDuration;
            RealTimeUtil.TimerState timer = RealTimeUtil.rescaleTimer(start, siegeUntilMillis, updated.siegeMillis(), now);
            siegeTimerStartedAtMillis = timer.startTimestamp();
            siegeUntilMillis = timer.endTimestamp();
            siegeDurationMillis = timer.durationMillis();
            // Remaining milliseconds are rounded up to whole ticks. For example, 1,001 ms left
            // gives (1,001 + 49) / 50 = 21 ticks.
            siegeUntilGameTime = f_58857_.m_46467_() + Math.max(0L, siegeUntilMillis - now + 49L) / 50L;
            changed = true;
        }
        // Recovering is only rescaled outside a siege.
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
        // Beginner shields keep their current expiry when durations change.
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
        // Saves and syncs only when at least one timer moved.
        if (changed) {
            m_6596_();
            syncBlockEntityData();
        }
    }

    private void updateBlockDamage(BlockPos pos, BuiltBlockHitPoints hitPoints) {
        // A position that no longer holds a valid built block loses its damage display instead of
        // getting one.
        if (!isValidBaseBuiltBlock(pos)) {
            clearBlockDamage(pos);
            return;
        }
        if (f_58857_ instanceof ServerLevel serverLevel) {
            int progress = hitPoints.getDestroyProgress();
            // A negative progress shows no crack stage, so nothing is broadcast.
            if (progress >= 0) {
                damagedWipeBlocks.add(pos.m_7949_());
                RaidProgressSynchronizer.broadcastBlockDamage(serverLevel, pos, progress);
            }
        }
    }

    private void tickBaseCenterBlockDecay() {
        // The decay period is at least one tick, and targetTick never passes it.
        int totalTicks = Math.max(1, RaidSettings.getBaseCenterBlockDecayTicks());
        int targetTick = Math.min(totalTicks, centerBlockDecayTicks + 1);
        boolean changed = false;
        boolean progressChanged = false;
        // The queue is refilled from every tracked block once a full pass has drained it. Newly
        // seen positions start at the current tick, so they do not decay retroactively.
        if (decayQueue.isEmpty() && !wipeBlocks.isEmpty()) {
            decayQueue.addAll(wipeBlocks.keySet());
            for (BlockPos pos : wipeBlocks.keySet()) {
                decayLastProcessedTicks.putIfAbsent(pos, centerBlockDecayTicks);
            }
        }

        // Only a bounded slice of the queue is processed per tick; still-tracked positions are re-queued
        int queuedAtStart = decayQueue.size();
        // processCount is taken before the loop, so positions re-queued during this tick are not
        // handled twice in it.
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
        // With nothing left to decay, the counter restarts from zero.
        if (wipeBlocks.isEmpty()) {
            centerBlockDecayTicks = 0;
        }

        // Even without changes, the base center damage is resynced every 20 ticks.
        if (changed || progressChanged || centerBlockDecayTicks % 20 == 0) {
            updateBaseCenterDamage();
            m_6596_();
            syncBlockEntityData();
        }
    }

    private DecayTickResult tickBuiltBlockDecay(BlockPos pos, BuiltBlockHitPoints hitPoints, int targetTick, int totalTicks) {
        if (!isValidBaseBuiltBlock(pos)) {
            removeWipeBlockTracking(pos, hitPoints);
            return new DecayTickResult(true, false);
        }

        // A position already processed up to targetTick, such as the second half of a pair, is
        // left alone.
        int previousTick = Math.min(targetTick, decayLastProcessedTicks.getOrDefault(pos, centerBlockDecayTicks));
        if (previousTick >= targetTick) {
            return new DecayTickResult(false, false);
        }

        int previousProgress = hitPoints.getDestroyProgress();
        hitPoints.setHealth(getDecayedHealth(hitPoints.getHealth(), previousTick, targetTick, totalTicks));
        decayLastProcessedTicks.put(pos, targetTick);
        // When the decay period ends, the block is removed even if it still has health.
        if (hitPoints.isDestroyed() || targetTick >= totalTicks) {
            wipeBlocks.remove(pos);
            playerBlocks.remove(pos);
            // Removing the block also takes away the bonus it added to the base center's maximum
            // health.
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
        BuiltBlockHitPoints footHitPoints = wipeBlocks.get(sleepingBag.footPos());
        BuiltBlockHitPoints headHitPoints = wipeBlocks.get(sleepingBag.headPos());
        // When either half is missing or the pair is no longer valid, both halves stop being
        // tracked.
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
        // Both halves are set to the lower health, so the pair decays and breaks together.
        double synchronizedHealth = Math.min(footHitPoints.getHealth(), headHitPoints.getHealth());
        double decayedHealth = getDecayedHealth(synchronizedHealth, previousTick, targetTick, totalTicks);
        footHitPoints.setHealth(decayedHealth);
        headHitPoints.setHealth(decayedHealth);
        decayLastProcessedTicks.put(sleepingBag.footPos(), targetTick);
        // Both halves are marked as processed, so the other half's queue entry is a no-op in this
        // tick.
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
        // The divisor is at least 1, so there is no division by zero. For example, health 60 with
        // totalTicks 100, previousTick 40 and targetTick 50 gives 60 * 50 / 60 = 50, and reaching
        // totalTicks gives 0.
        int previousRemainingTicks = Math.max(1, totalTicks - previousTick);
        int targetRemainingTicks = Math.max(0, totalTicks - targetTick);
        return Math.max(0.0D, health * targetRemainingTicks / previousRemainingTicks);
    }

    private void startBaseCenterBlockDecay() {
        // Only resets when no decay is in progress, so a repeated call does not restart it.
        if (centerBlockDecayTicks <= 0) {
            centerBlockDecayTicks = 0;
            decayQueue.clear();
            decayLastProcessedTicks.clear();
        }
    }

    private void notifyDestructionProgress(boolean started, int ticks) {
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
        // A set, so a player holding several roles gets one message.
        Set<UUID> recipients = new HashSet<>();
        recipients.add(base.getOwnerId());
        recipients.addAll(base.getAdmins());
        recipients.addAll(base.getTrusted());
        recipients.addAll(base.getMembers());
        if (destructionProgressAttackerId != null) {
            recipients.add(destructionProgressAttackerId);
        }
        // Ticks are rounded up to whole minutes with a minimum of 1. For example, 1,201 ticks
        // gives 2, and 0 ticks gives 1.
        int minutes = Math.max(1, (ticks + 1200 - 1) / 1200);
        String key = started
                ? "message.tcdeuaddons.base_destruction.started"
                : "message.tcdeuaddons.base_destruction.cancelled";
        PlayerList playerList = serverLevel.m_142572_().m_6846_();
        for (UUID playerId : recipients) {
            ServerPlayer player = playerList.m_11259_(playerId);
            // Offline players are skipped.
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
        // A projectile is credited to the player who fired it. Projectiles from any other source,
        // and all other entities, give null.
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
        // Damage overlays are cleared before the base and its block disappear.
        clearBaseCenterDamage();
        wipeBlocks.keySet().forEach(this::clearBlockDamage);
        centerBlockDecayTicks = 0;
        if (f_58857_ instanceof ServerLevel serverLevel && baseId != null) {
            BaseRemovalReason reason = centerDestroyedByDecay ? BaseRemovalReason.DECAYED : BaseRemovalReason.RAID_DESTROYED;
            BaseManager.removeBase(serverLevel, baseId, reason, this);
            // baseId is cleared after removal, so a later call cannot remove the base again.
            baseId = null;
        }
        // The block is broken with the source entity, which is null for decay.
        f_58857_.m_7740_(f_58858_, false, source, 512);
    }

    private void updateBaseCenterDamage() {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            // Progress comes from the current health measured against the maximum, which includes
            // the bonuses from built blocks.
            int progress = BuiltBlockHitPoints.getDestroyProgress(centerHealth, getBaseCenterMaxHealth());
            RaidProgressSynchronizer.broadcastBlockDamage(serverLevel, f_58858_, progress);
        }
    }

    /**
     * secondPos and secondHitPoints are null for single blocks.
     */
    private record RepairPlan(BlockPos firstPos, @Nullable BlockPos secondPos, BuiltBlockHitPoints firstHitPoints,
            @Nullable BuiltBlockHitPoints secondHitPoints, double repair, double repairedHealth,
            BaseRepairResources repairCost) {
    }

    private record ChestPair(BlockPos firstPos, BlockPos secondPos) {
    }

    private record SleepingBagPair(BlockPos footPos, BlockPos headPos) {
    }

    private record DecayTickResult(boolean changed, boolean progressChanged) {
    }

}
