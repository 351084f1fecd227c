/*
 * Block entity that adds two metal slots to the base campfire and smelts metal into ingots while
 * the campfire burns. Container slots 0 and 1 go to the campfire. Slots 2 and 3 map to metalItems
 * at slot minus METAL_INPUT_SLOT. An external caller passes elapsed milliseconds to
 * tickMetalProcessing, which builds up metalProgressMillis only while the campfire is actively
 * burning. When progress reaches the process time, it swaps getMetalRequired metal for one ingot.
 * The data object multiplexes the campfire's burn values with the metal values, so one menu sync
 * carries both.
 */
package com.lorvolia.mod.world.level.block.entity;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.inventory.BaseFurnaceMenu;
import com.lorvolia.mod.world.item.AddonItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Furnace on the base campfire's logic: it burns split logs to charcoal in
 * baseFurnaceBurnTimeSeconds and, while it burns, smelts baseFurnaceMetalRequired metal into one
 * metal ingot every baseFurnaceMetalIngotProcessSeconds. Slots 0 and 1 are the campfire's log
 * input and charcoal output; 2 is metal input and 3 metal ingot output.
 */
public class BaseFurnaceBlockEntity extends BaseCampfireBlockEntity {
    /**
     * Slot numbers continue after the campfire's INPUT_SLOT and OUTPUT_SLOT; any index below
     * METAL_INPUT_SLOT is routed to super.
     */
    public static final int METAL_INPUT_SLOT = 2;
    public static final int METAL_OUTPUT_SLOT = 3;
    private static final int SLOT_COUNT = 4;

    /**
     * Hoppers insert logs and metal from above, extract charcoal and ingots from below, and reach
     * all four slots from the sides.
     */
    private static final int[] TOP_SLOTS = new int[]{INPUT_SLOT, METAL_INPUT_SLOT};
    private static final int[] BOTTOM_SLOTS = new int[]{OUTPUT_SLOT, METAL_OUTPUT_SLOT};
    private static final int[] SIDE_SLOTS = new int[]{INPUT_SLOT, OUTPUT_SLOT, METAL_INPUT_SLOT, METAL_OUTPUT_SLOT};

    private static final String METAL_ITEMS_TAG = "MetalItems";
    private static final String METAL_PROGRESS_TAG = "MetalProgressMillis";

    /**
     * Index 0 is the metal input slot, index 1 the metal ingot slot.
     */
    private NonNullList<ItemStack> metalItems = NonNullList.m_122780_(2, ItemStack.f_41583_);
    /**
     * Server-side milliseconds of smelting toward the next ingot; it is saved, never negative
     * after load, and reset to 0 on each ingot or stall.
     */
    private long metalProgressMillis;
    /**
     * Client-only copies filled by data.set; the client reads these instead of computing the
     * values.
     */
    private int syncedMetalProgress;
    private int syncedMetalRemainingSeconds;

    /**
     * The seven values BaseFurnaceMenu reads: 0 burn progress, 1 lit, 2 metal progress (0 to
     * 10000), 3-4 metal seconds left and 5-6 burn seconds left, each as two 16-bit halves. The
     * burn values come from the campfire's own data.
     */
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // The campfire's own data supplies burn progress and lit state (0, 1) and burn seconds
            // as two halves (2, 3).
            ContainerData burn = BaseFurnaceBlockEntity.super.getContainerData();
            return switch (index) {
                case 0 -> burn.m_6413_(0);
                case 1 -> burn.m_6413_(1);
                case 2 -> getMetalProgressForSync();
                // Low 16 bits; index 4 sends the rest. For example, 70000 seconds sends 4464 here
                // and 1 at index 4, and the client rebuilds (1 << 16) | 4464 = 70000.
                case 3 -> getMetalRemainingSecondsForSync() & 0xFFFF;
                case 4 -> getMetalRemainingSecondsForSync() >>> 16;
                case 5 -> burn.m_6413_(2);
                case 6 -> burn.m_6413_(3);
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            ContainerData burn = BaseFurnaceBlockEntity.super.getContainerData();
            switch (index) {
                case 0 -> burn.m_8050_(0, value);
                case 2 -> syncedMetalProgress = value;
                // Keeps the high half and replaces the low half; masking drops any sign bits if
                // the value arrives negative.
                case 3 -> syncedMetalRemainingSeconds = (syncedMetalRemainingSeconds & 0xFFFF0000) | (value & 0xFFFF);
                case 4 -> syncedMetalRemainingSeconds = (syncedMetalRemainingSeconds & 0x0000FFFF) | ((value & 0xFFFF) << 16);
                case 5 -> burn.m_8050_(2, value);
                case 6 -> burn.m_8050_(3, value);
                default -> {
                }
            }
        }

