// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.inventory;

import java.util.function.BiPredicate;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

/** A storage menu (vest, backpack, gun bag): rows of 9 storage slots over an item handler, then the player's inventory. */
public class GenericMenu extends AbstractContainerMenu {
    private final IItemHandler itemHandler;
    private final int rows;

    public GenericMenu(MenuType<?> type, int id, Inventory inventory, IItemHandler itemHandler, int rows) {
        this(type, id, inventory, itemHandler, rows, (slot, stack) -> true);
    }

    public GenericMenu(MenuType<?> type, int id, Inventory inventory, IItemHandler itemHandler, int rows,
            BiPredicate<PredicateItemHandlerSlot, ItemStack> itemPredicate) {
        super(type, id);
        this.itemHandler = itemHandler;
        this.rows = rows;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new PredicateItemHandlerSlot(itemHandler, column + row * 9, 8 + column * 18, 18 + row * 18,
                        itemPredicate));
            }
        }
        int inventoryY = 18 + rows * 18 + 13;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, inventoryY + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(inventory, column, 8 + column * 18, inventoryY + 58));
        }
    }

    public IItemHandler getItemHandler() {
        return this.itemHandler;
    }

    public int getRows() {
        return this.rows;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
