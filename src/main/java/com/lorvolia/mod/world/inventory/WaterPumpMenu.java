/*
 * Container menu for the water pump, with one output slot, three single-item input slots and the
 * player's 36 inventory slots, plus a ContainerData that the getters decode. The buffer
 * constructor finds the pump block entity at the position read from the buffer and uses its own
 * container data. The public four-argument constructor accepts any container and keeps a pump
 * reference only when that container is a WaterPumpBlockEntity. Input placement follows the pump's
 * canPlaceInput when a pump is present, otherwise the static supported-input check. Data index 0
 * is progress out of 10000, 1 is stored water, 2 is capacity, 3 is the processing flag, and 5 and
 * 6 hold the remaining seconds.
 */
package com.lorvolia.mod.world.inventory;

import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.entity.WaterPumpBlockEntity;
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

public class WaterPumpMenu extends AbstractContainerMenu {
    public static final int IMAGE_WIDTH = 176;
    public static final int IMAGE_HEIGHT = 166;
    public static final int OUTPUT_SLOT_X = 80;
    public static final int OUTPUT_SLOT_Y = 17;
    public static final int INPUT_SLOT_Y = 53;
    /**
     * This class reads only the slot coordinate constants; the bubble, water bar and image sizes
     * are not used here.
     */
    public static final int BUBBLE_X = 82;
    public static final int BUBBLE_Y = 34;
    public static final int BUBBLE_WIDTH = 12;
    public static final int BUBBLE_HEIGHT = 16;
    public static final int WATER_BAR_X = 7;
    public static final int WATER_BAR_Y = 7;
    public static final int WATER_BAR_WIDTH = 3;
    public static final int WATER_BAR_HEIGHT = 72;

    /**
     * Menu indices 0-3 are machine slots (output, then three inputs), and player slots start at 4.
     * The same count is passed to m_38869_ and marks the quick-move boundary.
     */
    private static final int MACHINE_SLOT_COUNT = 4;

    private final ContainerData data;
    private final ContainerLevelAccess access;
    /**
     * Null when the container is not a pump block entity; the menu then falls back to generic
     * rules and reports itself invalid.
     */
    private final WaterPumpBlockEntity pump;

