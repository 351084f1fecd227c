/*
 * Turns split logs from the input slot into charcoal in the output slot over real elapsed time,
 * and also cooks up to four placed foods while the fire burns. A staggered server tick passes the
 * wall-clock time to updateProcessing. That method measures the milliseconds since
 * lastProgressTimestamp, starts fuel from the input, converts completed burns into charcoal and
 * keeps the block's lit property matched to isActivelyBurning. Inventory mutators call
 * beforeInventoryChange to catch up progress first, and afterInventoryChange to reset the
 * timestamp, try new fuel and resync. Burn progress and remaining seconds reach an open menu
 * through the ContainerData, while items and cooking state reach clients in the saved tag via the
 * update packet.
 */
package com.lorvolia.mod.world.level.block.entity;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.inventory.BaseCampfireMenu;
import com.lorvolia.mod.world.item.AddonItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CampfireCookingRecipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Serves as the two-slot inventory for hoppers and menus and as the provider of its own menu; the
 * container methods index only items, so the four food slots cannot be reached through them.
 */
public class BaseCampfireBlockEntity extends BlockEntity implements WorldlyContainer, MenuProvider {
    public static final int INPUT_SLOT = 0;
    public static final int OUTPUT_SLOT = 1;
    public static final int SLOT_COUNT = 2;

    private static final int[] INPUT_SLOTS = new int[]{INPUT_SLOT};
    private static final int[] OUTPUT_SLOTS = new int[]{OUTPUT_SLOT};
    private static final int[] ALL_SLOTS = new int[]{INPUT_SLOT, OUTPUT_SLOT};

    private static final String ITEMS_TAG = "Items";
    private static final String ACTIVE_FUEL_TAG = "ActiveFuel";
    private static final String BURN_PROGRESS_TAG = "BurnProgress";
    private static final String BURN_DURATION_TAG = "BurnDurationMillis";
    private static final String LAST_PROGRESS_TIMESTAMP_TAG = "LastProgressTimestamp";
    private static final String COOKING_ITEMS_TAG = "CookingItems";
    private static final String COOKING_PROGRESS_TAG = "CookingProgress";
    private static final String COOKING_TIME_TAG = "CookingTime";

    private NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
    /**
     * Four food slots with parallel arrays: cookingProgress counts ticks spent cooking and
     * cookingTime holds the recipe's target, and both return to 0 when a slot completes.
     */
    private NonNullList<ItemStack> cookingItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
    private final int[] cookingProgress = new int[4];
    private final int[] cookingTime = new int[4];
    /**
     * Set once a split log has been taken from the input and is burning. That log is already gone
     * from the stack, which is why conversion removes one log fewer than the charcoal it produces.
     */
    private boolean activeFuel;
    /**
     * While true, updateLitState leaves the block state untouched; only transferForRemoval sets
     * it.
     */
    private boolean suppressLitStateUpdate;
    private double burnProgressMillis;
    private int syncedBurnRemainingSeconds;
    /**
     * Wall-clock milliseconds at the last catch-up. Zero, or a value later than the current clock,
     * makes updateProcessing take a fresh baseline instead of counting elapsed time.
     */
    private long lastProgressTimestamp;
    /**
     * Fixed for each instance; load rescales saved progress to this value.
     */
    private final long burnDurationMillis;
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Remaining seconds are sent as two 16-bit halves (indices 2 and 3)
            return switch (index) {
                // Fraction of the current burn scaled to 0..10000, e.g. 15000 ms of a 60000 ms
                // burn gives 2500; progress at or past the full duration reports 10000.
                case 0 -> (int) Math.min(10_000D, burnProgressMillis * 10_000D / burnDurationMillis);
                case 1 -> isActivelyBurning() ? 1 : 0;
                // Example: 70000 seconds splits into a low half of 4464 and a high half of 1,
                // since 70000 = 65536 + 4464.
                case 2 -> getBurnRemainingSecondsForSync() & 0xFFFF;
                case 3 -> getBurnRemainingSecondsForSync() >>> 16;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            if (index == 0) {
                // Inverts the index 0 scaling, so the client holds progress in milliseconds
                // against its own burnDurationMillis.
                burnProgressMillis = value * (double) burnDurationMillis / 10_000D;
            } else if (index == 2) {
                // Each half replaces only its own 16 bits, so the value is whole once both indices
                // have arrived, in either order.
                syncedBurnRemainingSeconds = (syncedBurnRemainingSeconds & 0xFFFF0000) | (value & 0xFFFF);
            } else if (index == 3) {
                syncedBurnRemainingSeconds = (syncedBurnRemainingSeconds & 0x0000FFFF) | ((value & 0xFFFF) << 16);
            }
        }

