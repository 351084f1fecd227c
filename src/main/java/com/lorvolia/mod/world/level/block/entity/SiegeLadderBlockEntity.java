/*
 * Server-side state for a siege ladder block, holding its hit points and a wall-clock decay that
 * eventually destroys it. When the ladder is placed, it must sit inside the claim box of a base
 * that is currently under siege, and a placer allowed to interact with that base is refused; any
 * refused ladder is removed at once. An accepted ladder records its target base and decay
 * timestamps. Health falls from direct hits and from periodic decay. Every change updates a 0–9
 * crack stage sent through RaidProgressSynchronizer, and health reaching zero breaks the block.
 * Loaded server instances are kept in a weak static set so configuration changes can rescale their
 * timers, and all state round-trips through NBT for saving and client updates.
 */
package com.lorvolia.mod.world.level.block.entity;

import com.lorvolia.mod.util.RealTimeUtil;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.level.raid.RaidProgressSynchronizer;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;
import com.lorvolia.mod.world.level.raid.timer.RaidTimerDurations;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SiegeLadderBlockEntity extends BlockEntity {
    private static final String HEALTH_TAG = "Health";
    private static final String MAX_HEALTH_TAG = "MaxHealth";
    private static final String TARGET_BASE_ID_TAG = "TargetBaseId";
    private static final String TARGET_BASE_CENTER_POS_TAG = "TargetBaseCenterPos";
    private static final String PLACED_TIMESTAMP_TAG = "PlacedTimestamp";
    private static final String DECAY_START_TIMESTAMP_TAG = "DecayStartTimestamp";
    private static final String LAST_DECAY_TIMESTAMP_TAG = "LastDecayTimestamp";
    private static final String DECAY_DELAY_DURATION_TAG = "DecayDelayDurationMillis";
    private static final String DECAY_DURATION_TAG = "DecayDurationMillis";

    /**
     * Weakly keyed so a ladder that is never explicitly removed can still be garbage-collected;
     * entries are added in onLoad only on the server, removed in setRemoved, and iterated by
     * rescaleLoadedTimers.
     */
    private static final java.util.Set<SiegeLadderBlockEntity> LOADED = Collections.newSetFromMap(new WeakHashMap<>());

    @Nullable
    private UUID targetBaseId;
    @Nullable
    private BlockPos targetBaseCenterPos;
    private double health;
    /**
     * Seeded from configuration at construction, then replaced by saved data in load and
     * re-checked against configuration on every decay pass.
     */
    private double maxHealth = RaidSettings.getSiegeLadderHitPoints();
    /**
     * All timestamps are epoch milliseconds from System.currentTimeMillis, and zero means "not set
     * yet", which ensureTimestamps fills in.
     */
    private long placedTimestamp;
    private long decayStartTimestamp;
    private long lastDecayTimestamp;
    private long decayDelayDurationMillis;
    private long decayDurationMillis;

    public SiegeLadderBlockEntity(BlockPos pos, BlockState state) {
        super(AddonBlockEntityTypes.SIEGE_LADDER.get(), pos, state);
        this.health = maxHealth;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SiegeLadderBlockEntity blockEntity) {
        // Independent of the decay schedule below, this re-sends the current crack stage whenever
        // the synchronizer asks for a refresh at this position.
        if (level instanceof ServerLevel serverLevel && RaidProgressSynchronizer.shouldRefresh(serverLevel, pos)) {
            blockEntity.broadcastCurrentBlockDamage();
        }

        // Decay checks are staggered by position so ladders don't all tick on the same game tick
        if (Math.floorMod(level.m_46467_() + pos.m_121878_(), RaidSettings.getSiegeLadderDecayIntervalTicks()) != 0) {
            return;
        }

        // tickDecay measures elapsed real time itself, so the interval only controls how often
        // damage is applied, not how much accumulates.
        blockEntity.tickDecay(System.currentTimeMillis());
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (!(this.f_58857_ instanceof ServerLevel)) {
            return;
        }

        LOADED.add(this);
        long now = System.currentTimeMillis();
        tickDecay(now);
        if (this.m_58901_() || health <= 0.0) {
            return;
        }

        RaidTimerDurations configured = RaidTimerDurations.capture();
        // Passing the same captured durations as both previous and updated aligns this ladder's
        // stored delay and decay lengths with the current configuration.
        rescaleConfiguredTimers(configured, configured, now);
        broadcastCurrentBlockDamage();
    }

    @Override
    public void m_7651_() {
        // Leaves the set first so a later configuration rescale no longer touches a removed
        // ladder.
        LOADED.remove(this);
        super.m_7651_();
    }

    public void initialize(UUID targetBaseId, BlockPos targetBaseCenterPos) {
        this.targetBaseId = targetBaseId;
        // An immutable copy is stored so later mutation of the caller's position cannot change the
        // target.
        this.targetBaseCenterPos = targetBaseCenterPos.m_7949_();
        // Starts the decay-delay clock from the moment the ladder is bound to its base.
        ensureTimestamps(System.currentTimeMillis());
        m_6596_();
        syncBlockEntityData();
    }

    public void placed(@Nullable LivingEntity placer) {
        if (!(this.f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }

        // The land owner at the ladder's position must be a LegacyBase; any other owner, or none,
        // rejects the placement.
        LegacyBase base = LevelExtension.getOrThrow(serverLevel)
                .getLandManager()
                .getLandOwnerAt(this.f_58858_)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
        if (base == null) {
            serverLevel.m_7471_(this.f_58858_, false);
            return;
        }

        // Players permitted to interact with the base cannot siege it; a null placer skips this
        // check.
        if (placer != null && base.isAllowedToInteract(placer.m_142081_())) {
            serverLevel.m_7471_(this.f_58858_, false);
            return;
        }

        BaseCenterBlockEntity baseCenter = serverLevel.m_141902_(base.getBlockPos(), AddonBlockEntityTypes.BASE_CENTER.get()).orElse(null);
        // Rejects the ladder unless the base center exists and is in siege mode, the ladder lies
        // inside the base claim box, and the ladder's state can survive at this position.
        if (baseCenter == null
                || !baseCenter.isSiege()
                || !BaseCenterBlockEntity.createClaimBox(serverLevel, base.getBlockPos()).m_71051_(this.f_58858_)
                || !m_58900_().m_60710_(serverLevel, this.f_58858_)) {
            serverLevel.m_7471_(this.f_58858_, false);
            return;
        }

        initialize(base.getId(), base.getBlockPos());
    }

    public void removed() {
        clearBlockDamage();
    }

    /**
     * Returns false when the hit is ignored (client side, non-positive damage, or already dead);
     * otherwise true, including when the hit destroys the ladder.
     */
    public boolean damage(double damage, @Nullable Entity source) {
        if (!(this.f_58857_ instanceof ServerLevel) || damage <= 0.0 || health <= 0.0) {
            return false;
        }

        // Pending decay is applied first so the hit lands on current health and the previous crack
        // stage reflects it.
        tickDecay(System.currentTimeMillis());
        int previousProgress = getDestroyProgress();
        health = Math.max(0.0, health - damage);
        if (health <= 0.0) {
            destroy(source);
        } else {
            updateBlockDamage(previousProgress);
            m_6596_();
            syncBlockEntityData();
        }
        return true;
    }

    public void sendBlockDamage(ServerPlayer player, ChunkPos chunkPos) {
        // Sends only to a player in this ladder's level who is receiving the chunk containing it.
        if (f_58857_ != player.m_183503_() || !new ChunkPos(f_58858_).equals(chunkPos)) {
            return;
        }
        int progress = getDestroyProgress();
        // A progress of -1 means undamaged, so nothing is sent; the block is also re-checked to
        // still be a siege ladder.
        if (progress >= 0 && f_58857_ != null && f_58857_.m_8055_(f_58858_).m_60713_(AddonBlocks.SIEGE_LADDER.get())) {
            RaidProgressSynchronizer.sendBlockDamage(player, f_58858_, progress);
        }
    }

    public double getHealth() {
        return Mth.m_14008_(health, 0.0, maxHealth);
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    private void tickDecay(long now) {
        if (!(this.f_58857_ instanceof ServerLevel) || now <= 0L) {
            return;
        }

        refreshConfiguredMaxHealth();
        ensureTimestamps(now);
        if (now <= decayStartTimestamp) {
            return;
        }

        // Counting from the later of the last decay and the decay start means no time spent in the
        // delay phase is ever charged.
        long previousTimestamp = Math.max(lastDecayTimestamp, decayStartTimestamp);
        long elapsedMillis = previousTimestamp > 0L && previousTimestamp < now ? now - previousTimestamp : 0L;
        if (elapsedMillis <= 0L) {
            return;
        }

        int previousProgress = getDestroyProgress();
        // A zero duration, for example from old saved data, would divide by zero below, so it is
        // re-read from configuration with a floor of 1 ms.
        if (decayDurationMillis <= 0L) {
            decayDurationMillis = Math.max(1L, RaidSettings.getSiegeLadderDecayDurationMillis());
        }

        // Full health drains over one decay duration; for example, max health 100, duration 600000
        // ms and 30000 ms elapsed gives 100*30000/600000 = 5 hit points.
        double decayDamage = maxHealth * elapsedMillis / decayDurationMillis;
        health = Math.max(0.0, health - decayDamage);
        lastDecayTimestamp = now;
        if (health <= 0.0) {
            destroy(null);
        } else {
            updateBlockDamage(previousProgress);
            m_6596_();
            syncBlockEntityData();
        }
    }

    /**
     * Fills only the fields still at zero, in dependency order: decay start derives from the
     * placed time, and last decay from decay start. For example, placed at T with a 60000 ms delay
     * gives start T+60000, and last decay becomes the earlier of now and that start.
     */
    private void ensureTimestamps(long now) {
        if (placedTimestamp <= 0L) {
            placedTimestamp = now;
        }
        if (decayStartTimestamp <= 0L) {
            decayDelayDurationMillis = RaidSettings.getSiegeLadderDecayDelayMillis();
            decayStartTimestamp = placedTimestamp + decayDelayDurationMillis;
        }
        if (lastDecayTimestamp <= 0L) {
            lastDecayTimestamp = Math.min(now, decayStartTimestamp);
        }
    }

    public static void rescaleLoadedTimers(RaidTimerDurations previous, RaidTimerDurations updated, long now) {
        // Iterates a snapshot so changes to the set during rescaling cannot disturb the loop.
        for (SiegeLadderBlockEntity ladder : List.copyOf(LOADED)) {
            ladder.rescaleConfiguredTimers(previous, updated, now);
        }
    }

    private void rescaleConfiguredTimers(RaidTimerDurations previous, RaidTimerDurations updated, long now) {
        ensureTimestamps(now);
        // Only a ladder still in its delay phase has that delay rescaled to the updated length;
        // the last-decay mark is then pinned to the new start, or now if earlier.
        if (now < decayStartTimestamp) {
            long oldDelay = decayDelayDurationMillis > 0L ? decayDelayDurationMillis : previous.siegeLadderDelayMillis();
            long start = placedTimestamp > 0L ? placedTimestamp : decayStartTimestamp - oldDelay;
            RealTimeUtil.TimerState timer = RealTimeUtil.rescaleTimer(start, decayStartTimestamp, updated.siegeLadderDelayMillis(), now);
            placedTimestamp = timer.startTimestamp();
            decayStartTimestamp = timer.endTimestamp();
            decayDelayDurationMillis = timer.durationMillis();
            lastDecayTimestamp = Math.min(now, decayStartTimestamp);
        }
        // The decay length is always replaced, with a floor of 1 ms to keep the division in
        // tickDecay defined.
        decayDurationMillis = Math.max(1L, updated.siegeLadderDecayMillis());
        if (now >= decayStartTimestamp) {
            // Once decay has begun, resetting the mark here means the next tickDecay charges only
            // time after this call, at the new rate.
            lastDecayTimestamp = now;
        }
        m_6596_();
        syncBlockEntityData();
    }

    private void refreshConfiguredMaxHealth() {
        double configuredMaxHealth = RaidSettings.getSiegeLadderHitPoints();
        if (configuredMaxHealth == maxHealth) {
            return;
        }

        // Keeps the same health fraction across a configuration change; for example, 30 of 50
        // becomes 0.6 of 100 = 60.
        double previousMaxHealth = Math.max(1.0, maxHealth);
        double healthRatio = Mth.m_14008_(health / previousMaxHealth, 0.0, 1.0);
        maxHealth = Math.max(1.0, configuredMaxHealth);
        health = Mth.m_14008_(healthRatio * maxHealth, 0.0, maxHealth);
        m_6596_();
        syncBlockEntityData();
    }

    private void destroy(@Nullable Entity source) {
        // Cracks are cleared before the block breaks, and the break happens only if the position
        // still holds a siege ladder; nothing drops, and the break is attributed to the source
        // entity.
        clearBlockDamage();
        health = 0.0;
        if (f_58857_ != null && f_58857_.m_8055_(f_58858_).m_60713_(AddonBlocks.SIEGE_LADDER.get())) {
            f_58857_.m_7740_(f_58858_, false, source, 512);
        }
        m_6596_();
    }

    private void updateBlockDamage(int previousProgress) {
        int progress = getDestroyProgress();
        // Broadcasts only when the stage changes, and a return to -1 clears the cracks for
        // clients.
        if (progress == previousProgress) {
            return;
        }
        if (progress >= 0) {
            broadcastBlockDamage(progress);
        } else {
            clearBlockDamage();
        }
    }

    private void broadcastBlockDamage(int progress) {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            RaidProgressSynchronizer.broadcastBlockDamage(serverLevel, f_58858_, progress);
        }
    }

    private void broadcastCurrentBlockDamage() {
        int progress = getDestroyProgress();
        if (progress >= 0) {
            broadcastBlockDamage(progress);
        }
    }

    private void clearBlockDamage() {
        if (f_58857_ instanceof ServerLevel serverLevel) {
            RaidProgressSynchronizer.broadcastBlockDamage(serverLevel, f_58858_, -1);
        }
    }

    /**
     * Maps missing health to a crack stage from 0 to 9, or -1 at full health. For example, 63 of
     * 100 gives 0.37, so stage 3; 0.5 of 100 gives 0.995, so stage 9.
     */
    private int getDestroyProgress() {
        double progress = 1.0 - getHealth() / Math.max(1.0, maxHealth);
        if (progress <= 0.0) {
            return -1;
        }
        return Mth.m_14045_((int) Math.floor(progress * 10.0), 0, 9);
    }

    private void syncBlockEntityData() {
        // Runs only on the server, where sending a block update makes clients request fresh data
        // for this entity.
        if (f_58857_ != null && !f_58857_.m_5776_()) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
        }
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);

        this.targetBaseId = tag.m_128403_(TARGET_BASE_ID_TAG) ? tag.m_128342_(TARGET_BASE_ID_TAG) : null;
        // NBT type 4 is a long tag and 99 matches any numeric tag; absent target fields load as
        // null.
        this.targetBaseCenterPos = tag.m_128425_(TARGET_BASE_CENTER_POS_TAG, 4)
                ? BlockPos.m_122022_(tag.m_128454_(TARGET_BASE_CENTER_POS_TAG))
                : null;
        this.maxHealth = tag.m_128425_(MAX_HEALTH_TAG, 99)
                ? Math.max(1.0, tag.m_128459_(MAX_HEALTH_TAG))
                : RaidSettings.getSiegeLadderHitPoints();
        this.health = tag.m_128425_(HEALTH_TAG, 99)
                ? Mth.m_14008_(tag.m_128459_(HEALTH_TAG), 0.0, maxHealth)
                : maxHealth;
        // Missing or negative timestamps become 0, which ensureTimestamps treats as unset.
        this.placedTimestamp = Math.max(0L, tag.m_128454_(PLACED_TIMESTAMP_TAG));
        this.decayStartTimestamp = Math.max(0L, tag.m_128454_(DECAY_START_TIMESTAMP_TAG));
        this.lastDecayTimestamp = Math.max(0L, tag.m_128454_(LAST_DECAY_TIMESTAMP_TAG));
        this.decayDelayDurationMillis = Math.max(0L, tag.m_128454_(DECAY_DELAY_DURATION_TAG));
        this.decayDurationMillis = Math.max(0L, tag.m_128454_(DECAY_DURATION_TAG));
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);

        // Null target fields are omitted, so load reads them back as null.
        if (targetBaseId != null) {
            tag.m_128362_(TARGET_BASE_ID_TAG, targetBaseId);
        }
        if (targetBaseCenterPos != null) {
            tag.m_128356_(TARGET_BASE_CENTER_POS_TAG, targetBaseCenterPos.m_121878_());
        }
        tag.m_128347_(HEALTH_TAG, health);
        tag.m_128347_(MAX_HEALTH_TAG, maxHealth);
        tag.m_128356_(PLACED_TIMESTAMP_TAG, placedTimestamp);
        tag.m_128356_(DECAY_START_TIMESTAMP_TAG, decayStartTimestamp);
        tag.m_128356_(LAST_DECAY_TIMESTAMP_TAG, lastDecayTimestamp);
        tag.m_128356_(DECAY_DELAY_DURATION_TAG, decayDelayDurationMillis);
        tag.m_128356_(DECAY_DURATION_TAG, decayDurationMillis);
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> m_183216_() {
        // The update packet carries the tag from getUpdateTag, which holds the full saved state,
        // so clients mirror health and timers.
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
        // Client-side updates are applied through the normal load path.
        m_142466_(tag);
    }
}
