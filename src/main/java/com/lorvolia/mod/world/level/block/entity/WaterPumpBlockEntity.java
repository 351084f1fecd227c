/*
 * Block entity for a water pump that turns full drink containers into empties and banks their
 * water value, up to a configured capacity. Processing runs on wall-clock milliseconds rather than
 * ticks, so time spent unloaded is credited later. The staggered server tick settles container
 * processing, then rain collected from the world's rain-history total, then periodic free water.
 * Every container mutation settles elapsed time against the old contents before changing them and
 * restarts the clock afterwards. Each change to stored water is pushed to clients and to the base
 * center that owns the pump's land, if any.
 */
package com.lorvolia.mod.world.level.block.entity;

import com.craftingdead.survival.world.item.SurvivalItems;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.data.RainHistorySavedData;
import com.lorvolia.mod.world.inventory.WaterPumpMenu;
import com.lorvolia.mod.world.level.block.WaterPumpBlock;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib3.core.IAnimatable;
import software.bernie.geckolib3.core.manager.AnimationData;
import software.bernie.geckolib3.core.manager.AnimationFactory;
import software.bernie.geckolib3.util.GeckoLibUtil;

public class WaterPumpBlockEntity extends BlockEntity implements IAnimatable, Container, MenuProvider {

    /**
     * Input slots run from INPUT_SLOT_START inclusive to INPUT_SLOT_END exclusive, so slots 0 to 2
     * take full containers and slot 3 receives the empties.
     */
    public static final int INPUT_SLOT_START = 0;
    public static final int INPUT_SLOT_END = 3;
    public static final int OUTPUT_SLOT = 3;
    public static final int SLOT_COUNT = 4;
    /**
     * Maximum stack size reported for the container and enforced on the output slot. The
     * input-slot scans also use it as their exclusive upper bound, where it equals INPUT_SLOT_END.
     */
    public static final int SLOT_STACK_LIMIT = 3;

    /**
     * Caps how many containers one updateProcessing call can finish. Any progress above 1.0 that
     * is left over is finished on later calls.
     */
    private static final int MAX_CATCH_UP_COMPLETIONS = 3;
    /**
     * serverTick does its work once every this many ticks, and free-water ticks advance by this
     * amount per run.
     */
    private static final int PERIODIC_UPDATE_INTERVAL_TICKS = 20;
    /**
     * One collection is credited for each full 10 seconds of rain recorded while the pump could
     * catch rain.
     */
    private static final long RAIN_COLLECTION_INTERVAL_MILLIS = 10_000L;
    /**
     * Because the counter advances by 20 per periodic run, a grant needs 60 runs (1200 ticks) with
     * the pump below capacity.
     */
    private static final int FREE_WATER_INTERVAL_TICKS = 1_200;
    /**
     * While a container is progressing without other changes, the entity is marked dirty at most
     * once per second.
     */
    private static final long ACTIVE_PERSIST_INTERVAL_MILLIS = 1_000L;

    private static final String ITEMS_TAG = "Items";
    private static final String STORED_WATER_TAG = "StoredWater";
    private static final String ACTIVE_INPUT_SLOT_TAG = "ActiveInputSlot";
    private static final String LAST_PROCESS_TIMESTAMP_TAG = "LastProcessTimestamp";
    private static final String PROCESS_PROGRESS_TAG = "ProcessProgress";
    private static final String RAIN_CATCHMENT_KNOWN_TAG = "RainCatchmentKnown";
    private static final String RAIN_CATCHMENT_ELIGIBLE_TAG = "RainCatchmentEligible";
    private static final String OBSERVED_RAIN_MILLIS_TAG = "ObservedRainMillis";
    private static final String RAIN_REMAINDER_MILLIS_TAG = "RainRemainderMillis";

    /**
     * Animation factory handed back to GeckoLib through getFactory.
     */
    private final AnimationFactory factory = GeckoLibUtil.createFactory(this);

