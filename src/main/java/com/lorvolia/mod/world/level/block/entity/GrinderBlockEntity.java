/*
 * Runs a five-slot machine that consumes one item at a time and spawns scrap metal for each.
 * serverTick loads GrinderRecipes, then picks the lowest slot whose stack has a recipe if there is
 * no active recipe, and counts progressTicks up to that recipe's grindTicks. When the count is
 * reached, it shrinks the active stack by one and spawns the recipe's scrapMetal amount in front
 * of the block. It then resets activeSlot so the next tick searches again. The ContainerData
 * object passes progress, total time and active slot to GrinderMenu, and its setter writes values
 * into the same fields.
 */
package com.lorvolia.mod.world.level.block.entity;

import com.lorvolia.mod.world.inventory.GrinderMenu;
import com.lorvolia.mod.world.inventory.recipes.grinder.GrinderRecipes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.GrinderBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GrinderBlockEntity extends BlockEntity implements Container, MenuProvider {
    public static final int SLOT_COUNT = 5;

    private NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
    /**
     * -1 means nothing is being ground; activeRecipe treats any value outside 0..4 the same way.
     */
    private int activeSlot = -1;
    /**
     * Ticks spent on the current item; set back to 0 whenever a new slot is picked or an item
     * finishes.
     */
    private int progressTicks;
    /**
     * Total time received through the data setter, clamped to 0 or more; read only when no recipe
     * resolves for the active slot.
     */
    private int syncedGrindTimeTicks;
    private final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            GrinderRecipes.Recipe recipe = activeRecipe();
            return switch (index) {
                case 0 -> progressTicks;
                // Index 1 gives the live recipe's grindTicks when the active slot's stack has a
                // recipe, and otherwise the last synced value.
                case 1 -> recipe == null ? syncedGrindTimeTicks : recipe.grindTicks();
                case 2 -> activeSlot;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            if (index == 0) {
                progressTicks = value;
            } else if (index == 1) {
                syncedGrindTimeTicks = Math.max(0, value);
            } else if (index == 2) {
                activeSlot = value;
            }
        }

        @Override
        public int m_6499_() {
            // Three values: progress, total ticks and active slot; other indices read 0 and are
            // ignored on write.
            return 3;
        }
    };

    public GrinderBlockEntity(BlockPos blockPos, BlockState blockState) {
        super(AddonBlockEntityTypes.GRINDER.get(), blockPos, blockState);
    }

    public static void serverTick(Level level, BlockPos blockPos, BlockState blockState, GrinderBlockEntity blockEntity) {
        // Loaded first because findNextSlot and activeRecipe both depend on GrinderRecipes.find.
        GrinderRecipes.ensureLoaded(level.m_142572_().m_177941_());

        // If the active stack was removed or replaced by something without a recipe, another slot
        // is picked and progress restarts from 0, so partial work is lost.
        if (blockEntity.activeRecipe() == null) {
            blockEntity.activeSlot = blockEntity.findNextSlot();
            blockEntity.progressTicks = 0;
        }

        GrinderRecipes.Recipe recipe = blockEntity.activeRecipe();
        if (recipe == null) {
            return;
        }

        // Counting the tick on which the slot is picked, a recipe with grindTicks 40 finishes and
        // uses up its item on the fortieth tick.
        blockEntity.progressTicks++;
        if (blockEntity.progressTicks >= recipe.grindTicks()) {
            blockEntity.items.get(blockEntity.activeSlot).m_41774_(1);
            blockEntity.ejectScrap(recipe.scrapMetal());
            // Clearing the slot makes the next tick rescan from slot 0, so lower slots are always
            // served first.
            blockEntity.activeSlot = -1;
            blockEntity.progressTicks = 0;
        }

        // Called on every tick that has a recipe; idle ticks return earlier and skip it.
        blockEntity.m_6596_();
    }

    /**
     * Scans slots in order and returns the first one with a recipe, or -1 when none has one.
     */
    private int findNextSlot() {
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            if (GrinderRecipes.find(items.get(slot)).isPresent()) {
                return slot;
            }
        }
        return -1;
    }

    @Nullable
    private GrinderRecipes.Recipe activeRecipe() {
        if (activeSlot < 0 || activeSlot >= SLOT_COUNT) {
            return null;
        }
        return GrinderRecipes.find(items.get(activeSlot)).orElse(null);
    }

    /**
     * Splits the amount into stacks no larger than m_41459_; if that gives 64, an amount of 70
     * spawns 64 then 6, and 0 spawns nothing. Each entity appears 0.65 blocks from the centre
     * toward FACING and moves outward at 0.16 with an upward 0.08.
     */
    private void ejectScrap(int amount) {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }

        Direction front = m_58900_().m_61143_(GrinderBlock.FACING);
        int remaining = amount;
        while (remaining > 0) {
            int stackSize = Math.min(remaining, AddonItems.SCRAP_METAL.get().m_41459_());
            ItemEntity scrap = new ItemEntity(f_58857_,
                    f_58858_.m_123341_() + 0.5D + front.m_122429_() * 0.65D,
                    f_58858_.m_123342_() + 0.45D,
                    f_58858_.m_123343_() + 0.5D + front.m_122431_() * 0.65D,
                    new ItemStack(AddonItems.SCRAP_METAL.get(), stackSize));
            scrap.m_20334_(front.m_122429_() * 0.16D, 0.08D, front.m_122431_() * 0.16D);
            scrap.m_32060_();
            f_58857_.m_7967_(scrap);
            remaining -= stackSize;
        }
    }

    /**
     * Returns the same object handed to GrinderMenu, so callers read live values.
     */
    public ContainerData getContainerData() {
        return data;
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
        ItemStack removed = ContainerHelper.m_18969_(items, slot, amount);
        // Only a removal that took something calls m_6596_.
        if (!removed.m_41619_()) {
            m_6596_();
        }
        return removed;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        return ContainerHelper.m_18966_(items, slot);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        // The stored stack is trimmed to one, matching m_6893_, so each slot holds a single item.
        if (stack.m_41613_() > 1) {
            stack.m_41764_(1);
        }
        m_6596_();
    }

    @Override
    public boolean m_6542_(Player player) {
        return f_58857_ != null
                && f_58857_.m_7702_(f_58858_) == this
                && player.m_20275_(f_58858_.m_123341_() + 0.5D, f_58858_.m_123342_() + 0.5D, f_58858_.m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        // Only stacks that GrinderRecipes.find matches are accepted.
        return GrinderRecipes.find(stack).isPresent();
    }

    @Override
    public void m_6211_() {
        items.clear();
        m_6596_();
    }

    @Override
    public int m_6893_() {
        // With one item per slot, a finished item leaves its slot empty.
        return 1;
    }

    @Override
    protected void m_183515_(CompoundTag compoundTag) {
        super.m_183515_(compoundTag);
        ContainerHelper.m_18973_(compoundTag, items);
        // activeSlot and progress are saved so a reloaded grinder carries on; syncedGrindTimeTicks
        // is not saved.
        compoundTag.m_128405_("ActiveSlot", activeSlot);
        compoundTag.m_128405_("ProgressTicks", progressTicks);
    }

    @Override
    public void m_142466_(CompoundTag compoundTag) {
        super.m_142466_(compoundTag);
        items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
        ContainerHelper.m_18980_(compoundTag, items);
        // A tag without ActiveSlot gives -1, and negative progress is raised to 0. A slot out of
        // range is tolerated, because activeRecipe returns null for it and serverTick then
        // rescans.
        activeSlot = compoundTag.m_128441_("ActiveSlot") ? compoundTag.m_128451_("ActiveSlot") : -1;
        progressTicks = Math.max(0, compoundTag.m_128451_("ProgressTicks"));
    }

    @Override
    public @NotNull Component m_5446_() {
        return new TranslatableComponent("container.tcdeuaddons.grinder");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        // The menu gets data, the same object getContainerData returns.
        return new GrinderMenu(containerId, inventory, this, data);
    }
}