    public WaterPumpMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // The buffer must carry the block position of a WaterPumpBlockEntity.
        this(id, inventory, getPump(inventory, buffer));
    }

    private WaterPumpMenu(int id, Inventory inventory, WaterPumpBlockEntity pump) {
        this(id, inventory, pump, pump.getContainerData());
    }

    private static WaterPumpBlockEntity getPump(Inventory inventory, FriendlyByteBuf buffer) {
        // Looks in the opener's level and throws IllegalStateException if no pump is at that
        // position.
        BlockEntity blockEntity = inventory.f_35978_.f_19853_.m_7702_(buffer.m_130135_());
        if (blockEntity instanceof WaterPumpBlockEntity waterPump) {
            return waterPump;
        }
        throw new IllegalStateException("Missing Water Pump block entity");
    }

    public WaterPumpMenu(int id, Inventory inventory, Container container, ContainerData data) {
        super(AddonMenuTypes.WATER_PUMP_MENU.get(), id);
        m_38869_(container, MACHINE_SLOT_COUNT);
        m_38886_(data, 7);
        this.data = data;
        this.pump = container instanceof WaterPumpBlockEntity blockEntity ? blockEntity : null;
        // Without a pump there is no level and position to bind, so the access is f_39287_.
        this.access = this.pump == null
                ? ContainerLevelAccess.f_39287_
                : ContainerLevelAccess.m_39289_(this.pump.m_58904_(), this.pump.m_58899_());

        // Container slot 3 is the output and comes first in the menu; inputs follow as menu slots 1-3
        this.m_38897_(new Slot(container, 3, OUTPUT_SLOT_X, OUTPUT_SLOT_Y) {
            @Override
            public boolean m_5857_(@NotNull ItemStack stack) {
                return false;
            }

            @Override
            public int m_6641_() {
                // m_6641_ returns 3 for the output slot and 1 for each input slot.
                return 3;
            }
        });

        // Input slots sit at x 62, 80 and 98 on one row. The middle one lines up under the output
        // slot at x 80.
        for (int slot = 0; slot < 3; ++slot) {
            final int containerSlot = slot;
            this.m_38897_(new Slot(container, containerSlot, 62 + containerSlot * 18, INPUT_SLOT_Y) {
                @Override
                public boolean m_5857_(@NotNull ItemStack stack) {
                    // With a pump present, its canPlaceInput decides; otherwise any supported
                    // input is accepted.
                    return WaterPumpMenu.this.pump != null
                            ? WaterPumpMenu.this.pump.canPlaceInput(stack)
                            : isFullContainer(stack);
                }

                @Override
                public int m_6641_() {
                    return 1;
                }

                @Override
                public int m_5866_(@NotNull ItemStack stack) {
                    // Returns 1 for every stack, matching the single-item input slots.
                    return 1;
                }
            });
        }

        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                // Main rows sit at y 84, 102 and 120; the hotbar follows at 142.
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; ++column) {
            this.m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }

        // The data is passed to m_38884_ only after every slot has been added.
        this.m_38884_(data);
    }

    public int getProcessProgressScaled(int height) {
        // Clamps raw progress into 0..10000 before scaling.
        int progress = Math.max(0, Math.min(10000, this.data.m_6413_(0)));
        if (progress <= 0) {
            return 0;
        }
        if (progress >= 10000) {
            return height;
        }
        // Dividing by 10000 scales progress to height; with height 16, progress 5000 gives 8 and
        // 10000 gives 16. Progress 1 gives 0, raised to 1, so any nonzero progress shows at least
        // one pixel.
        return Math.max(1, progress * height / 10000);
    }

    // The remaining time is split over two 16-bit data slots
    public long getProcessRemainingSeconds() {
        // Each half is masked to 16 bits, so a half that reads back negative still adds only its
        // low bits. For example, low 16 and high 1 give 65536 + 16 = 65552.
        long low = this.data.m_6413_(5) & 0xFFFFL;
        long high = this.data.m_6413_(6) & 0xFFFFL;
        return low | (high << 16);
    }

    public int getStoredWater() {
        return this.data.m_6413_(1);
    }

    public int getCapacity() {
        // A floor of 1 keeps getWaterScaled from dividing by zero.
        return Math.max(1, this.data.m_6413_(2));
    }

    public int getWaterScaled(int height) {
        // For example, stored 500, capacity 1000 and height 72 give 36. The min caps the result at
        // height when stored exceeds capacity.
        return Math.min(height, this.getStoredWater() * height / this.getCapacity());
    }

    public boolean isProcessing() {
        // Any positive value at index 3 counts as processing.
        return this.data.m_6413_(3) > 0;
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        // Requires a pump, base access at the pump's position, and the m_38889_ check against the
        // water pump block, in that order.
        return this.pump != null
                && BaseManager.canPlayerAccessOrOutsideBase(player.f_19853_, player, this.pump.m_58899_())
                && m_38889_(this.access, player, AddonBlocks.WATER_PUMP.get());
    }

    @Override
    public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        // Machine stacks go to player slots 4 onward with the flag true. Player stacks move only
        // if they are supported inputs, and only into the range from 1 to MACHINE_SLOT_COUNT,
        // which starts past output slot 0. Any other player stack returns empty and stays where it
        // is.
        if (index < MACHINE_SLOT_COUNT) {
            if (!this.m_38903_(stack,
                    MACHINE_SLOT_COUNT,
                    this.f_38839_.size(),
                    true)) {
                return ItemStack.f_41583_;
            }
        } else if (isFullContainer(stack)) {
            if (!this.m_38903_(stack,
                    1,
                    MACHINE_SLOT_COUNT,
                    false)) {
                return ItemStack.f_41583_;
            }
        } else {
            return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    private static boolean isFullContainer(ItemStack stack) {
        // Uses the pump's static rule, so this fallback needs no block entity.
        return WaterPumpBlockEntity.isSupportedInput(stack);
    }
}
