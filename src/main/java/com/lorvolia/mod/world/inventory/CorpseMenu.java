/*
 * Builds a menu that shows a corpse entity's container as a 9×5 grid above the 27-slot player
 * inventory and the 9-slot hotbar. The corpse slots override m_5857_ to return false for every
 * stack. The buffer constructor reads an entity id, looks it up in the player's level and passes
 * null when the id does not resolve to a PlayerCorpseEntity. A null corpse gets an empty
 * SimpleContainer of the same size, so the slot layout stays identical, but m_6875_ then returns
 * false.
 */
package com.lorvolia.mod.world.inventory;

import com.lorvolia.mod.world.entity.corpse.PlayerCorpseEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class CorpseMenu extends AbstractContainerMenu {

    /**
     * Nine columns by five rows, so menu indices 0–44 are the corpse and the player slots start at
     * index 45.
     */
    private static final int CORPSE_SLOTS = 9 * 5;

    private final PlayerCorpseEntity corpse;

    public CorpseMenu(int id, Inventory playerInventory, FriendlyByteBuf buffer) {
        this(id, playerInventory,
                resolveCorpse(playerInventory, buffer.m_130242_()));
    }

    private static PlayerCorpseEntity resolveCorpse(Inventory playerInventory, int corpseId) {
        Entity entity = playerInventory.f_35978_.f_19853_.m_6815_(corpseId);
        // The pattern match yields null both for an unknown id and for any other entity type, and
        // the main constructor copes with that null.
        return entity instanceof PlayerCorpseEntity corpse ? corpse : null;
    }

    public CorpseMenu(int id, Inventory playerInventory,
            PlayerCorpseEntity corpse) {
        super(AddonMenuTypes.CORPSE_MENU.get(), id);
        this.corpse = corpse;

        // Falls back to an empty container when the corpse could not be found
        Container corpseContainer = corpse == null ? new SimpleContainer(CORPSE_SLOTS) : corpse;
        corpseContainer.m_5856_(playerInventory.f_35978_);

        for (int row = 0; row < 5; ++row) {
            for (int column = 0; column < 9; ++column) {
                // Container index column + row * 9 fills row by row; row 2, column 3 is index 21,
                // drawn at x 62, y 54.
                this.m_38897_(new Slot(corpseContainer, column + row * 9, 8 + column * 18,
                        18 + row * 18) {
                    @Override
                    public boolean m_5857_(ItemStack stack) {
                        return false;
                    }
                });
            }
        }

        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                // Player indices start at 9 because 0–8 are the hotbar, which is added below at y
                // 179.
                this.m_38897_(new Slot(playerInventory, column + row * 9 + 9, 8 + column * 18,
                        121 + row * 18));
            }
        }

        for (int slot = 0; slot < 9; ++slot) {
            this.m_38897_(new Slot(playerInventory, slot, 8 + slot * 18, 179));
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        // A null corpse short-circuits to false before any call on it.
        return this.corpse != null && this.corpse.m_6542_(player);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Items can only be moved out of the corpse, never into it
        if (index < 0 || index >= this.f_38839_.size() || index >= CORPSE_SLOTS) {
            return ItemStack.f_41583_;
        }

        var slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        var stackInSlot = slot.m_7993_();
        var copyOfStackInSlot = stackInSlot.m_41777_();

        // The target range runs from 45 to the end of the slot list, which is only the player
        // inventory and hotbar.
        if (!this.m_38903_(stackInSlot, CORPSE_SLOTS, this.f_38839_.size(), true)) {
            return ItemStack.f_41583_;
        }

        // A fully moved stack leaves the slot set to empty; a partly moved one keeps its
        // remainder, and m_6654_ is called on the slot.
        if (stackInSlot.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copyOfStackInSlot;
    }
}
