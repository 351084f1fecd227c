/*
 * Keeps a nine-slot container that is filled with single ELECTRONIC_SIGNAL items and refilled
 * after a real-time delay. serverTick fills it once on its first tick, and after that refills it
 * only when m_7983_ is true and a nonzero refillTimestamp has passed. onInventoryChanged sets that
 * timestamp when the slots go from holding items to all empty. It runs from m_6836_, from m_6211_,
 * and from the two removal methods when they take something. refillLoot gets its upper bound from
 * getMaximumSignalRoll, which depends on the current block. The tag methods save the items,
 * refillTimestamp and the initial flag, and loading recomputes wasEmpty.
 */
package com.lorvolia.mod.world.level.block.entity;

import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.world.inventory.ElectronicLootContainerMenu;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ElectronicLootContainerBlockEntity extends BlockEntity implements Container, MenuProvider {
    public static final int SLOT_COUNT = 9;

    private NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
    /**
     * Wall-clock milliseconds after which the empty container refills; 0 means no refill is
     * pending, and refillLoot sets it back to 0.
     */
    private long refillTimestamp;
    /**
     * Makes the first serverTick pass run once; it is saved, so a reloaded container is not filled
     * again.
     */
    private boolean initialLootGenerated;
    /**
     * Emptiness seen at the last change; it starts true so only a drop from filled to empty sets
     * the timer.
     */
    private boolean wasEmpty = true;

    public ElectronicLootContainerBlockEntity(BlockPos blockPos, BlockState blockState) {
        super(AddonBlockEntityTypes.ELECTRONIC_LOOT_CONTAINER.get(), blockPos, blockState);
    }

    public static void serverTick(Level level, BlockPos blockPos, BlockState blockState, ElectronicLootContainerBlockEntity blockEntity) {
        // The flag is set even when refillLoot returns early (roll 0 or no level), so such a
        // container stays empty. The return skips the refill check on this tick.
        if (!blockEntity.initialLootGenerated) {
            blockEntity.refillLoot();
            blockEntity.initialLootGenerated = true;
            blockEntity.m_6596_();
            return;
        }

        // Using System.currentTimeMillis means the delay runs in real time rather than game ticks;
        // the > 0 test excludes the state where no refill is pending.
        if (blockEntity.m_7983_() && blockEntity.refillTimestamp > 0 && System.currentTimeMillis() >= blockEntity.refillTimestamp) {
            blockEntity.refillLoot();
            blockEntity.m_6596_();
        }
    }

    private void refillLoot() {
        int maximumSignalCount = getMaximumSignalRoll();

        if (maximumSignalCount <= 0 || f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        // nextInt(max) + 1 gives 1..max, e.g. a max of 3 gives 1, 2 or 3; a max of 1 skips the
        // random call.
        int signalCount = maximumSignalCount == 1 ? 1 : f_58857_.f_46441_.nextInt(maximumSignalCount) + 1;
        // Drops any leftover stacks so the refill replaces the contents instead of adding to them.
        items.clear();

        ArrayList<Integer> slots = new ArrayList<>(SLOT_COUNT);
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            slots.add(slot);
        }

        // Shuffling the nine indices and taking the first signalCount puts each signal in a
        // different random slot.
        Collections.shuffle(slots, f_58857_.f_46441_);

        for (int signalIndex = 0; signalIndex < signalCount; signalIndex++) {
            items.set(slots.get(signalIndex), new ItemStack(AddonItems.ELECTRONIC_SIGNAL.get(), 1));
        }

        // Writes go straight to items without onInventoryChanged, so these two fields are reset
        // here by hand to disarm the timer and record a filled state.
        refillTimestamp = 0;
        wasEmpty = false;
    }

    /**
     * Gives 1, 2 or 3 for the three listed blocks and 0 for any other block, and 0 makes
     * refillLoot do nothing.
     */
    public int getMaximumSignalRoll() {
        Block block = m_58900_().m_60734_();

        if (block == AddonBlocks.LAPTOP_DESTROYED.get()) {
            return 1;
        }

        if (block == AddonBlocks.LAPTOP_BROKEN.get()) {
            return 2;
        }

        if (block == AddonBlocks.OLD_COMPUTER_BROKEN.get()) {
            return 3;
        }

        return 0;
    }

    private void onInventoryChanged() {
        boolean empty = m_7983_();

        // The timer is set only on a change from filled to empty, after the initial loot, when no
        // timer is pending and f_46443_ is false. An already pending timer is not pushed back, and
        // a configured 5 minutes gives now + 300000 ms.
        if (!wasEmpty && empty && initialLootGenerated && refillTimestamp <= 0 && f_58857_ != null && !f_58857_.f_46443_) {
            refillTimestamp = System.currentTimeMillis() + Duration.ofMinutes(Configuration.SERVER_CONFIG.electronicContainerRefillMinutes.get()).toMillis();
        }

        // Updated on every call so the next change compares against this state.
        wasEmpty = empty;
        m_6596_();
    }

    @Override
    public int m_6643_() {
        return SLOT_COUNT;
    }

    @Override
    public boolean m_7983_() {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return items.get(slot);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = ContainerHelper.m_18969_(items, slot, amount);

        // An empty result changes nothing, so wasEmpty and the timer stay as they were.
        if (!stack.m_41619_()) {
            onInventoryChanged();
        }

        return stack;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = ContainerHelper.m_18966_(items, slot);

        if (!stack.m_41619_()) {
            onInventoryChanged();
        }

        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // The stored object is the one trimmed below, so the slot itself is capped at m_6893_.
        items.set(slot, stack);

        if (stack.m_41613_() > m_6893_()) {
            stack.m_41764_(m_6893_());
        }

        onInventoryChanged();
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        // Refuses every stack for every slot.
        return false;
    }

    @Override
    public boolean m_6542_(Player player) {
        // Usable only while this object is still the block entity at its position and m_20275_ to
        // the block centre is at most 64.
        return f_58857_ != null
                && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5D, f_58858_.m_123342_() + 0.5D, f_58858_.m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public void m_6211_() {
        items.clear();
        // Clearing a filled container sets the refill timer just as taking the items out would.
        onInventoryChanged();
    }

    @Override
    public Component m_5446_() {
        // The name comes from the current block, so each of the three block kinds shows its own.
        return m_58900_().m_60734_().m_49954_();
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        return new ElectronicLootContainerMenu(containerId, inventory, this);
    }

    @Override
    protected void m_183515_(CompoundTag compoundTag) {
        super.m_183515_(compoundTag);
        ContainerHelper.m_18973_(compoundTag, items);
        compoundTag.m_128356_("RefillTimestamp", refillTimestamp);
        compoundTag.m_128379_("InitialLootGenerated", initialLootGenerated);
    }

    @Override
    public void m_142466_(CompoundTag compoundTag) {
        super.m_142466_(compoundTag);
        // A fresh list is built before reading, so slots missing from the tag end up empty instead
        // of keeping stacks from before.
        items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
        ContainerHelper.m_18980_(compoundTag, items);
        refillTimestamp = compoundTag.m_128454_("RefillTimestamp");
        initialLootGenerated = compoundTag.m_128471_("InitialLootGenerated");
        // Derived from the loaded items so the next change is compared against the real contents.
        wasEmpty = m_7983_();
    }
}
