/*
 * Builds the furnace screen's menu over four machine slots followed by the player's 36 inventory
 * slots. Indices 0 and 1 mirror the campfire's output and split-log input, index 2 takes only
 * metal, and index 3 is a metal output that refuses placed items. Seven synced values carry burn
 * progress, the lit flag, metal progress out of 10,000, and the metal and burn remaining seconds
 * as 16-bit halves. getBurnRemainingSeconds keeps per-menu state so the shown burn time counts
 * down every second between server updates. Opening, access and shift-click follow the campfire
 * menu's rules, with metal routed to its own slot.
 */
package com.lorvolia.mod.world.inventory;

import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.BaseFurnaceBlockEntity;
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

public class BaseFurnaceMenu extends AbstractContainerMenu {
    public static final int IMAGE_WIDTH = 176;
    public static final int IMAGE_HEIGHT = 166;
    public static final int OUTPUT_SLOT_X = 56;
    public static final int OUTPUT_SLOT_Y = 17;
    public static final int INPUT_SLOT_X = 56;
    public static final int INPUT_SLOT_Y = 53;
    public static final int METAL_INPUT_SLOT_X = 79;
    public static final int METAL_INPUT_SLOT_Y = 35;
    public static final int METAL_OUTPUT_SLOT_X = 141;
    public static final int METAL_OUTPUT_SLOT_Y = 35;
    public static final int BURN_PROGRESS_WIDTH = 14;
    public static final int BURN_PROGRESS_HEIGHT = 13;
    public static final int BURN_PROGRESS_X = 56;
    public static final int BURN_PROGRESS_Y = 37;
    public static final int METAL_PROGRESS_WIDTH = 22;
    public static final int METAL_PROGRESS_HEIGHT = 17;
    public static final int METAL_PROGRESS_X = 105;
    public static final int METAL_PROGRESS_Y = 35;

    private static final int MACHINE_SLOT_COUNT = 4;

    private final ContainerData data;
    private final ContainerLevelAccess access;
    private final BaseFurnaceBlockEntity furnace;
    /**
     * Countdown state for getBurnRemainingSeconds: the value shown, the last synced value, and the
     * wall-clock milliseconds at which the countdown was last advanced.
     */
    private long displayedBurnRemainingSeconds;
    private long lastSyncedBurnRemainingSeconds;
    private long burnCountdownTimestamp;

    public BaseFurnaceMenu(int id, Inventory inventory, FriendlyByteBuf buf) {
        this(id, inventory, getFurnace(inventory, buf));
    }

    private BaseFurnaceMenu(int id, Inventory inventory, BaseFurnaceBlockEntity furnace) {
        this(id, inventory, furnace, furnace.getContainerData());
    }

    private static BaseFurnaceBlockEntity getFurnace(Inventory inventory, FriendlyByteBuf buf) {
        var blockEntity = inventory.f_35978_.f_19853_.m_7702_(buf.m_130135_());
        if (blockEntity instanceof BaseFurnaceBlockEntity furnace) {
            return furnace;
        }
        throw new IllegalStateException("Missing Base Furnace block entity");
    }

    public BaseFurnaceMenu(int id, Inventory inventory, Container container,
                           ContainerData data) {
        super(AddonMenuTypes.BASE_FURNACE_MENU.get(), id);
        m_38869_(container, MACHINE_SLOT_COUNT);
        // Throws if the container has fewer than four slots or the data has fewer than seven
        // values.
        m_38886_(data, 7);

        this.data = data;
        // Without a block entity, furnace is null and access is the NULL access, so stillValid
        // depends only on permission level 2.
        this.furnace = container instanceof BaseFurnaceBlockEntity be ? be : null;
        this.access = container instanceof BaseFurnaceBlockEntity be
                ? ContainerLevelAccess.m_39289_(be.m_58904_(), be.m_58899_())
                : ContainerLevelAccess.f_39287_;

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
        this.m_38897_(new Slot(container, 2, METAL_INPUT_SLOT_X, METAL_INPUT_SLOT_Y) {
            @Override
            public boolean m_5857_(@NotNull ItemStack stack) {
                return stack.m_150930_(AddonItems.METAL.get());
            }
        });
        // Like index 0, the metal output refuses placement, so items only leave it.
        this.m_38897_(new Slot(container, 3, METAL_OUTPUT_SLOT_X, METAL_OUTPUT_SLOT_Y) {
            @Override
            public boolean m_5857_(@NotNull ItemStack stack) {
                return false;
            }
        });
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(inventory, col + row * 9 + 9,
                        8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }

        this.m_38884_(data);
    }

