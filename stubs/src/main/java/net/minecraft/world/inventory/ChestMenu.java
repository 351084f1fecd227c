// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Rows of nine container slots above the player's 27 inventory and 9 hotbar slots. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> menuType, int containerId, Inventory playerInventory, Container container, int rows) {
        super(menuType, containerId);
        m_38869_(container, rows * 9);
        this.container = container;
        this.containerRows = rows;
        container.m_5856_(playerInventory.f_35978_);
        int offset = (rows - 4) * 18;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(container, column + row * 9, 8 + column * 18, 18 + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18, 103 + row * 18 + offset));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(playerInventory, column, 8 + column * 18, 161 + offset));
        }
    }

    public static ChestMenu m_39246_(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, containerId, playerInventory, container, 3);
    }

    public Container m_39261_() {
        return this.container;
    }

    public int getRowCount() {
        return this.containerRows;
    }

    @Override
    public boolean m_6875_(Player player) {
        return this.container.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        // An index outside the slot list gives the empty stack in this stub; Minecraft looks the
        // slot up directly, so such an index throws.
        if (index < 0 || index >= this.f_38839_.size()) {
            return result;
        }
        Slot slot = this.f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            int containerSlots = this.containerRows * 9;
            if (index < containerSlots) {
                if (!this.m_38903_(stack, containerSlots, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(stack, 0, containerSlots, false)) {
                return ItemStack.f_41583_;
            }
            if (stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        this.container.m_5785_(player);
    }
}
