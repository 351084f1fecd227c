// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.inventory;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.mixin.craftingdead.CraftingMenuAccessor;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * The player's crafting tab. Slots: 0 the result, 1-4 the 2x2 grid, then the player's inventory (36 slots).
 * No recipes are known to the stand-in, so the result stays as it is.
 */
public class CraftingMenu extends AbstractContainerMenu implements CraftingMenuAccessor {
    private final PlayerExtension<?> player;
    private final CraftingContainer craftingGrid = new CraftingContainer(this, 2, 2);
    private final ItemStackHandler resultSlots = new ItemStackHandler(1);

    public CraftingMenu(int id, Inventory inventory) {
        this(id, PlayerExtension.getOrThrow(inventory.f_35978_));
    }

    public CraftingMenu(int id, PlayerExtension<?> player) {
        this(ModMenuTypes.CRAFTING.get(), id, player);
    }

    protected CraftingMenu(MenuType<?> type, int id, PlayerExtension<?> player) {
        super(type, id);
        this.player = player;
        this.m_38897_(new SlotItemHandler(this.resultSlots, 0, 154, 28));
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) {
                this.m_38897_(new Slot(this.craftingGrid, column + row * 2, 98 + column * 18, 18 + row * 18));
            }
        }
        Inventory inventory = player.entity().m_150109_();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            this.m_38897_(new Slot(inventory, column, 8 + column * 18, 142));
        }
    }

    public PlayerExtension<?> getPlayer() {
        return this.player;
    }

    @Override
    public CraftingContainer tcdeuaddons$getCraftingGrid() {
        return this.craftingGrid;
    }

    /** Recomputes the result slot from the grid (no recipes in the stand-in: nothing changes). */
    public void updateResult() {
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
