/*
 * Builds a menu for a 9-slot loot container block entity, shown as one row above the player
 * inventory and hotbar. The container slots override m_5857_ to return false for every stack. The
 * buffer constructor reads a block position and throws IllegalStateException unless an
 * ElectronicLootContainerBlockEntity is present there. m_7648_ acts only on container indices 0–8,
 * sending them to the player range from index 9 on. Closing forwards the player to the container's
 * m_5785_.
 */
package com.lorvolia.mod.world.inventory;

import com.lorvolia.mod.world.level.block.entity.ElectronicLootContainerBlockEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

public class ElectronicLootContainerMenu extends AbstractContainerMenu {

    private static final int CONTAINER_SLOTS = 9;

    private final Container container;

    public ElectronicLootContainerMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        this(id, inventory, getContainer(inventory, buffer));
    }

    private static Container getContainer(Inventory inventory, FriendlyByteBuf buffer) {
        BlockEntity containerBlockEntity =
                inventory.f_35978_.f_19853_.m_7702_(buffer.m_130135_());
        if (containerBlockEntity instanceof ElectronicLootContainerBlockEntity container) {
            return container;
        }
        throw new IllegalStateException("Missing electronic loot container block entity");
    }

    public ElectronicLootContainerMenu(int id, Inventory inventory, Container container) {
        super(AddonMenuTypes.ELECTRONIC_LOOT_CONTAINER_MENU.get(), id);
        // m_38869_ gets the fixed count of 9, matching the single row of slots added below.
        m_38869_(container, CONTAINER_SLOTS);
        this.container = container;
        this.container.m_5856_(inventory.f_35978_);

        for (int containerSlot = 0; containerSlot < CONTAINER_SLOTS; ++containerSlot) {
            this.m_38897_(new Slot(container, containerSlot, 8 + containerSlot * 18, 18) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }
            });
        }

        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                // The player rows sit at y 49, 67 and 85, with the hotbar at 107, all below the
                // one container row at y 18.
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18,
                        49 + row * 18));
            }
        }

        for (int hotbarSlot = 0; hotbarSlot < 9; ++hotbarSlot) {
            this.m_38897_(new Slot(inventory, hotbarSlot, 8 + hotbarSlot * 18, 107));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return this.container.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        var slot = this.f_38839_.get(index);
        // Only moving out of the loot container is allowed
        if (!slot.m_6657_() || index >= CONTAINER_SLOTS) {
            return ItemStack.f_41583_;
        }

        var stackInSlot = slot.m_7993_();
        var copyOfStackInSlot = stackInSlot.m_41777_();

        // The true flag goes to m_38903_ with the range from 9 to the end of the slot list.
        if (!this.m_38903_(stackInSlot, CONTAINER_SLOTS, this.f_38839_.size(), true)) {
            return ItemStack.f_41583_;
        }

        // An emptied source slot is set to empty; a partial move leaves the remainder and calls
        // m_6654_.
        if (stackInSlot.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copyOfStackInSlot;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        this.container.m_5785_(player);
    }
}