        @Override
        public int m_6499_() {
            return 4;
        }
    };

    /**
     * Reads the duration from server configuration at construction, so existing instances keep the
     * duration they were built with.
     */
    public BaseCampfireBlockEntity(BlockPos pos, BlockState blockState) {
        this(AddonBlockEntityTypes.BASE_CAMPFIRE.get(), pos, blockState, getConfiguredBurnDurationMillis());
    }

    private static long getConfiguredBurnDurationMillis() {
        // Configured seconds become milliseconds with a floor of one second; a setting of 0 still
        // yields 1000 ms, which also keeps divisions by the duration away from zero.
        return Math.max(1_000L, Configuration.SERVER_CONFIG.baseCampfireBurnTimeSeconds.get() * 1_000L);
    }

    protected BaseCampfireBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState, long burnDurationMillis) {
        super(type, pos, blockState);
        this.burnDurationMillis = burnDurationMillis;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BaseCampfireBlockEntity campfire) {
        // Continues only when game time plus the packed position is a multiple of 20, so each
        // campfire works once per 20 ticks and different positions fall on different ticks.
        if (Math.floorMod(level.m_46467_() + pos.m_121878_(), 20L) != 0L) {
            return;
        }

        // Burning follows real elapsed milliseconds, while cooking advances a fixed 20 ticks per
        // call.
        campfire.updateProcessing(System.currentTimeMillis());
        campfire.tickCooking(20);
        if (campfire instanceof BaseFurnaceBlockEntity furnace) {
            // The furnace subclass gets a fixed 1000 ms step for its own processing on the same
            // cadence.
            furnace.tickMetalProcessing(1_000L);
        }
    }

    public static void particleTick(Level level, BlockPos pos, BlockState state, BaseCampfireBlockEntity campfire) {
        if (!state.m_61143_(BlockStateProperties.f_61443_)) {
            return;
        }

        // On one call in five on average, this emits two or three smoke puffs through the campfire
        // block's helper.
        if (level.f_46441_.nextFloat() < 0.2F) {
            int smokeCount = 2 + level.f_46441_.nextInt(2);
            for (int i = 0; i < smokeCount; ++i) {
                CampfireBlock.m_51251_(level, pos, state.m_61143_(BlockStateProperties.f_61450_), false);
            }
        }

        Direction facing = state.m_61143_(BlockStateProperties.f_61374_);
        for (int slot = 0; slot < campfire.cookingItems.size(); ++slot) {
            // Each occupied food slot has a 35% chance per call of emitting two particles.
            if (!campfire.cookingItems.get(slot).m_41619_() && level.f_46441_.nextFloat() < 0.35F) {
                // The slot position is the offset (-0.3125, -0.3125) rotated around the block
                // centre by the facing angle plus 90 degrees per slot; with angle 0, slot 0 lands
                // at 0.1875 on both x and z.
                double angle = Math.toRadians(-facing.m_122435_() + slot * 90D);
                double localX = -0.3125D;
                double localZ = -0.3125D;
                double x = pos.m_123341_() + 0.5D + Math.cos(angle) * localX + Math.sin(angle) * localZ;
                double z = pos.m_123343_() + 0.5D - Math.sin(angle) * localX + Math.cos(angle) * localZ;
                for (int particle = 0; particle < 2; ++particle) {
                    level.m_7106_(
                            ParticleTypes.f_123762_,
                            x + (level.f_46441_.nextDouble() - 0.5D) * 0.04D,
                            pos.m_123342_() + 0.5D,
                            z + (level.f_46441_.nextDouble() - 0.5D) * 0.04D,
                            0.0D,
                            0.025D + level.f_46441_.nextDouble() * 0.01D,
                            0.0D);
                }
            }
        }
    }

    /**
     * Returns the live list, so changes made through it are neither marked nor synced.
     */
    public NonNullList<ItemStack> getCookingItems() {
        return this.cookingItems;
    }

    /**
     * Spills every food stack at the block centre and swaps in four empty slots; the progress
     * arrays are left as they are.
     */
    public void dropCookingItems() {
        if (this.f_58857_ == null) {
            return;
        }
        for (ItemStack stack : this.cookingItems) {
            if (!stack.m_41619_()) {
                Containers.m_18992_(this.f_58857_, this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 0.5D, this.f_58858_.m_123343_() + 0.5D, stack);
            }
        }
        this.cookingItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
    }

    /**
     * Fills the first empty food slot with one item split from the held stack, with a cook time of
     * at least 1 tick. It returns false without touching the stack when all four slots are full.
     */
    public boolean placeFood(Player player, ItemStack heldStack, CampfireCookingRecipe recipe) {
        for (int slot = 0; slot < this.cookingItems.size(); ++slot) {
            if (this.cookingItems.get(slot).m_41619_()) {
                this.cookingItems.set(slot, heldStack.m_41620_(1));
                this.cookingProgress[slot] = 0;
                this.cookingTime[slot] = Math.max(1, recipe.m_43753_());
                this.m_6596_();
                this.sync();
                return true;
            }
        }
        return false;
    }

    private void tickCooking(int elapsedTicks) {
        // Cooking runs only on the server and only while the burn is active, so a full output slot
        // or waterlogging also pauses the food.
        if (this.f_58857_ == null || this.f_58857_.m_5776_() || !this.isActivelyBurning()) {
            return;
        }
        boolean changed = false;
        for (int slot = 0; slot < this.cookingItems.size(); ++slot) {
            ItemStack cookingStack = this.cookingItems.get(slot);
            if (cookingStack.m_41619_()) {
                continue;
            }
            // Progress can overshoot cookingTime by up to one call's ticks; a slot finishes on the
            // first call that reaches its time.
            this.cookingProgress[slot] += elapsedTicks;
            if (this.cookingProgress[slot] < this.cookingTime[slot]) {
                continue;
            }
            // The recipe is looked up again from the stored stack. If none matches now, a copy of
            // the food itself is dropped one block above the centre.
            CampfireCookingRecipe recipe = this.f_58857_.m_7465_().m_44015_(RecipeType.f_44111_, new SimpleContainer(cookingStack), this.f_58857_).orElse(null);
            ItemStack result = recipe == null ? cookingStack.m_41777_() : recipe.m_5874_(new SimpleContainer(cookingStack));
            Containers.m_18992_(this.f_58857_, this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 1.0D, this.f_58858_.m_123343_() + 0.5D, result);
            this.cookingItems.set(slot, ItemStack.f_41583_);
            this.cookingProgress[slot] = 0;
            this.cookingTime[slot] = 0;
            changed = true;
        }
        if (changed) {
            this.m_6596_();
            this.sync();
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Catches up the wall-clock time since the saved timestamp as soon as a server-side
        // instance loads, so burning continues across unloads.
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            this.updateProcessing(System.currentTimeMillis());
        }
    }

    public void updateProcessing(long now) {
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        // There is no usable baseline here: the timestamp is unset or the clock moved backwards.
        // The call records now and may start fuel, but grants no progress for the gap.
        if (this.lastProgressTimestamp <= 0L || now < this.lastProgressTimestamp) {
            this.lastProgressTimestamp = now;
            boolean inventoryChanged = this.tryStartFuel();
            boolean litChanged = this.updateLitState();
            this.m_6596_();
            if (inventoryChanged || litChanged) {
                this.sync();
            }
            return;
        }

        long elapsed = now - this.lastProgressTimestamp;
        this.lastProgressTimestamp = now;

        boolean changed = this.tryStartFuel();
        boolean inventoryChanged = changed;
        // Progress accrues only while burning; otherwise the elapsed time is discarded, because
        // the timestamp has already advanced.
        if (elapsed > 0L && this.isActivelyBurning()) {
            double totalProgress = this.burnProgressMillis + elapsed;
            // Counts the whole burns the accumulated time covers, e.g. 50000 ms of progress plus
            // 130000 ms elapsed against a 60000 ms duration gives 3.
            long completedByTime = (long) Math.floor(totalProgress / this.burnDurationMillis);
            if (completedByTime <= 0L) {
                this.burnProgressMillis = totalProgress;
                changed = true;
            } else {
                ItemStack input = this.items.get(INPUT_SLOT);
                int outputRoom = this.getOutputRoom();
                // Capped by the fuel on hand (the active log plus every input log) and by charcoal
                // room. In the example, with 1 log left and an empty output, min(3, min(2, 64)) =
                // 2.
                int completed = (int) Math.min(completedByTime, Math.min(1L + input.m_41613_(), outputRoom));
                if (completed > 0) {
                    this.activeFuel = false;
                    // Removes one log fewer than the burns completed, because the first burn used
                    // the active log that tryStartFuel already took.
                    input.m_41774_(completed - 1);
                    if (input.m_41619_()) {
                        this.items.set(INPUT_SLOT, ItemStack.f_41583_);
                    }

                    ItemStack output = this.items.get(OUTPUT_SLOT);
                    if (output.m_41619_()) {
                        this.items.set(OUTPUT_SLOT, new ItemStack(AddonItems.CHARCOAL.get(), completed));
                    } else {
                        output.m_41769_(completed);
                    }
                    inventoryChanged = changed = true;

                    // Time beyond the completed burns; in the example 180000 - 2 x 60000 = 60000,
                    // which is dropped because the fuel ran out before the third burn.
                    double remainingElapsedProgress = totalProgress - completed * (double) this.burnDurationMillis;
                    this.burnProgressMillis = 0D;
                    // Carry-over applies only when no burn was cut short. For example, 130000 ms
                    // with 5 logs completes 2 burns, restarts fuel leaving 3 logs, and begins the
                    // next burn at 10000 ms; the cap keeps it just under a full burn.
                    if (completed == completedByTime && this.tryStartFuel()) {
                        this.burnProgressMillis = Math.min(remainingElapsedProgress, this.burnDurationMillis - 1.0E-6D);
                    }
                }
            }
        }

        // The lit state is reconciled on every call. Pure progress changes mark the entity without
        // a block update, since the menu reads progress through the container data.
        boolean litChanged = this.updateLitState();
        changed |= litChanged;
        if (changed) {
            this.m_6596_();
            if (inventoryChanged || litChanged) {
                this.sync();
            }
        }
    }

    /**
     * Catches up processing and runs the caller's transfer with lit-state writes suppressed, so
     * neither step rewrites the block state. The flag is cleared in finally even if the transfer
     * throws.
     */
    public void transferForRemoval(long now, Runnable inventoryTransfer) {
        this.suppressLitStateUpdate = true;
        try {
            this.updateProcessing(now);
            inventoryTransfer.run();
        } finally {
            this.suppressLitStateUpdate = false;
        }
    }

    /**
     * Charcoal that can still be added: 64 for an empty slot, 64 minus the count for charcoal, and
     * 0 for any other item.
     */
    private int getOutputRoom() {
        ItemStack output = this.items.get(OUTPUT_SLOT);
        if (output.m_41619_()) {
            return 64;
        }
        if (output.m_150930_(AddonItems.CHARCOAL.get())) {
            return Math.max(0, 64 - output.m_41613_());
        }
        return 0;
    }

    private boolean tryStartFuel() {
        // Returns true only when a log was actually taken, which callers treat as an inventory
        // change.
        if (this.activeFuel || this.getOutputRoom() <= 0 || this.isWaterlogged()) {
            return false;
        }

        ItemStack input = this.items.get(INPUT_SLOT);
        if (!input.m_150930_(AddonItems.SPLIT_LOG.get()) || input.m_41619_()) {
            return false;
        }

        input.m_41774_(1);
        if (input.m_41619_()) {
            this.items.set(INPUT_SLOT, ItemStack.f_41583_);
        }

        this.activeFuel = true;
        return true;
    }

    private boolean isWaterlogged() {
        // Reads the property only when the state has it, so other states count as not waterlogged.
        return this.m_58900_().m_61138_(BlockStateProperties.f_61362_) && this.m_58900_().m_61143_(BlockStateProperties.f_61362_);
    }

    /**
     * Fuel alone is not enough: a full output or waterlogging pauses the burn without clearing
     * activeFuel.
     */
    public boolean isActivelyBurning() {
        return this.activeFuel
                && this.getOutputRoom() > 0
                && !this.isWaterlogged();
    }

    protected boolean hasActiveFuel() {
        return this.activeFuel;
    }

    public ContainerData getContainerData() {
        return this.data;
    }

    /**
     * Clients report the last synced value. The server rounds the remaining milliseconds up (999
     * ms left shows as 1 second) and reports 0 when not burning.
     */
    private int getBurnRemainingSecondsForSync() {
        if (this.f_58857_ != null && this.f_58857_.m_5776_()) {
            return Math.max(0, this.syncedBurnRemainingSeconds);
        }
        if (!this.isActivelyBurning()) {
            return 0;
        }
        double remainingMillis = Math.max(0D, this.burnDurationMillis - this.burnProgressMillis);
        return (int) Math.min(Integer.MAX_VALUE, (long) Math.ceil(remainingMillis / 1_000D));
    }

    private boolean updateLitState() {
        if (this.f_58857_ == null || this.suppressLitStateUpdate) {
            return false;
        }
        BlockState state = this.m_58900_();
        boolean shouldBeLit = this.isActivelyBurning();
        // The block is set only when the state has the lit property and its value actually flips.
        if (!state.m_61138_(BlockStateProperties.f_61443_) || state.m_61143_(BlockStateProperties.f_61443_) == shouldBeLit) {
            return false;
        }
        this.f_58857_.m_7731_(this.f_58858_, state.m_61124_(BlockStateProperties.f_61443_, shouldBeLit), 3);
        return true;
    }

    /**
     * Runs before an inventory mutation so that time already elapsed is credited against the old
     * contents.
     */
    private void beforeInventoryChange() {
        if (this.f_58857_ != null && !this.f_58857_.m_5776_()) {
            this.updateProcessing(System.currentTimeMillis());
        }
    }

    /**
     * Because the catch-up has just run, resetting the timestamp loses no time; the new contents
     * may then start fuel and flip the lit state.
     */
    private void afterInventoryChange() {
        this.m_6596_();
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }
        this.lastProgressTimestamp = System.currentTimeMillis();
        this.tryStartFuel();
        this.updateLitState();
        this.sync();
    }

    /**
     * Sends a block update with the unchanged state, so clients receive fresh data through the
     * update packet below.
     */
    private void sync() {
        if (this.f_58857_ != null) {
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    @Override
    public int m_6643_() {
        return SLOT_COUNT;
    }

    @Override
    public boolean m_7983_() {
        return this.items.stream().allMatch(ItemStack::m_41619_);
    }

    @NotNull
    @Override
    public ItemStack m_8020_(int slot) {
        return this.items.get(slot);
    }

    @NotNull
    @Override
    public ItemStack m_7407_(int slot, int amount) {
        // Progress catches up before the removal, and the after-hook runs only when something was
        // actually removed.
        this.beforeInventoryChange();
        ItemStack result = ContainerHelper.m_18969_(this.items, slot, amount);
        if (!result.m_41619_()) {
            this.afterInventoryChange();
        }
        return result;
    }

    @NotNull
    @Override
    public ItemStack m_8016_(int slot) {
        // Removes without either hook, so no catch-up, fuel start or sync happens.
        return ContainerHelper.m_18966_(this.items, slot);
    }

    @Override
    public void m_6836_(int slot, @NotNull ItemStack stack) {
        this.beforeInventoryChange();
        // Wrong items are ignored without any signal, after the catch-up has already run.
        if (slot == INPUT_SLOT && !stack.m_41619_() && !stack.m_150930_(AddonItems.SPLIT_LOG.get())) {
            return;
        }
        if (slot == OUTPUT_SLOT && !stack.m_41619_() && !stack.m_150930_(AddonItems.CHARCOAL.get())) {
            return;
        }
        this.items.set(slot, stack);
        // The stored stack is trimmed in place to 64 after it is placed.
        if (!stack.m_41619_() && stack.m_41613_() > 64) {
            stack.m_41764_(64);
        }
        this.afterInventoryChange();
    }

    @Override
    public boolean m_6542_(@NotNull Player player) {
        // Requires this instance to still be the one at its position, and the player's distance
        // measure to the block centre to be at most 64.
        return this.f_58857_ != null
                && this.f_58857_.m_7702_(this.f_58858_) == this
                && player.m_20275_(this.f_58858_.m_123341_() + 0.5D, this.f_58858_.m_123342_() + 0.5D, this.f_58858_.m_123343_() + 0.5D) <= 64D;
    }

    @Override
    public void m_6211_() {
        // Clears both slots and drops the active log and its progress; the food slots are left
        // alone.
        this.beforeInventoryChange();
        this.items.clear();
        this.activeFuel = false;
        this.burnProgressMillis = 0D;
        this.afterInventoryChange();
    }

    @Override
    public int @NotNull [] m_7071_(@NotNull Direction side) {
        // The top face exposes the input, the bottom face the output, and each side face both
        // slots.
        if (side == Direction.UP) {
            return INPUT_SLOTS;
        }
        if (side == Direction.DOWN) {
            return OUTPUT_SLOTS;
        }
        return ALL_SLOTS;
    }

    @Override
    public boolean m_7155_(int slot, @NotNull ItemStack stack, @Nullable Direction side) {
        // Only split logs may enter, and only into the input slot, from any face.
        return slot == INPUT_SLOT
                && stack.m_150930_(AddonItems.SPLIT_LOG.get());
    }

    @Override
    public boolean m_7157_(int slot, @NotNull ItemStack stack, @NotNull Direction side) {
        // Only charcoal may be extracted, and only from the output slot.
        return slot == OUTPUT_SLOT && stack.m_150930_(AddonItems.CHARCOAL.get());
    }

    @Override
    public boolean m_7013_(int slot, @NotNull ItemStack stack) {
        return slot == INPUT_SLOT
                && stack.m_150930_(AddonItems.SPLIT_LOG.get());
    }

    @NotNull
    @Override
    public Component m_5446_() {
        return new TranslatableComponent("container.tcdeuaddons.base_campfire");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, @NotNull Inventory inventory, @NotNull Player player) {
        // Passes this inventory and the live container data to the menu.
        return new BaseCampfireMenu(id, inventory, this, this.data);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        this.items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag.m_128469_(ITEMS_TAG), this.items);
        this.activeFuel = tag.m_128471_(ACTIVE_FUEL_TAG);
        // Tags without a saved duration are read against the current one; a saved duration below 1
        // is raised to 1 before dividing.
        double savedDuration = tag.m_128441_(BURN_DURATION_TAG) ? Math.max(1D, tag.m_128454_(BURN_DURATION_TAG)) : this.burnDurationMillis;
        double savedProgress = Math.max(0D, tag.m_128459_(BURN_PROGRESS_TAG));
        // Keeps the burned fraction when the configured duration changes: 30000 ms saved against
        // 60000 ms becomes 60000 ms under a 120000 ms duration.
        this.burnProgressMillis = Math.min(this.burnDurationMillis, savedProgress / savedDuration * this.burnDurationMillis);
        this.lastProgressTimestamp = tag.m_128454_(LAST_PROGRESS_TIMESTAMP_TAG);
        this.cookingItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag.m_128469_(COOKING_ITEMS_TAG), this.cookingItems);
        // Short or missing arrays leave the remaining slots at 0, and negative values are clamped
        // to 0.
        int[] progress = tag.m_128465_(COOKING_PROGRESS_TAG);
        int[] times = tag.m_128465_(COOKING_TIME_TAG);
        for (int slot = 0; slot < 4; ++slot) {
            this.cookingProgress[slot] = slot < progress.length ? Math.max(0, progress[slot]) : 0;
            this.cookingTime[slot] = slot < times.length ? Math.max(0, times[slot]) : 0;
        }
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        CompoundTag itemsTag = new CompoundTag();
        ContainerHelper.m_18973_(itemsTag, this.items);
        tag.m_128365_(ITEMS_TAG, itemsTag);
        tag.m_128379_(ACTIVE_FUEL_TAG, this.activeFuel);
        tag.m_128347_(BURN_PROGRESS_TAG, this.burnProgressMillis);
        tag.m_128356_(BURN_DURATION_TAG, this.burnDurationMillis);
        tag.m_128356_(LAST_PROGRESS_TIMESTAMP_TAG, this.lastProgressTimestamp);
        CompoundTag cookingItemsTag = new CompoundTag();
        ContainerHelper.m_18973_(cookingItemsTag, this.cookingItems);
        tag.m_128365_(COOKING_ITEMS_TAG, cookingItemsTag);
        tag.m_128385_(COOKING_PROGRESS_TAG, this.cookingProgress);
        tag.m_128385_(COOKING_TIME_TAG, this.cookingTime);
    }

    @NotNull
    @Override
    public CompoundTag m_5995_() {
        // Built through the inherited save path, so it carries the fields written by the save
        // method above.
        return this.m_187482_();
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_183216_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
        // Clients apply the received tag through the same load path as disk, replacing items, fuel
        // flag and cooking state.
        CompoundTag tag = packet.m_131708_();
        if (tag != null) {
            this.m_142466_(tag);
        }
    }
}
