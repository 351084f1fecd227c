package com.lorvolia.mod.world.level.block.entity;

import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.data.SleepingBagData;
import com.lorvolia.mod.network.PacketChannel;
import com.lorvolia.mod.network.packets.S2CBaseCenterRuntimePacket;
import com.lorvolia.mod.tags.AddonBlockTags;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.BaseChestBlock;
import com.lorvolia.mod.world.level.extension.BaseShieldType;
import com.lorvolia.mod.world.level.extension.ShieldActivationEntry;
import com.lorvolia.mod.world.level.raid.RaidProgressSynchronizer;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.network.PacketDistributor;
import org.jetbrains.annotations.Nullable;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    private GameProfile ownerId;
    private UUID baseId;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final java.util.Map<BlockPos, BuiltBlockHitPoints> wipeBlocks = new HashMap<>();
    private final Set<BlockPos> damagedWipeBlocks = new HashSet<>();
    private final Map<BlockPos, Integer> decayLastProcessedTicks = new HashMap<>();
    /**
     * Starts at the configured base hit points, before any tracked block adds its bonus.
     */
    private double centerHealth = RaidSettings.getBaseCenterBaseHitPoints();
    /**
     * Stays -1 until the client receives a synced total, and only values above zero are used.
     */
    private double clientSyncedTotalHealth = -1.0D;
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
    /**
     * Storage starts with 20 unlocked rows.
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
    private final ArrayList<ShieldActivationEntry> shieldActivationHistory = new ArrayList<>();
    private BaseShieldType activeShieldType = BaseShieldType.NORMAL;

    public record AutomaticRepairEstimate(boolean active, long estimatedDurationMillis, double repairableHp) {
    }

    private record SleepingBagPair(BlockPos footPos, BlockPos headPos) {
    }

    private record ChestPair(BlockPos firstPos, BlockPos secondPos) {
    }

    private void sendBaseCenterDamage(ServerPlayer player) {
        int progress = BuiltBlockHitPoints.getDestroyProgress(this.centerHealth, this.getBaseCenterMaxHealth());
        // A negative progress value means no damage overlay is sent.
        if (progress >= 0 && this.f_58857_ != null && !this.f_58857_.m_8055_(this.f_58858_).m_60795_())
            RaidProgressSynchronizer.sendBlockDamage(player, this.f_58858_, progress);
    }

    private void clearBaseCenterDamage() {
        // Progress -1 is broadcast to clear the overlay for all players.
        if (this.f_58857_ instanceof ServerLevel serverLevel)
            RaidProgressSynchronizer.broadcastBlockDamage(serverLevel, this.f_58858_, -1);
    }

    private void sendBlockDamage(ServerPlayer player, BlockPos pos, BuiltBlockHitPoints hitPoints) {
        int progress = hitPoints.getDestroyProgress();
        if (progress >= 0 && this.isValidBaseBuiltBlock(pos))
            RaidProgressSynchronizer.sendBlockDamage(player, pos, progress);
    }

    private void clearBlockDamage(BlockPos pos) {
        // Clearing damage also drops the position from the damaged set and the decay bookkeeping,
        // so stale entries do not outlive the overlay.
        this.damagedWipeBlocks.remove(pos);
        this.decayLastProcessedTicks.remove(pos);
        if (this.f_58857_ instanceof ServerLevel serverLevel)
            RaidProgressSynchronizer.broadcastBlockDamage(serverLevel, pos, -1);
    }

    private double getBaseCenterMaxHealth() {
        // On the client, the total synced from the server takes priority. The initial -1 means
        // nothing has been synced yet, so the local estimate is used until then.
        if (this.f_58857_ != null && this.f_58857_.m_5776_() && this.clientSyncedTotalHealth > 0.0D)
            return this.clientSyncedTotalHealth;
        double maxHealth = RaidSettings.getBaseCenterBaseHitPoints();
        for (Map.Entry<BlockPos, BuiltBlockHitPoints> entry : this.wipeBlocks.entrySet()) {
            BlockPos pos = entry.getKey();
            // A tracked block leaves the total only when the level passes the m_46805_ check for
            // its position and the block is no longer a valid built block. With no level, or when
            // that check fails, its bonus still counts.
            if (this.f_58857_ == null || !this.f_58857_.m_46805_(pos) || this.isValidBaseBuiltBlock(pos))
                maxHealth += this.getBaseCenterHitPointsBonus(entry.getValue());
        }
        // Never below 1, which keeps progress ratios from dividing by zero.
        return Math.max(1.0D, maxHealth);
    }

    /**
     * Unlike getBaseCenterMaxHealth, this counts every tracked block without checking the world.
     */
    private double getTrackedBaseCenterMaxHealth() {
        double maxHealth = RaidSettings.getBaseCenterBaseHitPoints();
        for (BuiltBlockHitPoints hitPoints : this.wipeBlocks.values())
            maxHealth += this.getBaseCenterHitPointsBonus(hitPoints);
        return Math.max(1.0D, maxHealth);
    }

    private double getBaseCenterHitPointsBonus(BuiltBlockHitPoints hitPoints) {
        return RaidSettings.getBaseCenterHitPointsBonus(hitPoints.getMaxHealth());
    }

    private void adjustBaseCenterHealthForMaxHealthChange(double maxHealthDelta) {
        if (maxHealthDelta == 0.0D)
            return;
        // A destroyed center does not regain health from newly tracked blocks
        if (this.centerHealth <= 0.0D && maxHealthDelta > 0.0D)
            return;
        // Health is clamped to the range from zero to the new maximum. For example, health 50 of
        // 100 after losing a 20 bonus becomes 30 of 80. A positive delta raises current health by
        // the same amount.
        this.centerHealth = Mth.m_14008_(this.centerHealth + maxHealthDelta, 0.0D, this.getBaseCenterMaxHealth());
    }

    private double getBlockHitPoints(BlockPos pos) {
        return this.f_58857_ == null ? RaidSettings.getDefaultBlockHitPoints()
                : RaidSettings.getBlockHitPoints(this.f_58857_.m_8055_(pos));
    }

    private static String formatHitPoints(double current, double max) {
        return formatHitPointValue(current) + "/" + formatHitPointValue(max);
    }

    private static String formatHitPointValue(double value) {
        // Values within 0.001 of a whole number print without decimals, and all others print two
        // places. For example, (12.0004, 40.5) formats as "12/40.50".
        if (Math.abs(value - Math.rint(value)) < 0.001D)
            return Long.toString(Math.round(value));
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private boolean isValidBaseBuiltBlock(BlockPos pos) {
        return this.f_58857_ != null && this.isValidBaseBuiltBlock(pos, this.f_58857_.m_8055_(pos));
    }

    private boolean isValidBaseBuiltBlock(BlockPos pos, BlockState state) {
        // The center's own position never counts as a built block, and neither does any state
        // outside the BASE_BUILT_BLOCKS tag.
        if (pos.equals(this.f_58858_) || state.m_60795_() || !state.m_204336_(AddonBlockTags.BASE_BUILT_BLOCKS))
            return false;
        // A sleeping bag counts only when SleepingBagData has it registered at this position.
        if (isSleepingBagState(state))
            return this.isRegisteredSleepingBag(pos);
        return true;
    }

    private void removeWipeBlockTracking(BlockPos pos, BuiltBlockHitPoints hitPoints) {
        // Runs before any map or health change, so it still sees the tracked set as it was before
        // this removal.
        this.applyPendingBaseCenterDecayForServerState();
        BuiltBlockHitPoints removedHitPoints = this.wipeBlocks.remove(pos);
        this.playerBlocks.remove(pos);
        this.removeConcreteWaterEntryContaining(pos);
        // Health and overlay change only when the block was actually tracked. The block entity is
        // still marked and synced either way.
        if (removedHitPoints != null) {
            this.adjustBaseCenterHealthForMaxHealthChange(-this.getBaseCenterHitPointsBonus(removedHitPoints));
            this.clearBlockDamage(pos);
            this.updateBaseCenterDamage();
        }
        this.m_6596_();
        this.syncBlockEntityData();
    }

    private void destroySleepingBag(SleepingBagPair sleepingBag, @Nullable Entity source) {
        this.applyPendingBaseCenterDecayForServerState();
        double centerMaxHealthDelta = 0.0D;
        // Both halves are dropped from tracking and health before the world blocks are destroyed.
        // Any lookup made while they break finds no entry for these positions.
        BuiltBlockHitPoints footHitPoints = this.wipeBlocks.remove(sleepingBag.footPos());
        if (footHitPoints != null)
            centerMaxHealthDelta -= this.getBaseCenterHitPointsBonus(footHitPoints);
        BuiltBlockHitPoints headHitPoints = this.wipeBlocks.remove(sleepingBag.headPos());
        if (headHitPoints != null)
            centerMaxHealthDelta -= this.getBaseCenterHitPointsBonus(headHitPoints);
        this.playerBlocks.remove(sleepingBag.footPos());
        this.playerBlocks.remove(sleepingBag.headPos());
        // The bonuses of both halves are applied as one delta, so the clamp runs once against the
        // final maximum.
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
        if (this.f_58857_ instanceof ServerLevel serverLevel)
            return SleepingBagData.get(serverLevel.m_142572_()).isSleepingBagAt(serverLevel.m_46472_(), pos);
        // Without a server level there is no registry to consult, so every sleeping-bag state is
        // accepted.
        return true;
    }

    @Nullable
    private SleepingBagPair getSleepingBagPair(BlockPos pos, BlockState state) {
        if (!isSleepingBagState(state))
            return null;

        Direction facing = state.m_61143_(BedBlock.f_54117_);
        // A head half resolves to the same foot and head as its own foot half, so either position
        // yields an equal record. The pair is rejected unless both halves agree.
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
        // The partner's type must be the counterpart of this half's type, not the same side.
        if (partnerState.m_61143_(BaseChestBlock.TYPE) != state.m_61143_(BaseChestBlock.TYPE).m_61486_())
            return null;
        if (partnerState.m_61143_(BaseChestBlock.FACING) != state.m_61143_(BaseChestBlock.FACING))
            return null;
        // The partner must point back at this position, so a chest that only one side claims is
        // not treated as a pair.
        if (!pos.equals(partnerPos.m_142300_(BaseChestBlock.getConnectedDirection(partnerState))))
            return null;

        // The LEFT half is always firstPos, so both halves produce the same ordering.
        return state.m_61143_(BaseChestBlock.TYPE) == ChestType.LEFT ? new ChestPair(pos, partnerPos)
                : new ChestPair(partnerPos, pos);
    }

    /**
     * Both halves must be sleeping-bag parts of the right kind with the same facing, and the head
     * must sit directly ahead of the foot.
     */
    private boolean isSleepingBagPair(BlockPos footPos, BlockPos headPos) {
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
        // Paired blocks share one repair ratio, reported only on the primary half (sleeping-bag
        // foot, chest first half, lower door). The other half returns 0, so a pair is never
        // counted twice. The shared ratio is the larger missing ratio of the two halves.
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

        // For doors, the lower half carries the repair. The upper half is combined only when it is
        // the same block and is marked UPPER.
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
        // The tag is built and sent only when that list is non-empty. Otherwise the row unlock in
        // createRuntimeSyncTag does not run from here. Recipients are clients tracking this
        // center's chunk.
        if (this.f_58857_ instanceof ServerLevel serverLevel
                && !serverLevel.m_142572_().m_6846_().m_11314_().isEmpty())
            PacketChannel.PLAY.getSimpleChannel().send(
                    PacketDistributor.TRACKING_CHUNK.with(() -> serverLevel.m_46745_(this.f_58858_)),
                    new S2CBaseCenterRuntimePacket(this.f_58858_, this.createRuntimeSyncTag()));
    }

    private CompoundTag createRuntimeSyncTag() {
        // Building the sync tag also unlocks storage rows, so every sync can change
        // unlockedBaseStorageRows before it is written.
        this.unlockBaseStorageRowsForCurrentMaxHealth();
        CompoundTag tag = new CompoundTag();
        // The repair estimate uses wall-clock time, like the other millisecond fields here, while
        // the UntilGameTime fields use game time.
        AutomaticRepairEstimate automaticRepair = this.estimateAutomaticRepair(System.currentTimeMillis());
        if (this.ownerId != null)
            tag.m_128365_("Owner", NbtUtils.m_129230_(new CompoundTag(), this.ownerId));
        if (this.baseId != null)
            tag.m_128362_("BaseId", this.baseId);
        tag.m_128347_("CenterHealth", this.getBaseCenterHealth());
        // Clients store this as their synced total health.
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

        // Only damaged blocks are sent, each with its position packed into a long beside its saved
        // hit points.
        ListTag damaged = new ListTag();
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
}
