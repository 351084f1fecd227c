/*
 * Builds the campfire screen's menu over two machine slots followed by the player's 27 main and 9
 * hotbar slots. Menu index 0 is the output, which refuses placed items, and index 1 is the input,
 * which takes only split logs. Four synced data values feed the screen: burn progress out of
 * 10,000, a lit flag, and the remaining burn seconds split into two 16-bit halves. The buffer
 * constructor finds the block entity at the sent position and uses it both as the container and as
 * the data source.
 */
package com.lorvolia.mod.world.inventory;

import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.BaseCampfireBlockEntity;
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

import org.jetbrains.annotations.NotNull;

public class BaseCampfireMenu extends AbstractContainerMenu {
    public static final int IMAGE_WIDTH = 176;
    public static final int IMAGE_HEIGHT = 166;
    public static final int OUTPUT_SLOT_X = 80;
    public static final int OUTPUT_SLOT_Y = 17;
    public static final int INPUT_SLOT_X = 80;
    public static final int INPUT_SLOT_Y = 53;
    public static final int BURN_PROGRESS_WIDTH = 14;
    public static final int BURN_PROGRESS_HEIGHT = 13;
    public static final int BURN_PROGRESS_X = 81;
    public static final int BURN_PROGRESS_Y = 36;

    /**
     * Menu indices below this belong to the campfire and the rest to the player, so quick-move
     * uses it as the boundary.
     */
    private static final int CAMPFIRE_SLOT_COUNT = 2;

    private final ContainerData data;
    private final ContainerLevelAccess access;
    private final BaseCampfireBlockEntity campfire;

    public BaseCampfireMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, getCampfire(inventory, buf));
    }

    private BaseCampfireMenu(int id, Inventory inventory, BaseCampfireBlockEntity campfire) {
        this(id, inventory, campfire, campfire.getContainerData());
    }

    private static BaseCampfireBlockEntity getCampfire(Inventory inventory, FriendlyByteBuf buf) {
        var blockEntity = inventory.f_35978_.f_19853_.m_7702_(buf.m_130135_());
        if (blockEntity instanceof BaseCampfireBlockEntity campfire) {
            return campfire;
        }
        throw new IllegalStateException("Missing Base Campfire block entity");
    }

    public BaseCampfireMenu(int id, Inventory inventory, Container container,
                            ContainerData data) {
        super(AddonMenuTypes.BASE_CAMPFIRE_MENU.get(), id);
        // Throws if the container has fewer than two slots or the data has fewer than four values.
        m_38869_(container, CAMPFIRE_SLOT_COUNT);
        m_38886_(data, 4);

        this.data = data;
        // A plain container leaves campfire null and access set to the NULL access. Because the
        // NULL access passes the block check, stillValid then rests on permission level 2 alone.
        this.campfire = container instanceof BaseCampfireBlockEntity be ? be : null;
        this.access = container instanceof BaseCampfireBlockEntity be
                ? ContainerLevelAccess.m_39289_(be.m_58904_(), be.m_58899_())
                : ContainerLevelAccess.f_39287_;

        // Menu index 0 maps to container slot 1 and index 1 maps to container slot 0, so the
        // indices swap relative to the container.
        this.m_38897_(new Slot(container, 1, OUTPUT_SLOT_X, OUTPUT_SLOT_Y) {
            @Override
            public boolean m_5857_(@NotNull ItemStack stack) {
                return false;
            }
        });
        this.m_38897_(new Slot(container, 0, INPUT_SLOT_X, INPUT_SLOT_Y) {
            @Override
            public boolean m_5857_(@NotNull ItemStack stack) {
                return stack.m_150930_(AddonItems.SPLIT_LOG.get());
            }
        });
        // Main inventory slots use indices 9 to 35. For example, row 1, column 2 is index 20,
        // drawn at (44, 102).
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(inventory, col + row * 9 + 9,
                        8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }

        // Registers the four values so the server pushes changes to the client's copy, which the
        // getters below read.
        this.m_38884_(data);
    }

    /**
     * Value 0 is progress out of 10,000. For example, 5,000 with 14 pixels gives 7.
     */
    public int getBurnProgressScaled(int pixels) {
        return (data.m_6413_(0) * pixels) / 10_000;
    }

    public boolean isLit() {
        return data.m_6413_(1) != 0;
    }

    public long getBurnRemainingSeconds() {
        // Data values sync as shorts, so each half is masked to unsigned before joining. For
        // example, low 0x0010 and high 0x0001 give 65,552 seconds.
        long low = data.m_6413_(2) & 0xFFFFL;
        long high = data.m_6413_(3) & 0xFFFFL;
        return low | (high << 16);
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // && binds tighter than ||, so the check reads: (operator or base access at the campfire)
        // and the block is still a base campfire within reach.
        return (player.m_20310_(2) || this.campfire != null
                        && BaseManager.canPlayerAccessOrOutsideBase(
                        player.f_19853_,
                        player.m_142081_(),
                        this.campfire.m_58899_()))
                && m_38889_(access, player, AddonBlocks.BASE_CAMPFIRE.get());
    }

    /**
     * On shift-click, campfire slots unload into the player inventory, filled from the end. Player
     * items move only if they are split logs, and only into menu index 1.
     */
    public @NotNull ItemStack m_7648_(@NotNull Player player, int slotIndex) {
        var sourceSlot = this.f_38839_.get(slotIndex);
        if (!sourceSlot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        var sourceStack = sourceSlot.m_7993_();
        var copy = sourceStack.m_41777_();
        if (slotIndex < CAMPFIRE_SLOT_COUNT) {
            if (!this.m_38903_(sourceStack, CAMPFIRE_SLOT_COUNT, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else {
            if (!sourceStack.m_150930_(AddonItems.SPLIT_LOG.get())) {
                return ItemStack.f_41583_;
            }
            if (!this.m_38903_(sourceStack, 1, CAMPFIRE_SLOT_COUNT, false)) {
                return ItemStack.f_41583_;
            }
        }

        // An emptied stack clears the slot, otherwise the slot is marked changed. Returning the
        // copy tells the caller that something moved, while EMPTY means nothing did.
        if (sourceStack.m_41619_()) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }
        return copy;
    }
}