        @Override
        public int m_6499_() {
            // Must match indices 0-6 above, or the menu would track too few or too many values.
            return 7;
        }
    };

    public BaseFurnaceBlockEntity(BlockPos pos, BlockState blockState) {
        // Burn time in milliseconds with a one-second floor, so a config value of 0 still gives
        // 1000 ms.
        super(AddonBlockEntityTypes.BASE_FURNACE.get(), pos, blockState,
                Math.max(1_000L, Configuration.SERVER_CONFIG.baseFurnaceBurnTimeSeconds.get() * 1_000L));
    }

    private static int getMetalRequired() {
        // At least one metal per ingot, even when the config value is zero or negative.
        return Math.max(1, Configuration.SERVER_CONFIG.baseFurnaceMetalRequired.get());
    }

    private static long getMetalProcessMillis() {
        // The one-second floor also keeps the divisor in getMetalProgressForSync above zero.
        return Math.max(1_000L, Configuration.SERVER_CONFIG.baseFurnaceMetalIngotProcessSeconds.get() * 1_000L);
    }

    /**
     * Adds elapsedMillis of smelting while the furnace burns; burning pauses keep the progress,
     * and losing the metal batch or the room for an ingot resets it.
     */
    public void tickMetalProcessing(long elapsedMillis) {
        // Progress is server-only; clients get it through data.
        if (this.f_58857_ == null || this.f_58857_.m_5776_()) {
            return;
        }

        if (!this.canProcessMetal()) {
            // A lost batch or a full output restarts the ingot from zero; the entity is marked
            // changed only when there was progress to drop.
            if (this.metalProgressMillis != 0L) {
                this.metalProgressMillis = 0L;
                this.m_6596_();
            }
            return;
        }
        // Not burning pauses smelting but keeps the progress made.
        if (!this.isActivelyBurning() || elapsedMillis <= 0L) {
            return;
        }

        this.metalProgressMillis += elapsedMillis;
        if (this.metalProgressMillis >= getMetalProcessMillis()) {
            // Overshoot is dropped rather than carried over: with 10000 ms needed and a step
            // reaching 10040, the next ingot still starts at 0.
            this.metalProgressMillis = 0L;
            // canProcessMetal ensured at least getMetalRequired metal, so shrinking cannot go
            // below zero.
            this.metalItems.get(0).m_41774_(getMetalRequired());
            if (this.metalItems.get(0).m_41619_()) {
                // An emptied stack is replaced with the shared empty stack.
                this.metalItems.set(0, ItemStack.f_41583_);
            }
            ItemStack output = this.metalItems.get(1);
            if (output.m_41619_()) {
                this.metalItems.set(1, new ItemStack(AddonItems.METAL_INGOT.get()));
            } else {
                output.m_41769_(1);
            }
            // Block update so clients see the changed slots; the entity is marked changed on every
            // progress step below.
            this.syncToClients();
        }
        this.m_6596_();
    }

    /**
     * A full batch of metal waits in the input and the ingot slot has room for one more.
     */
    private boolean canProcessMetal() {
        ItemStack input = this.metalItems.get(0);
        if (!input.m_150930_(AddonItems.METAL.get()) || input.m_41613_() < getMetalRequired()) {
            return false;
        }
        ItemStack output = this.metalItems.get(1);
        return output.m_41619_()
                || output.m_150930_(AddonItems.METAL_INGOT.get()) && output.m_41613_() < Math.min(64, output.m_41741_());
    }

    private int getMetalProgressForSync() {
        if (this.f_58857_ != null && this.f_58857_.m_5776_()) {
            return this.syncedMetalProgress;
        }
        // Scaled to 0-10000; for example, 2000 ms of 8000 gives 2000 * 10000 / 8000 = 2500, that
        // is 25%.
        return (int) Math.min(10_000L, this.metalProgressMillis * 10_000L / getMetalProcessMillis());
    }

    private int getMetalRemainingSecondsForSync() {
        if (this.f_58857_ != null && this.f_58857_.m_5776_()) {
            return Math.max(0, this.syncedMetalRemainingSeconds);
        }
        // A stalled furnace shows 0 seconds rather than a countdown that would not advance.
        if (!this.canProcessMetal()) {
            return 0;
        }
        long remainingMillis = Math.max(0L, getMetalProcessMillis() - this.metalProgressMillis);
        // Rounds up: 1500 ms left shows (1500 + 999) / 1000 = 2 seconds, so 0 appears only when
        // nothing is left.
        return (int) Math.min(Integer.MAX_VALUE, (remainingMillis + 999L) / 1_000L);
    }

    private void metalInventoryChanged() {
        this.m_6596_();
        this.syncToClients();
    }

    private void syncToClients() {
        if (this.f_58857_ != null) {
            // Same old and new state with flags 3 notifies neighbours and sends the block update
            // to clients.
            this.f_58857_.m_7260_(this.f_58858_, this.m_58900_(), this.m_58900_(), 3);
        }
    }

    @Override
    public ContainerData getContainerData() {
        return this.data;
    }

    @Override
    public int m_6643_() {
        return SLOT_COUNT;
    }

    @Override
    public boolean m_7983_() {
        // Empty only when the campfire slots and both metal slots are all empty.
        return super.m_7983_() && this.metalItems.stream().allMatch(ItemStack::m_41619_);
    }

    @NotNull
    @Override
    public ItemStack m_8020_(int slot) {
        // For example, slot 3 reads metalItems index 1.
        return slot < METAL_INPUT_SLOT ? super.m_8020_(slot) : this.metalItems.get(slot - METAL_INPUT_SLOT);
    }

    @NotNull
    @Override
    public ItemStack m_7407_(int slot, int amount) {
        if (slot < METAL_INPUT_SLOT) {
            return super.m_7407_(slot, amount);
        }
        ItemStack result = ContainerHelper.m_18969_(this.metalItems, slot - METAL_INPUT_SLOT, amount);
        // Only a removal that took something marks the entity changed and syncs it.
        if (!result.m_41619_()) {
            this.metalInventoryChanged();
        }
        return result;
    }

    @NotNull
    @Override
    public ItemStack m_8016_(int slot) {
        return slot < METAL_INPUT_SLOT ? super.m_8016_(slot) : ContainerHelper.m_18966_(this.metalItems, slot - METAL_INPUT_SLOT);
    }

    @Override
    public void m_6836_(int slot, @NotNull ItemStack stack) {
        if (slot < METAL_INPUT_SLOT) {
            super.m_6836_(slot, stack);
            return;
        }
        // Metal input takes only metal and the ingot slot only metal ingots; an empty stack
        // clears either.
        if (slot == METAL_INPUT_SLOT && !stack.m_41619_() && !stack.m_150930_(AddonItems.METAL.get())) {
            return;
        }
        if (slot == METAL_OUTPUT_SLOT && !stack.m_41619_() && !stack.m_150930_(AddonItems.METAL_INGOT.get())) {
            return;
        }
        // The stack is stored first and then capped in place, so the stored stack is the capped
        // one: 80 becomes 64.
        this.metalItems.set(slot - METAL_INPUT_SLOT, stack);
        if (!stack.m_41619_() && stack.m_41613_() > 64) {
            stack.m_41764_(64);
        }
        this.metalInventoryChanged();
    }

    @Override
    public void m_6211_() {
        super.m_6211_();
        this.metalItems.clear();
        // Clearing also resets progress so that an emptied furnace does not resume a half-done
        // ingot.
        this.metalProgressMillis = 0L;
        this.metalInventoryChanged();
    }

    @Override
    public int @NotNull [] m_7071_(@NotNull Direction side) {
        if (side == Direction.UP) {
            return TOP_SLOTS;
        }
        if (side == Direction.DOWN) {
            return BOTTOM_SLOTS;
        }
        return SIDE_SLOTS;
    }

    @Override
    public boolean m_7155_(int slot, @NotNull ItemStack stack, @Nullable Direction side) {
        // Automation may insert only metal into the metal input; the other slots follow the
        // campfire's rules.
        return slot == METAL_INPUT_SLOT ? stack.m_150930_(AddonItems.METAL.get()) : super.m_7155_(slot, stack, side);
    }

    @Override
    public boolean m_7157_(int slot, @NotNull ItemStack stack, @NotNull Direction side) {
        // Automation may extract only ingots from the ingot slot.
        return slot == METAL_OUTPUT_SLOT ? stack.m_150930_(AddonItems.METAL_INGOT.get()) : super.m_7157_(slot, stack, side);
    }

    @Override
    public boolean m_7013_(int slot, @NotNull ItemStack stack) {
        return slot == METAL_INPUT_SLOT ? stack.m_150930_(AddonItems.METAL.get()) : super.m_7013_(slot, stack);
    }

    @NotNull
    @Override
    public Component m_5446_() {
        return new TranslatableComponent("container.tcdeuaddons.base_furnace");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int id, @NotNull Inventory inventory, @NotNull Player player) {
        // The menu receives this.data, so it reads all seven multiplexed values.
        return new BaseFurnaceMenu(id, inventory, this, this.data);
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        super.m_142466_(tag);
        // A fresh list before reading means slots missing from the tag end up empty instead of
        // keeping old items.
        this.metalItems = NonNullList.m_122780_(2, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag.m_128469_(METAL_ITEMS_TAG), this.metalItems);
        // A negative saved value is clamped to 0.
        this.metalProgressMillis = Math.max(0L, tag.m_128454_(METAL_PROGRESS_TAG));
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        CompoundTag metalItemsTag = new CompoundTag();
        // The metal slots are saved under MetalItems with their local indices 0 and 1, which is
        // the compound load reads back.
        ContainerHelper.m_18973_(metalItemsTag, this.metalItems);
        tag.m_128365_(METAL_ITEMS_TAG, metalItemsTag);
        tag.m_128356_(METAL_PROGRESS_TAG, this.metalProgressMillis);
    }
}
