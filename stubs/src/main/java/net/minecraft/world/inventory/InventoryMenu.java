// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** The player's own menu: a 2x2 crafting grid plus the player's inventory slots. */
public class InventoryMenu extends AbstractContainerMenu {
    private final CraftingContainer craftSlots = new CraftingContainer(this, 2, 2);
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 2; column++) {
                this.m_38897_(new Slot(this.craftSlots, column + row * 2, 98 + column * 18, 18 + row * 18));
            }
        }
        if (inventory != null) {
            for (int slot = 0; slot < inventory.m_6643_(); slot++) {
                this.m_38897_(new Slot(inventory, slot, 8 + slot % 9 * 18, 84 + slot / 9 * 18));
            }
        }
    }

    /** Empties the crafting grid. */
    public void m_6650_() {
        this.craftSlots.m_6211_();
    }

    public CraftingContainer m_39730_() {
        return this.craftSlots;
    }

    public Player getOwner() {
        return this.owner;
    }
}
