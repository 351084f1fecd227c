/*
 * Builds a grinder menu with five machine slots in a row, the player inventory, and three synced
 * data values that drive a progress bar and a countdown. The buffer constructor reads a block
 * position, throws IllegalStateException unless a GrinderBlockEntity is there, and takes that
 * block entity's ContainerData. Placement in machine slots depends on the side: the client accepts
 * any GunItem, while the server needs GrinderRecipes.find to return a match. The menu stays valid
 * with m_20310_(2) or base access at the grinder's position, and in either case the m_38889_ check
 * against the grinder block must also pass.
 */
package com.lorvolia.mod.world.inventory;

import com.craftingdead.core.world.item.GunItem;
import com.lorvolia.mod.world.inventory.recipes.grinder.GrinderRecipes;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.GrinderBlockEntity;
import com.lorvolia.mod.world.level.extension.BaseManager;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.NotNull;

public class GrinderMenu extends AbstractContainerMenu {

    public static final int IMAGE_WIDTH = 176;
    public static final int IMAGE_HEIGHT = 166;
    public static final int PROGRESS_X = 141;
    public static final int PROGRESS_Y = 36;
    public static final int PROGRESS_WIDTH = 22;
    public static final int PROGRESS_HEIGHT = 15;
    private static final int INPUT_X = 44;
    private static final int INPUT_Y = 35;
    /**
     * Menu indices 0–4 are machine slots, and 5 onward are the player inventory and hotbar.
     */
    private static final int MACHINE_SLOTS = 5;

    private final ContainerData data;
    private final ContainerLevelAccess access;
    private final GrinderBlockEntity grinder;

    public GrinderMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        this(id, inventory, getGrinder(inventory, buffer));
    }

    private GrinderMenu(int id, Inventory inventory, GrinderBlockEntity grinder) {
        this(id, inventory, grinder, grinder.getContainerData());
    }

    private static GrinderBlockEntity getGrinder(Inventory inventory, FriendlyByteBuf buffer) {
        BlockEntity blockEntity = inventory.f_35978_.f_19853_.m_7702_(buffer.m_130135_());
        if (blockEntity instanceof GrinderBlockEntity grinder) {
            return grinder;
        }
        throw new IllegalStateException("Missing Grinder block entity");
    }

    public GrinderMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(AddonMenuTypes.GRINDER_MENU.get(), id);
        m_38869_(container, MACHINE_SLOTS);
        // Three data values; the helpers below read index 0 as progress and index 1 as the total.
        m_38886_(data, 3);
        this.data = data;
        // A container that is not a GrinderBlockEntity leaves grinder null and access set to
        // f_39287_, so only the m_20310_(2) branch of m_6875_ can pass.
        this.grinder = container instanceof GrinderBlockEntity grinder ? grinder : null;
        this.access = container instanceof GrinderBlockEntity grinder
                ? ContainerLevelAccess.m_39289_(grinder.m_58904_(), grinder.m_58899_())
                : ContainerLevelAccess.f_39287_;

        for (int slot = 0; slot < MACHINE_SLOTS; ++slot) {
            // x is 44 + slot × 18, so the slots sit at 44, 62, 80, 98 and 116, all at y 35.
            this.m_38897_(new Slot(container, slot, INPUT_X + slot * 18, INPUT_Y) {
                @Override
                public boolean m_5857_(@NotNull ItemStack stack) {
                    // The client only checks for guns; the server checks for a matching recipe
                    if (inventory.f_35978_.f_19853_.f_46443_) {
                        return stack.m_41720_() instanceof GunItem;
                    }
                    return GrinderRecipes.find(stack).isPresent();
                }
            });
        }

        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; ++column) {
            this.m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }

        // Data slots are registered after all item slots are added.
        this.m_38884_(data);
    }

    public int getProgressWidth() {
        int maxProgress = this.data.m_6413_(1);
        // Guards the division below when the total is zero or negative.
        if (maxProgress <= 0) {
            return 0;
        }
        // Progress 50 of 200 gives 50 × 22 / 200 = 5; any positive total yields at least 1, even
        // at progress 0, and at most 22.
        return Math.min(PROGRESS_WIDTH, Math.max(1,
                this.data.m_6413_(0) * PROGRESS_WIDTH / maxProgress));
    }

    public long getRemainingSeconds() {
        int remainingTicks = Math.max(0, this.data.m_6413_(1) - this.data.m_6413_(0));
        // Rounds up to whole seconds: 21 ticks left gives (21 + 19) / 20 = 2, and 0 gives 0.
        return (remainingTicks + 19L) / 20L;
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // The m_20310_(2) branch needs no grinder; the base branch needs a non-null grinder, and
        // the m_38889_ check applies in both cases.
        return (player.m_20310_(2)
                || (this.grinder != null && BaseManager.canPlayerAccessOrOutsideBase(
                        player.f_19853_, player.m_142081_(),
                        this.grinder.m_58899_())))
                && m_38889_(this.access, player, AddonBlocks.GRINDER.get());
    }

    @Override
    public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
        var slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        var stackInSlot = slot.m_7993_();
        var copyOfStackInSlot = stackInSlot.m_41777_();

        // Machine stacks go to the player range; player stacks are tried on machine slots 0–4.
        if (index < MACHINE_SLOTS) {
            if (!this.m_38903_(stackInSlot, MACHINE_SLOTS, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.m_38903_(stackInSlot, 0, MACHINE_SLOTS, false)) {
            return ItemStack.f_41583_;
        }

        if (stackInSlot.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copyOfStackInSlot;
    }
}