    public int getBurnProgressScaled(int pixels) {
        return (data.m_6413_(0) * pixels) / 10_000;
    }

    public boolean isLit() {
        return data.m_6413_(1) != 0;
    }

    /**
     * Any positive progress draws at least one pixel. For example, 300 with 22 pixels computes 0
     * and is raised to 1, while 10,000 or more returns the full width.
     */
    public int getMetalProgressScaled(int pixels) {
        int progress = getMetalProgress();
        if (progress <= 0) {
            return 0;
        }
        if (progress >= 10_000) {
            return pixels;
        }
        return Math.max(1, (progress * pixels) / 10_000);
    }

    public int getMetalProgress() {
        // Clamps the raw synced value to 0 through 10,000.
        return Math.max(0, Math.min(10_000, data.m_6413_(2)));
    }

    public long getMetalRemainingSeconds() {
        long low = data.m_6413_(3) & 0xFFFFL;
        long high = data.m_6413_(4) & 0xFFFFL;
        return low | (high << 16);
    }

    /**
     * Rebuilds the synced seconds from values 5 and 6, then counts down locally so the number
     * keeps falling between updates.
     */
    public long getBurnRemainingSeconds() {
        long low = data.m_6413_(5) & 0xFFFFL;
        long high = data.m_6413_(6) & 0xFFFFL;
        long synced = low | (high << 16);
        long now = System.currentTimeMillis();
        // Zero means nothing burns. Resetting here makes the next positive value start a fresh
        // countdown.
        if (synced <= 0) {
            this.displayedBurnRemainingSeconds = 0;
            this.lastSyncedBurnRemainingSeconds = 0;
            this.burnCountdownTimestamp = now;
            return 0;
        }
        // A first value, or one larger than the last sync (for example after refuelling), restarts
        // the countdown from the synced number.
        if (this.lastSyncedBurnRemainingSeconds <= 0 || synced > this.lastSyncedBurnRemainingSeconds) {
            this.displayedBurnRemainingSeconds = synced;
            this.burnCountdownTimestamp = now;
        } else if (this.burnCountdownTimestamp <= 0) {
            this.displayedBurnRemainingSeconds = synced;
            this.burnCountdownTimestamp = now;
        } else {
            // Only whole seconds count. For example, 2,500 ms elapsed gives 2, so a shown 120 with
            // synced 115 becomes 118. The timestamp advances 2,000 ms, which carries the leftover
            // 500 ms into the next call. The shown value never drops below the synced one.
            long elapsedSeconds = Math.max(0, now - this.burnCountdownTimestamp) / 1000L;
            if (elapsedSeconds > 0) {
                this.displayedBurnRemainingSeconds = Math.max(synced,
                        this.displayedBurnRemainingSeconds - elapsedSeconds);
                this.burnCountdownTimestamp += elapsedSeconds * 1000L;
            }
        }
        // Stored so the next call can tell a refuel from a normal countdown.
        this.lastSyncedBurnRemainingSeconds = synced;
        return this.displayedBurnRemainingSeconds;
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // Grouped as (operator or base access at the furnace) and the block is still a base
        // furnace within reach.
        return (player.m_20310_(2) || this.furnace != null
                        && BaseManager.canPlayerAccessOrOutsideBase(
                        player.f_19853_,
                        player.m_142081_(),
                        this.furnace.m_58899_()))
                && m_38889_(access, player, AddonBlocks.BASE_FURNACE.get());
    }

    public @NotNull ItemStack m_7648_(@NotNull Player player, int slotIndex) {
        var sourceSlot = this.f_38839_.get(slotIndex);
        if (!sourceSlot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        var sourceStack = sourceSlot.m_7993_();
        var copy = sourceStack.m_41777_();
        // Machine slots unload into the player inventory from the end. Player items are routed by
        // type: split logs go to index 1, metal to index 2, and anything else stays put.
        if (slotIndex < MACHINE_SLOT_COUNT) {
            if (!this.m_38903_(sourceStack, 4, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (sourceStack.m_150930_(AddonItems.SPLIT_LOG.get())) {
            if (!this.m_38903_(sourceStack, 1, 2, false)) {
                return ItemStack.f_41583_;
            }
        } else if (sourceStack.m_150930_(AddonItems.METAL.get())) {
            if (!this.m_38903_(sourceStack, 2, 3, false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }

        // Clears an emptied slot or marks it changed. The copy signals that a move happened.
        if (sourceStack.m_41619_()) {
            sourceSlot.m_5852_(ItemStack.f_41583_);
        } else {
            sourceSlot.m_6654_();
        }
        return copy;
    }
}