    /**
     * Slots 0 to 2 hold inputs and slot 3 holds the output. Empty slots hold the empty stack,
     * never null.
     */
    private NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);

    private int storedWater;
    /**
     * Index of the input slot being processed, or -1 when nothing is active. Loading clamps it to
     * -1..2.
     */
    private int activeInputSlot = -1;
    /**
     * Wall-clock milliseconds of the last processing update. A value of 0 or less means no
     * baseline exists yet.
     */
    private long lastProcessTimestamp;
    /**
     * Fraction of the active container completed. It can briefly exceed 1.0 when the completion
     * cap is hit.
     */
    private double processProgress;
    /**
     * Client-side copy of the remaining seconds, rebuilt from the two 16-bit halves received
     * through data indices 5 and 6.
     */
    private int syncedProcessRemainingSeconds;
    private long lastActivePersistTimestamp;

    /**
     * False until the first rain update sets a baseline. Rain recorded before that is never
     * credited.
     */
    private boolean rainCatchmentKnown;
    private boolean rainCatchmentEligible;
    /**
     * World rain total, in milliseconds, at the point up to which this pump's rain has been
     * accounted.
     */
    private long observedRainMillis;
    /**
     * Rain milliseconds short of a full interval, carried over to the next update.
     */
    private long rainRemainderMillis;
    /**
     * Set for the duration of applyRainCatchUpInternal, so a nested call to applyRainCatchUp
     * returns at once instead of counting the same rain twice.
     */
    private boolean applyingRainCatchUp;

    /**
     * Not saved to NBT, so the free-water countdown restarts whenever the entity is reloaded.
     */
    private int freeWaterGenerationTicks;

    /**
     * Live values exposed to the menu. The server reads the fields directly, and the client writes
     * the received values back through the setter.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                // Progress is sent in ten-thousandths: 0.25 becomes 2500. Values above 1.0 are
                // clamped to 10000.
                case 0 -> (int) Math.round(Math.min(1.0D, processProgress) * 10_000.0D);
                case 1 -> storedWater;
                case 2 -> getConfiguredCapacity();
                // Shifted by one so that "no active slot" travels as 0.
                case 3 -> activeInputSlot + 1;
                case 4 -> getSelectedContainerType().dataValue;
                // Menu data values travel as 16-bit shorts, so the remaining seconds are split
                // into two halves. For example, 70000 s is sent as low 4464 and high 1 (65536 +
                // 4464).
                case 5 -> getProcessRemainingSecondsForSync() & 0xFFFF;
                case 6 -> getProcessRemainingSecondsForSync() >>> 16;
                default -> 0;
            };
        }

        // Indices 2 and 4 are ignored here, so on the client they are computed locally by the
        // getter instead.
        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> processProgress = value / 10_000.0D;
                case 1 -> storedWater = Math.max(0, value);
                case 3 -> activeInputSlot = value - 1;
                // Each half replaces only its own 16 bits, so the two halves can arrive in either
                // order.
                case 5 -> syncedProcessRemainingSeconds =
                        (syncedProcessRemainingSeconds & ~0xFFFF) | (value & 0xFFFF);
                case 6 -> syncedProcessRemainingSeconds =
                        (syncedProcessRemainingSeconds & 0xFFFF) | ((value & 0xFFFF) << 16);
                default -> {
                }
            }
        }

        @Override
        public int m_6499_() {
            return 7;
        }
    };

    public WaterPumpBlockEntity(BlockPos pos, BlockState blockState) {
        super(AddonBlockEntityTypes.WATER_PUMP.get(), pos, blockState);
    }

    /**
     * Runs every tick but works only once per 20 ticks. The position's packed long offsets the
     * phase, so pumps in the same world do not all run on the same tick. floorMod keeps the result
     * in 0..19 even when the sum is negative.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state,
            WaterPumpBlockEntity pump) {
        if (Math.floorMod(level.m_46467_() + pos.m_121878_(), PERIODIC_UPDATE_INTERVAL_TICKS) != 0L) {
            return;
        }
        // If the pump was removed for lacking support, there is nothing left to update.
        if (WaterPumpBlock.destroyUnsupportedTrackedPump(level, pos)) {
            return;
        }
        pump.updateProcessing(System.currentTimeMillis());
        if (level instanceof ServerLevel serverLevel) {
            pump.applyRainCatchUp(serverLevel);
        }
        pump.generateFreeWater(level, pos);
    }

    /**
     * Credits water for whole rain intervals recorded since the last observation, using the
     * eligibility the pump had during that time.
     */
    public void applyRainCatchUp(ServerLevel level) {
        if (this.applyingRainCatchUp) {
            return;
        }

        this.applyingRainCatchUp = true;
        try {
            this.applyRainCatchUpInternal(level);
        } finally {
            this.applyingRainCatchUp = false;
        }
    }

    private void applyRainCatchUpInternal(ServerLevel level) {
        // Running total of rain milliseconds kept for the whole level, advanced to the current
        // time.
        long totalRainMillis = RainHistorySavedData.get(level).updateAndGet(level, System.currentTimeMillis());
        boolean currentEligibility = this.canCollectRain(level);
        // The first observation only records a baseline and credits nothing.
        if (!this.rainCatchmentKnown) {
            this.rainCatchmentKnown = true;
            this.rainCatchmentEligible = currentEligibility;
            this.observedRainMillis = totalRainMillis;
            this.rainRemainderMillis = 0L;
            this.m_6596_();
            return;
        }

        // Clamped so a total lower than the baseline counts as no rain.
        long accumulated = Math.max(0L, totalRainMillis - this.observedRainMillis);
        boolean eligibilityChanged = this.rainCatchmentEligible != currentEligibility;
        // Only a pump that was eligible during the elapsed period earns anything. Example:
        // remainder 3000 plus accumulated 8000 gives 11000, which is one collection with 1000 left
        // over.
        long collectibleMillis = this.rainCatchmentEligible
                ? saturatingAdd(this.rainRemainderMillis, accumulated)
                : 0L;
        long collections = collectibleMillis / RAIN_COLLECTION_INTERVAL_MILLIS;
        // Returns without moving the baseline, so the delta keeps growing toward the next
        // interval. The exception is an ineligible pump with at least one interval accumulated: it
        // falls through so the baseline advances and that rain is discarded.
        if (!eligibilityChanged && collections <= 0L
                && (this.rainCatchmentEligible || accumulated < RAIN_COLLECTION_INTERVAL_MILLIS)) {
            return;
        }

        // Waiting intervals do not bank rain after a blocker appears. A previously eligible pump keeps
        // its original progression while it catches up missed whole intervals.
        this.rainRemainderMillis = currentEligibility && !eligibilityChanged
                ? collectibleMillis % RAIN_COLLECTION_INTERVAL_MILLIS
                : 0L;
        // Moving the baseline here means later updates never count this rain again, whether or not
        // it was credited.
        this.observedRainMillis = totalRainMillis;
        this.rainCatchmentEligible = currentEligibility;
        this.m_6596_();
        // A pump that just lost eligibility is still credited for intervals gathered while it was
        // eligible, but its remainder was dropped above.
        if (collections <= 0L) {
            return;
        }

        // Snow biomes at the block above the pump use the snow amount instead of the rain amount.
        Biome.Precipitation precipitation = level.m_204166_(this.f_58858_.m_7494_())
                .m_203334_().m_47530_();
        Integer amountPerCollection = precipitation == Biome.Precipitation.SNOW
                ? Configuration.SERVER_CONFIG.waterPumpSnowWaterAmount.get()
                : Configuration.SERVER_CONFIG.waterPumpRainWaterAmount.get();
        // Saturates at Integer.MAX_VALUE instead of overflowing. addStoredWater then clamps the
        // total to capacity. Math.max guards the division against an amount of zero or less.
        int totalAmount = collections > Integer.MAX_VALUE / Math.max(1, amountPerCollection)
                ? Integer.MAX_VALUE
                : (int) (collections * amountPerCollection);
        this.addStoredWater(totalAmount);
    }

    /**
     * Both callers pass non-negative values, so only upward overflow needs handling.
     */
    private static long saturatingAdd(long first, long second) {
        return first > Long.MAX_VALUE - second ? Long.MAX_VALUE : first + second;
    }

    /**
     * The pump catches rain only if the block above it sees the sky and its biome rains or snows.
     */
    private boolean canCollectRain(ServerLevel level) {
        BlockPos rainPos = this.f_58858_.m_7494_();
        Biome.Precipitation precipitation = level.m_204166_(rainPos).m_203334_().m_47530_();
        return level.m_45527_(rainPos)
                && (precipitation == Biome.Precipitation.RAIN || precipitation == Biome.Precipitation.SNOW);
    }

    private void generateFreeWater(Level level, BlockPos pos) {
        // A full pump restarts the countdown, so free water starts accruing again only once some
        // water has been drawn.
        if (this.storedWater >= getConfiguredCapacity()) {
            this.freeWaterGenerationTicks = 0;
            return;
        }

        this.freeWaterGenerationTicks += PERIODIC_UPDATE_INTERVAL_TICKS;
        if (this.freeWaterGenerationTicks < FREE_WATER_INTERVAL_TICKS) {
            return;
        }
        // The counter resets even when the base check blocks the grant, so that grant is skipped
        // rather than deferred.
        this.freeWaterGenerationTicks = 0;

        // Pumps inside a base center radius receive no free water.
        if (level instanceof ServerLevel serverLevel
                && !BaseManager.isInsideBaseCenterRadius(serverLevel, pos)) {
            this.addStoredWater(Configuration.SERVER_CONFIG.waterPumpFreeWaterAmount.get());
        }
    }

    /**
     * On the server, credits the wall-clock time that passed while the entity was unloaded.
     */
    @Override
    public void onLoad() {
        super.onLoad();
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            this.updateProcessing(System.currentTimeMillis());
        }
    }

    /**
     * Advances progress by the milliseconds since the last call and completes containers as
     * progress reaches 1.0. Callers pass the current time.
     */
    public void updateProcessing(long now) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        // With no baseline, or with a clock that moved backwards, only the baseline is reset and
        // no time is credited.
        if (this.lastProcessTimestamp <= 0L || now < this.lastProcessTimestamp) {
            this.lastProcessTimestamp = now;
            this.validateOrSelectActiveSlot();
            this.m_6596_();
            this.sync();
            return;
        }

        long elapsedMillis = Math.max(0L, now - this.lastProcessTimestamp);
        this.lastProcessTimestamp = now;

        boolean stateChanged = this.validateOrSelectActiveSlot();
        boolean inventoryChanged = false;
        boolean progressed = false;

        // Example: a 60000 ms container and 150000 ms elapsed add 2.5. That finishes two
        // containers, if they are available and fit, and carries 0.5 forward.
        if (this.activeInputSlot >= 0 && this.canProcessSlot(this.activeInputSlot)) {
            ContainerType activeType = this.getContainerType(this.items.get(this.activeInputSlot));
            this.processProgress += (double) elapsedMillis
                    / getConfiguredProcessDurationMillis(activeType);
            progressed = elapsedMillis > 0L;

            int completions = 0;
            // Each completion re-checks the slot, because the previous completion may have used up
            // the input or filled the output or the tank.
            while (this.processProgress >= 1.0D && completions < MAX_CATCH_UP_COMPLETIONS) {
                if (this.activeInputSlot < 0 || !this.canProcessSlot(this.activeInputSlot)) {
                    break;
                }
                this.processProgress -= 1.0D;
                this.completeActiveContainer();
                completions++;
                inventoryChanged = true;
                stateChanged = true;
                // Clearing the slot makes the reselection below report a change. That change
                // resets progress, so the leftover is carried over to the next container.
                double carriedProgress = this.processProgress;
                this.activeInputSlot = -1;
                if (!this.validateOrSelectActiveSlot()) {
                    this.processProgress = 0.0D;
                    break;
                }
                this.processProgress = carriedProgress;
            }
        }

        // Progress survives only while a processable slot is active. A blocked pump, for example
        // one whose output holds 3 empties, loses its partial progress. This also zeroes carried
        // progress when no next container was found.
        if (this.activeInputSlot < 0 || !this.canProcessSlot(this.activeInputSlot)) {
            this.processProgress = 0.0D;
        }

        // Plain progress marks the entity dirty at most once per ACTIVE_PERSIST_INTERVAL_MILLIS.
        // Progress alone reaches the client through menu data rather than block updates.
        if (inventoryChanged || stateChanged
                || (progressed && now - this.lastActivePersistTimestamp >= ACTIVE_PERSIST_INTERVAL_MILLIS)) {
            this.m_6596_();
            this.lastActivePersistTimestamp = now;
        }
        if (inventoryChanged || stateChanged) {
            this.sync();
        }
    }

    /**
     * Keeps the current slot if it still holds the selected type and can run. Otherwise it picks
     * the first runnable matching input slot, or clears the selection. Returns true when the slot
     * or the progress changed; a change of slot resets progress to 0.
     */
    private boolean validateOrSelectActiveSlot() {
        ContainerType selected = this.getSelectedContainerType();
        // Mixed types, unknown items or empty inputs leave nothing to process.
        if (selected == ContainerType.INVALID || selected == ContainerType.NONE) {
            boolean changed = this.activeInputSlot != -1 || this.processProgress != 0.0D;
            this.activeInputSlot = -1;
            this.processProgress = 0.0D;
            return changed;
        }

        if (this.activeInputSlot >= 0 && this.activeInputSlot < SLOT_STACK_LIMIT
                && this.getContainerType(this.items.get(this.activeInputSlot)) == selected
                && this.canProcessSlot(this.activeInputSlot)) {
            return false;
        }

        // Slots are scanned from 0, so the lowest runnable slot wins.
        for (int slot = 0; slot < SLOT_STACK_LIMIT; slot++) {
            if (this.getContainerType(this.items.get(slot)) == selected && this.canProcessSlot(slot)) {
                boolean changed = this.activeInputSlot != slot;
                this.activeInputSlot = slot;
                if (changed) {
                    this.processProgress = 0.0D;
                }
                return changed;
            }
        }
        boolean changed = this.activeInputSlot != -1 || this.processProgress != 0.0D;
        this.activeInputSlot = -1;
        this.processProgress = 0.0D;
        return changed;
    }

    /**
     * A slot can run only if it holds a known full container, its water fits in the tank, and the
     * output slot can take one more matching empty.
     */
    private boolean canProcessSlot(int slot) {
        if (slot < 0 || slot >= SLOT_STACK_LIMIT) {
            return false;
        }
        ContainerType type = this.getContainerType(this.items.get(slot));
        if (!type.isProcessable()) {
            return false;
        }

        // Long arithmetic avoids int overflow. Example: capacity 100, stored 90 and a value of 20
        // gives 110, so the slot is blocked.
        if (this.storedWater + (long) type.waterValue() > getConfiguredCapacity()) {
            return false;
        }

        // The output accepts only the same empty item and holds at most SLOT_STACK_LIMIT (3) of
        // them.
        ItemStack output = this.items.get(OUTPUT_SLOT);
        return output.m_41619_()
                || (output.m_150930_(type.emptyItem()) && output.m_41613_() < SLOT_STACK_LIMIT);
    }

    /**
     * Callers check canProcessSlot first, so the output slot has room and the type is processable.
     */
    private void completeActiveContainer() {
        ItemStack input = this.items.get(this.activeInputSlot);
        ContainerType type = this.getContainerType(input);
        input.m_41774_(1);
        // An emptied input slot is reset to the shared empty stack.
        if (input.m_41619_()) {
            this.items.set(this.activeInputSlot, ItemStack.f_41583_);
        }

        ItemStack output = this.items.get(OUTPUT_SLOT);
        if (output.m_41619_()) {
            this.items.set(OUTPUT_SLOT, new ItemStack(type.emptyItem()));
        } else {
            output.m_41769_(1);
        }

        // The pre-check makes this clamp redundant on the processing path. It also keeps the
        // capacity bound if capacity was lowered in the config.
        this.storedWater = Math.min(getConfiguredCapacity(), this.storedWater + type.waterValue());
        this.syncOwningBasePlacementWater();
    }

    /**
     * Accepts a full container only when the input slots are empty or already hold that same type.
     * If the inputs are INVALID, nothing is accepted.
     */
    public boolean canPlaceInput(ItemStack stack) {
        ContainerType type = this.getContainerType(stack);
        if (!type.isProcessable()) {
            return false;
        }
        ContainerType selected = this.getSelectedContainerType();
        return selected == ContainerType.NONE || selected == type;
    }

    /**
     * Returns NONE when all inputs are empty, the single type shared by all of them, or INVALID if
     * any input is unknown or two types differ.
     */
    private ContainerType getSelectedContainerType() {
        ContainerType selected = ContainerType.NONE;
        for (int slot = 0; slot < SLOT_STACK_LIMIT; slot++) {
            ContainerType type = this.getContainerType(this.items.get(slot));
            if (type == ContainerType.NONE) {
                continue;
            }
            if (!type.isProcessable()) {
                return ContainerType.INVALID;
            }
            if (selected != ContainerType.NONE && selected != type) {
                return ContainerType.INVALID;
            }
            selected = type;
        }
        return selected;
    }

    /**
     * Empty containers and any other item map to INVALID. The first type whose full item matches
     * wins.
     */
    private ContainerType getContainerType(ItemStack stack) {
        if (stack.m_41619_()) {
            return ContainerType.NONE;
        }
        for (ContainerType type : ContainerType.values()) {
            if (type.isProcessable() && stack.m_150930_(type.fullItem())) {
                return type;
            }
        }
        return ContainerType.INVALID;
    }

    /**
     * Static form of the full-container match, usable without a pump instance.
     */
    public static boolean isSupportedInput(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        for (ContainerType type : ContainerType.values()) {
            if (type.isProcessable() && stack.m_150930_(type.fullItem())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only called with non-empty stacks.
     */
    private static boolean isSupportedOutput(ItemStack stack) {
        for (ContainerType type : ContainerType.values()) {
            if (type.isProcessable() && stack.m_150930_(type.emptyItem())) {
                return true;
            }
        }
        return false;
    }

    private static int getConfiguredCapacity() {
        return Configuration.SERVER_CONFIG.waterPumpCapacity.get();
    }

    /**
     * The type with the largest configured water value takes the full configured duration (at
     * least 1000 ms), and other types scale by their value. Example: 60 s with values canteen 20
     * and flask 40 gives 60000 ms for the flask and 30000 ms for the canteen.
     */
    private static long getConfiguredProcessDurationMillis(ContainerType type) {
        int maximumWaterValue = Math.max(
                Math.max(Configuration.SERVER_CONFIG.waterCanteenWaterValue.get(),
                        Configuration.SERVER_CONFIG.waterFlaskWaterValue.get()),
                Math.max(Configuration.SERVER_CONFIG.milkCartonWaterValue.get(),
                        Configuration.SERVER_CONFIG.otherDrinksWaterValue.get()));
        long maximumDurationMillis = Math.max(1_000L,
                Configuration.SERVER_CONFIG.waterPumpProcessSeconds.get() * 1_000L);
        // Math.max(1, …) guards against division by zero. The 1 ms floor keeps the progress
        // division in updateProcessing finite when a water value is 0.
        return Math.max(1L, Math.round(
                (double) (maximumDurationMillis * type.waterValue()) / Math.max(1, maximumWaterValue)));
    }

    /**
     * The client returns the value reassembled from menu data. The server computes it from the
     * active slot.
     */
    private int getProcessRemainingSecondsForSync() {
        if (this.f_58857_ != null && this.f_58857_.m_5776_()) {
            return Math.max(0, this.syncedProcessRemainingSeconds);
        }

        if (this.activeInputSlot < 0 || this.activeInputSlot >= SLOT_STACK_LIMIT
                || !this.canProcessSlot(this.activeInputSlot)) {
            return 0;
        }

        ContainerType type = this.getContainerType(this.items.get(this.activeInputSlot));
        long durationMillis = getConfiguredProcessDurationMillis(type);
        long remainingMillis = Math.max(0L,
                Math.round(durationMillis * (1.0D - Math.min(1.0D, this.processProgress))));
        // Rounds up to whole seconds: 14001 ms shows as 15 s, so the display reads 1 until the
        // container finishes.
        return (int) Math.min(Integer.MAX_VALUE, (remainingMillis + 999L) / 1_000L);
    }

    public ContainerData getContainerData() {
        return this.data;
    }

    public int getStoredWater() {
        return this.storedWater;
    }

    /**
     * Returns false for negative amounts or when the stored water is short. Otherwise it deducts
     * the amount and publishes the new level.
     */
    public boolean tryConsumeStoredWater(int amount) {
        if (amount < 0 || this.storedWater < amount) {
            return false;
        }

        // Bring processing up to date before deducting.
        this.updateProcessing(System.currentTimeMillis());
        if (this.storedWater < amount) {
            return false;
        }

        // Deducting after the catch-up means the elapsed time is judged against the tank level
        // that existed during it.
        this.storedWater -= amount;
        this.m_6596_();
        this.sync();
        this.syncOwningBasePlacementWater();
        return true;
    }

    /**
     * Adds water clamped to capacity and publishes the new level. Amounts of zero or less are
     * ignored.
     */
    public void addStoredWater(int amount) {
        if (amount <= 0) {
            return;
        }
        // Widening to long avoids overflow. Example: stored 95, capacity 100, adding
        // Integer.MAX_VALUE gives 100.
        this.storedWater = (int) Math.min(getConfiguredCapacity(), (long) this.storedWater + amount);
        this.m_6596_();
        this.sync();
        this.syncOwningBasePlacementWater();
    }

    /**
     * Settles elapsed time against the current contents, so time before a change is credited to
     * the old inputs.
     */
    private void beforeInventoryChange() {
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            this.updateProcessing(System.currentTimeMillis());
        }
    }

    /**
     * Restarts the clock at now, so time already settled is not counted again, and reselects the
     * active slot for the new contents.
     */
    private void afterInventoryChange() {
        this.m_6596_();
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            this.lastProcessTimestamp = System.currentTimeMillis();
            this.lastActivePersistTimestamp = this.lastProcessTimestamp;
            this.validateOrSelectActiveSlot();
            this.sync();
        }
    }

    /**
     * Flag 3 updates neighbours and sends the block to clients. The old and new states are the
     * same, so clients effectively receive fresh entity data through the update packet.
     */
    private void sync() {
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    /**
     * Runs only on the server. Each step may find nothing: no land owner, an owner that is not a
     * LegacyBase, or no base center entity at the base position. In any of those cases nothing
     * happens.
     */
    private void syncOwningBasePlacementWater() {
        if (!(this.f_58857_ instanceof ServerLevel)) {
            return;
        }

        LevelExtension.getOrThrow(this.f_58857_).getLandManager().getLandOwnerAt(this.f_58858_)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .flatMap(base -> this.f_58857_.m_141902_(base.getBlockPos(),
                        AddonBlockEntityTypes.BASE_CENTER.get()))
                .ifPresent(BaseCenterBlockEntity::syncAvailablePlacementWater);
    }

    @Override
    public int m_6643_() {
        return SLOT_COUNT;
    }

    @Override
    public int m_6893_() {
        return SLOT_STACK_LIMIT;
    }

    @Override
    public boolean m_7983_() {
        return this.items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    @NotNull
    public ItemStack m_8020_(int slot) {
        return this.items.get(slot);
    }

    /**
     * Removing nothing leaves the state untouched, but elapsed time has already been settled.
     */
    @Override
    @NotNull
    public ItemStack m_7407_(int slot, int amount) {
        this.beforeInventoryChange();
        ItemStack result = ContainerHelper.m_18969_(this.items, slot, amount);
        if (!result.m_41619_()) {
            this.afterInventoryChange();
        }
        return result;
    }

    /**
     * Unlike the other mutators, this does not call the before and after hooks, so processing is
     * neither settled nor restarted.
     */
    @Override
    @NotNull
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(this.items, slot);
    }

    /**
     * Settles first. An unsupported stack leaves the slot unchanged. Input slots hold at most one
     * item and the output at most three, trimmed on the passed stack itself: a stack of 5 canteens
     * placed in slot 0 becomes 1.
     */
    @Override
    public void m_6836_(int slot, @NotNull ItemStack stack) {
        this.beforeInventoryChange();
        if (slot < INPUT_SLOT_END && !stack.m_41619_() && !this.canPlaceInput(stack)) {
            return;
        }
        if (slot == OUTPUT_SLOT && !stack.m_41619_() && !isSupportedOutput(stack)) {
            return;
        }
        int slotLimit = slot >= INPUT_SLOT_START && slot < INPUT_SLOT_END ? 1 : SLOT_STACK_LIMIT;
        if (!stack.m_41619_() && stack.m_41613_() > slotLimit) {
            stack.m_41764_(slotLimit);
        }
        this.items.set(slot, stack);
        this.afterInventoryChange();
    }

    /**
     * Only input slots accept items this way, so the output slot is filled solely by processing.
     */
    @Override
    public boolean m_7013_(int slot, @NotNull ItemStack stack) {
        return slot >= INPUT_SLOT_START && slot < INPUT_SLOT_END && this.canPlaceInput(stack);
    }

    /**
     * The player stays valid while this entity is still the one at its position and the player is
     * within 8 blocks of the block centre (squared distance ≤ 64).
     */
    @Override
    public boolean m_6542_(@NotNull Player player) {
        return this.f_58857_ != null && this.f_58857_.m_7702_(this.f_58858_) == this
                && player.m_20275_(this.f_58858_.m_123341_() + 0.5D,
                this.f_58858_.m_123342_() + 0.5D,
                this.f_58858_.m_123343_() + 0.5D) <= 64.0D;
    }

    /**
     * Also clears the active slot and progress directly, so afterInventoryChange starts from an
     * empty selection.
     */
    @Override
    public void m_6211_() {
        this.beforeInventoryChange();
        this.items.clear();
        this.activeInputSlot = -1;
        this.processProgress = 0.0D;
        this.afterInventoryChange();
    }

    @NotNull
    @Override
    public Component m_5446_() {
        return new TranslatableComponent("container.tcdeuaddons.water_pump");
    }

    /**
     * The menu gets this container and the live data object, so the server menu reads current
     * field values.
     */
    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, @NotNull Inventory inventory,
            @NotNull Player player) {
        return new WaterPumpMenu(id, inventory, this, this.data);
    }

    /**
     * Also applied on the client through onDataPacket. A fresh list leaves slots missing from the
     * tag empty. Out-of-range slot indices and negative values are clamped.
     */
    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        this.items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag.m_128469_(ITEMS_TAG), this.items);
        this.storedWater = Math.max(0, tag.m_128451_(STORED_WATER_TAG));
        this.activeInputSlot = tag.m_128451_(ACTIVE_INPUT_SLOT_TAG);
        if (this.activeInputSlot < -1 || this.activeInputSlot >= SLOT_STACK_LIMIT) {
            this.activeInputSlot = -1;
        }
        this.lastProcessTimestamp = tag.m_128454_(LAST_PROCESS_TIMESTAMP_TAG);
        this.processProgress = Math.max(0.0D, tag.m_128459_(PROCESS_PROGRESS_TAG));
        this.rainCatchmentKnown = tag.m_128471_(RAIN_CATCHMENT_KNOWN_TAG);
        this.rainCatchmentEligible = tag.m_128471_(RAIN_CATCHMENT_ELIGIBLE_TAG);
        this.observedRainMillis = Math.max(0L, tag.m_128454_(OBSERVED_RAIN_MILLIS_TAG));
        this.rainRemainderMillis = Math.max(0L, tag.m_128454_(RAIN_REMAINDER_MILLIS_TAG));
    }

    /**
     * Writes all processing and rain state. The free-water counter, persist timestamp and synced
     * seconds are not saved.
     */
    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        CompoundTag itemsTag = new CompoundTag();
        ContainerHelper.m_18973_(itemsTag, this.items);
        tag.m_128365_(ITEMS_TAG, itemsTag);
        tag.m_128405_(STORED_WATER_TAG, this.storedWater);
        tag.m_128405_(ACTIVE_INPUT_SLOT_TAG, this.activeInputSlot);
        tag.m_128356_(LAST_PROCESS_TIMESTAMP_TAG, this.lastProcessTimestamp);
        tag.m_128347_(PROCESS_PROGRESS_TAG, this.processProgress);
        tag.m_128379_(RAIN_CATCHMENT_KNOWN_TAG, this.rainCatchmentKnown);
        tag.m_128379_(RAIN_CATCHMENT_ELIGIBLE_TAG, this.rainCatchmentEligible);
        tag.m_128356_(OBSERVED_RAIN_MILLIS_TAG, this.observedRainMillis);
        tag.m_128356_(RAIN_REMAINDER_MILLIS_TAG, this.rainRemainderMillis);
    }

    /**
     * Sends the full saved data, items included, when clients first receive the block.
     */
    @NotNull
    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_183216_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * Loads the received tag directly, replacing the client's items and counters.
     */
    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        if (packet.m_131708_() != null) {
            this.m_142466_(packet.m_131708_());
        }
    }

    @Override
    public void registerControllers(AnimationData data) {
    }

    @Override
    public AnimationFactory getFactory() {
        return this.factory;
    }

    /**
     * Container kinds the pump accepts. NONE marks an empty slot and INVALID marks an unusable
     * item or a mix of types.
     */
    private enum ContainerType {
        NONE(0),
        CANTEEN(1),
        FLASK(2),
        MILK_CARTON(3),
        ICED_TEA(4),
        IRON_BREW(5),
        JUICE_POUCH(6),
        LEMON_SODA(7),
        ORANGE_SODA(8),
        PEPE_SODA(9),
        SPRITE(10),
        COLA(11),
        ZOMBIE_ENERGY(12),
        WATER_BOTTLE(13),
        INVALID(14);

        /**
         * Value sent to the menu through data index 4.
         */
        private final int dataValue;

        ContainerType(int dataValue) {
            this.dataValue = dataValue;
        }

        private boolean isProcessable() {
            return this != NONE && this != INVALID;
        }

        /**
         * fullItem and emptyItem throw for NONE and INVALID, so callers test isProcessable first.
         */
        private Item fullItem() {
            return switch (this) {
                case CANTEEN -> SurvivalItems.WATER_CANTEEN.get();
                case FLASK -> SurvivalItems.FLASK.get();
                case MILK_CARTON -> SurvivalItems.MILK_CARTON.get();
                case ICED_TEA -> SurvivalItems.ICED_TEA.get();
                case IRON_BREW -> SurvivalItems.IRON_BREW.get();
                case JUICE_POUCH -> SurvivalItems.JUICE_POUCH.get();
                case LEMON_SODA -> SurvivalItems.LEMON_SODA.get();
                case ORANGE_SODA -> SurvivalItems.ORANGE_SODA.get();
                case PEPE_SODA -> SurvivalItems.PEPE_SODA.get();
                case SPRITE -> SurvivalItems.SPRITE.get();
                case COLA -> SurvivalItems.COLA.get();
                case ZOMBIE_ENERGY -> SurvivalItems.ZOMBIE_ENERGY.get();
                case WATER_BOTTLE -> SurvivalItems.WATER_BOTTLE.get();
                default -> throw new IllegalStateException("Not a Water Pump container: " + this);
            };
        }

        private Item emptyItem() {
            return switch (this) {
                case CANTEEN -> SurvivalItems.EMPTY_WATER_CANTEEN.get();
                case FLASK -> SurvivalItems.EMPTY_FLASK.get();
                case MILK_CARTON -> SurvivalItems.EMPTY_MILK_CARTON.get();
                case ICED_TEA -> SurvivalItems.EMPTY_ICED_TEA.get();
                case IRON_BREW -> SurvivalItems.EMPTY_IRON_BREW.get();
                case JUICE_POUCH -> SurvivalItems.EMPTY_JUICE_POUCH.get();
                case LEMON_SODA -> SurvivalItems.EMPTY_LEMON_SODA.get();
                case ORANGE_SODA -> SurvivalItems.EMPTY_ORANGE_SODA.get();
                case PEPE_SODA -> SurvivalItems.EMPTY_PEPE_SODA.get();
                case SPRITE -> SurvivalItems.EMPTY_SPRITE.get();
                case COLA -> SurvivalItems.EMPTY_COLA.get();
                case ZOMBIE_ENERGY -> SurvivalItems.EMPTY_ZOMBIE_ENERGY.get();
                case WATER_BOTTLE -> SurvivalItems.EMPTY_WATER_BOTTLE.get();
                default -> throw new IllegalStateException("Not a Water Pump container: " + this);
            };
        }

        /**
         * NONE and INVALID add no water. The ten drink types after milk carton share a single
         * configured value.
         */
        private int waterValue() {
            return switch (this) {
                case CANTEEN -> Configuration.SERVER_CONFIG.waterCanteenWaterValue.get();
                case FLASK -> Configuration.SERVER_CONFIG.waterFlaskWaterValue.get();
                case MILK_CARTON -> Configuration.SERVER_CONFIG.milkCartonWaterValue.get();
                case ICED_TEA, IRON_BREW, JUICE_POUCH, LEMON_SODA, ORANGE_SODA,
                        PEPE_SODA, SPRITE, COLA, ZOMBIE_ENERGY, WATER_BOTTLE ->
                        Configuration.SERVER_CONFIG.otherDrinksWaterValue.get();
                default -> 0;
            };
        }
    }
}
