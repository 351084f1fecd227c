package com.lorvolia.mod.world.level.block.entity;

import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.world.inventory.BaseMenu;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairResources;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BaseShieldType;
import com.lorvolia.mod.world.level.extension.ShieldActivationEntry;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {

    private GameProfile ownerId;
    private @Nullable UUID baseId;
    private final Set<BlockPos> playerBlocks = new HashSet<>();
    private final Map<BlockPos, BuiltBlockHitPoints> wipeBlocks = new HashMap<>();
    private final Map<BlockPos, ConcreteWaterEntry> concreteWaterEntries = new HashMap<>();
    private double centerHealth = RaidSettings.getBaseCenterBaseHitPoints();
    private boolean centerDestroyedByDecay;
    private long offlineRaidProtectionSinceMillis;
    private boolean offlineRaidProtectionActive;
    private int centerBlockDecayTicks;
    private long lastDecayUpdateTimestamp;
    private long lastAutomaticRepairUpdateTimestamp;
    private long baseCenterRaidDamageSequence;
    private @Nullable UUID destructionProgressAttackerId;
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
    // 屏障激活记录（时间戳与每周成本）。
    private final java.util.ArrayList<ShieldActivationEntry> shieldActivationHistory = new java.util.ArrayList<>();
    private BaseShieldType activeShieldType = BaseShieldType.NORMAL;

    /**
     * Storage is filled in a fixed order: split logs first, then stone pebbles, then scrap metal.
     * Each resource may use only the slots left by the ones before it, so when space runs short
     * the later resources are cut first. Reordering these steps changes which resource loses
     * items.
     */
    private void clampBaseStorage() {
        int remainingSlots = getBaseStorageMaxSlots();
        this.storedSplitLogs = clampBaseStorageCount(this.storedSplitLogs, remainingSlots);
        remainingSlots -= getBaseStorageSlotCount(this.storedSplitLogs);
        this.storedStonePebbles = clampBaseStorageCount(this.storedStonePebbles, remainingSlots);
        remainingSlots -= getBaseStorageSlotCount(this.storedStonePebbles);
        this.storedScrapMetal = clampBaseStorageCount(this.storedScrapMetal, remainingSlots);
    }

    /**
     * A count of zero or less, or no free slots, gives 0. Otherwise the count is capped at 64
     * items per slot. For example, 500 items with 3 free slots becomes 192, and 100 items with 3
     * free slots stays 100.
     */
    private static int clampBaseStorageCount(int count, int availableSlots) {
        if (count <= 0 || availableSlots <= 0) {
            return 0;
        }

        return Math.min(count, availableSlots * 64);
    }

    /**
     * Reads compound entries only (tag type 10). Loading stops once 6858 wipe blocks are held, and
     * any later entries are dropped. The map is not cleared first. A repeated position overwrites
     * the earlier hit points without raising the count. Every loaded wipe block is also added to
     * the player blocks.
     */
    private void loadWipeBlocks(CompoundTag tag, String tagName) {
        ListTag blocks = tag.m_128437_(tagName, 10);
        for (int i = 0; i < blocks.size() && this.wipeBlocks.size() < 6858; i++) {
            CompoundTag blockTag = blocks.m_128728_(i);
            BlockPos pos = readBlockPos(blockTag);
            this.wipeBlocks.put(pos, BuiltBlockHitPoints.load(blockTag));
            this.playerBlocks.add(pos);
        }
    }

    /**
     * Prefers the packed long "Pos" (tag type 4) that this class writes. Otherwise it falls back
     * to separate int "x", "y" and "z" keys, and any absent key reads as 0.
     */
    private static BlockPos readBlockPos(CompoundTag tag) {
        if (tag.m_128425_("Pos", 4)) {
            return BlockPos.m_122022_(tag.m_128454_("Pos"));
        }
        return new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
    }

    /**
     * Stored rows are unlocked before anything is written, so "UnlockedRows" already reflects the
     * tracked max health. Saving therefore changes state and is not a pure read.
     */
    @Override
    public void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        unlockBaseStorageRowsForTrackedMaxHealth();

        if (this.ownerId != null) {
            tag.m_128365_("Owner", NbtUtils.m_129230_(new CompoundTag(), this.ownerId));
        }
        if (this.baseId != null) {
            tag.m_128362_("BaseId", this.baseId);
        }

        ListTag blocks = new ListTag();
        for (BlockPos blockPos : this.playerBlocks) {
            CompoundTag blockTag = new CompoundTag();
            blockTag.m_128356_("Pos", blockPos.m_121878_());
            blocks.add(blockTag);
        }
        tag.m_128365_("PlayerBlocks", blocks);
        // Clamped only in the written copy. The field itself keeps whatever value it has.
        tag.m_128347_("CenterHealth", Mth.m_14008_(this.centerHealth, 0.0D, getTrackedBaseCenterMaxHealth()));
        tag.m_128405_("CenterBlockDecayTicks", this.centerBlockDecayTicks);
        tag.m_128379_("CenterDestroyedByDecay", this.centerDestroyedByDecay);
        tag.m_128356_("LastDecayUpdateTimestamp", this.lastDecayUpdateTimestamp);
        tag.m_128356_("LastAutomaticRepairTimestamp", this.lastAutomaticRepairUpdateTimestamp);
        tag.m_128356_("BaseCenterRaidDamageSequence", this.baseCenterRaidDamageSequence);
        if (this.destructionProgressAttackerId != null) {
            tag.m_128362_("DestructionProgressAttacker", this.destructionProgressAttackerId);
        }
        tag.m_128356_("SiegeUntilGameTime", this.siegeUntilGameTime);
        tag.m_128356_("RecoveringUntilGameTime", this.recoveringUntilGameTime);
        tag.m_128356_("SiegeStartedAtMillis", this.siegeStartedAtMillis);
        tag.m_128356_("SiegeUntilMillis", this.siegeUntilMillis);
        tag.m_128356_("SiegeDurationMillis", this.siegeDurationMillis);
        tag.m_128356_("SiegeTimerStartedAtMillis", this.siegeTimerStartedAtMillis);
        tag.m_128356_("RecoveringStartedAtMillis", this.recoveringStartedAtMillis);
        tag.m_128356_("RecoveringUntilMillis", this.recoveringUntilMillis);
        tag.m_128356_("RecoveringDurationMillis", this.recoveringDurationMillis);
        tag.m_128356_("OfflineRaidProtectionSince", offlineRaidProtectionSinceMillis);
        tag.m_128379_("OfflineRaidProtectionActive", offlineRaidProtectionActive);
        CompoundTag storageTag = new CompoundTag();
        storageTag.m_128405_("SplitLogs", this.storedSplitLogs);
        storageTag.m_128405_("StonePebbles", this.storedStonePebbles);
        storageTag.m_128405_("ScrapMetal", this.storedScrapMetal);
        storageTag.m_128405_("UnlockedRows", this.unlockedBaseStorageRows);
        storageTag.m_128347_("PendingSplitLogUsage", this.storedSplitLogUsage);
        storageTag.m_128347_("PendingStonePebbleUsage", this.storedStonePebbleUsage);
        storageTag.m_128347_("PendingScrapMetalUsage", this.storedScrapMetalUsage);
        storageTag.m_128347_("PendingConcreteRepairWaterUsage", this.concreteRepairWaterUsage);
        tag.m_128365_("Storage", storageTag);

        CompoundTag shieldStorageTag = new CompoundTag();
        shieldStorageTag.m_128405_("NormalBaseShields", this.storedNormalBaseShields);
        shieldStorageTag.m_128405_("PremiumBaseShields", this.storedPremiumBaseShields);
        tag.m_128365_("ShieldStorage", shieldStorageTag);
        tag.m_128356_("ShieldExpiresAtMillis", this.shieldExpiresAtMillis);
        tag.m_128356_("ShieldStartedAtMillis", this.shieldStartedAtMillis);
        tag.m_128356_("ShieldDurationMillis", this.shieldDurationMillis);
        // Saved by the constant's name, so renaming a BaseShieldType constant changes what gets
        // written.
        tag.m_128359_("ActiveShieldType", this.activeShieldType.name());
        ListTag activationHistory = new ListTag();
        for (ShieldActivationEntry entry : shieldActivationHistory) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128356_("Timestamp", entry.timestamp());
            entryTag.m_128405_("WeeklyCost", entry.weeklyCost());
            activationHistory.add(entryTag);
        }
        tag.m_128365_("ShieldActivationHistory", activationHistory);

        ListTag wipeBlocks = new ListTag();
        // HashMap iteration order is unspecified, so the list order can differ between saves. Each
        // position here is also written again under "PlayerBlocks".
        this.wipeBlocks.forEach((wipePos, hitPoints) -> {
            CompoundTag wipeTag = new CompoundTag();
            wipeTag.m_128356_("Pos", wipePos.m_121878_());
            hitPoints.save(wipeTag);
            wipeBlocks.add(wipeTag);
        });
        tag.m_128365_("WipeBlocks", wipeBlocks);

        ListTag concreteEntries = new ListTag();
        for (ConcreteWaterEntry entry : this.concreteWaterEntries.values()) {
            CompoundTag entryTag = new CompoundTag();
            entryTag.m_128356_("MainPosition", entry.mainPosition.m_121878_());
            entryTag.m_128405_("ConcreteUnitCount", entry.concreteUnitCount);
            entryTag.m_128356_("NextWaterConsumptionTimestamp", entry.nextWaterConsumptionTimestamp);
            entryTag.m_128356_("NextWaterProcessingTimestamp", entry.nextProcessingTimestamp);
            entryTag.m_128356_("WaterStarvationStartTimestamp", entry.waterStarvationStartTimestamp);
            entryTag.m_128356_("LastWaterDamageTimestamp", entry.lastWaterDamageTimestamp);
            entryTag.m_128347_("FractionalWaterDamage", entry.fractionalWaterDamage);
            entryTag.m_128347_("FractionalWaterUsage", entry.fractionalWaterUsage);
            ListTag positions = new ListTag();
            // Positions are stored as bare packed longs rather than compound tags.
            for (BlockPos pos : entry.positions) {
                positions.add(LongTag.m_128882_(pos.m_121878_()));
            }
            entryTag.m_128365_("Positions", positions);
            concreteEntries.add(entryTag);
        }
        tag.m_128365_("ConcreteWaterEntries", concreteEntries);
    }

    @Override
    public void m_142339_(Level level) {
        super.m_142339_(level);
    }

    @Override
    public Packet<ClientGamePacketListener> m_183216_() {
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
        m_142466_(tag);
    }

    @Override
    public @NotNull Component m_5446_() {
        return new TranslatableComponent("container.base_center_title");
    }

    public void openMenu(ServerPlayer player) {
        // The client-side menu factory has to read the position first and then one permission
        // byte, in this same order. writeByte keeps only the low 8 bits of the mask.
        NetworkHooks.openGui(player, this, buffer -> {
            buffer.m_130064_(this.f_58858_);
            buffer.writeByte(BaseManager.getOtherBasePermissionMask(player));
        });
    }

    @Override
    public @Nullable AbstractContainerMenu m_7208_(int containerId, @NotNull Inventory playerInventory, @NotNull Player player) {
        return new BaseMenu(containerId, playerInventory, this.f_58858_);
    }

    private record RepairPlan(BlockPos firstPos, @Nullable BlockPos secondPos, BuiltBlockHitPoints firstHitPoints,
                              @Nullable BuiltBlockHitPoints secondHitPoints,
                              double repair, double repairedHealth, BaseRepairResources repairCost) {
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

    private record SleepingBagPair(BlockPos footPos, BlockPos headPos) {
    }

    private record ChestPair(BlockPos firstPos, BlockPos secondPos) {
    }

    private record DecayTickResult(boolean changed, boolean progressChanged) {
    }

    private record MaintenanceResult(boolean changed, boolean sync) {
    }

    private static final class ConcreteWaterEntry {
        private final BlockPos mainPosition;
        private final List<BlockPos> positions;
        private final int concreteUnitCount;
        private long nextWaterConsumptionTimestamp;
        private long nextProcessingTimestamp;
        private long waterStarvationStartTimestamp;
        private long lastWaterDamageTimestamp;
        private double fractionalWaterDamage;
        private double fractionalWaterUsage;

        private ConcreteWaterEntry(BlockPos mainPosition, List<BlockPos> positions, int concreteUnitCount,
                                   long nextWaterConsumptionTimestamp, long nextProcessingTimestamp,
                                   long waterStarvationStartTimestamp, long lastWaterDamageTimestamp,
                                   double fractionalWaterDamage, double fractionalWaterUsage) {
            this.mainPosition = mainPosition;
            this.positions = positions;
            this.concreteUnitCount = concreteUnitCount;
            this.nextWaterConsumptionTimestamp = nextWaterConsumptionTimestamp;
            // A negative processing timestamp is raised to 0, and negative fractional water usage
            // to 0.0. The other values are stored exactly as given.
            this.nextProcessingTimestamp = Math.max(0L, nextProcessingTimestamp);
            this.waterStarvationStartTimestamp = waterStarvationStartTimestamp;
            this.lastWaterDamageTimestamp = lastWaterDamageTimestamp;
            this.fractionalWaterDamage = fractionalWaterDamage;
            this.fractionalWaterUsage = Math.max(0.0D, fractionalWaterUsage);
        }
    }

    private static final class BuiltBlockHitPoints {
        private final double maxHealth;
        private double health;

        /**
         * maxHealth is fixed first, with a floor of 1, so that the health clamp uses the corrected
         * maximum and later divisions by maxHealth never divide by zero.
         */
        private BuiltBlockHitPoints(double health, double maxHealth) {
            this.maxHealth = Math.max(1.0D, maxHealth);
            this.health = Mth.m_14008_(health, 0.0D, this.maxHealth);
        }

        static BuiltBlockHitPoints create(double maxHealth) {
            return new BuiltBlockHitPoints(maxHealth, maxHealth);
        }

        /**
         * When both spellings of a key are absent, the value reads as 0. The result is then
         * maxHealth 1 and health 0, which counts as destroyed.
         */
        static BuiltBlockHitPoints load(CompoundTag tag) {
            // 99 = any numeric tag type; falls back to lower-case keys
            double maxHealth = tag.m_128425_("MaxHealth", 99)
                    ? tag.m_128459_("MaxHealth")
                    : tag.m_128459_("maxHealth");
            double health = tag.m_128425_("Health", 99)
                    ? tag.m_128459_("Health")
                    : tag.m_128459_("health");
            return new BuiltBlockHitPoints(health, maxHealth);
        }

        /**
         * Always writes the upper-case keys, even if the lower-case keys were read on load.
         */
        void save(CompoundTag tag) {
            tag.m_128347_("Health", this.health);
            tag.m_128347_("MaxHealth", this.maxHealth);
        }

        double getMaxHealth() {
            return this.maxHealth;
        }

        double getHealth() {
            return this.health;
        }

        /**
         * Health is floored at 0. There is no upper clamp here.
         */
        void damage(double damage) {
            this.health = Math.max(0.0D, this.health - damage);
        }

        /**
         * Health is clamped to the range 0 to maxHealth, so over-repair is discarded.
         */
        void repair(double repair) {
            this.health = Mth.m_14008_(this.health + repair, 0.0D, this.maxHealth);
        }

        void setHealth(double health) {
            this.health = Mth.m_14008_(health, 0.0D, this.maxHealth);
        }

        boolean isDamaged() {
            return this.health < this.maxHealth;
        }

        /**
         * For example, health 25 with max 100 gives 0.75.
         */
        double getMissingHealthRatio() {
            return Mth.m_14008_((this.maxHealth - this.health) / this.maxHealth, 0.0D, 1.0D);
        }

        /**
         * Reaching maxHealth exactly also counts as a full repair.
         */
        boolean willRepairFully(double repair) {
            return this.health + repair >= maxHealth;
        }

        boolean isDestroyed() {
            return this.health <= 0.0D;
        }

        int getDestroyProgress() {
            return getDestroyProgress(this.health, this.maxHealth);
        }

        /**
         * Returns -1 when there is no damage, otherwise a crack stage from 0 to 9. For example,
         * health 35 of 100 gives progress 0.65, which is stage 6. Health 0 gives 1.0, which
         * becomes 10 and is clamped to 9. Health above max gives negative progress and returns -1.
         */
        static int getDestroyProgress(double health, double maxHealth) {
            double progress = 1.0D - (health / Math.max(1.0D, maxHealth));
            if (progress <= 0.0D) {
                return -1;
            }

            return Mth.m_14045_((int) Math.floor(progress * 10.0D), 0, 9);
        }
    }
}
