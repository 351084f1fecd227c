/*
 * Builds a container menu over a vault item handler and the opening player's inventory, showing
 * between one and six rows of nine vault slots. Three constructors lead to the same slot layout.
 * One takes the target player and reads its VaultCapability items, or makes a blank 54-slot
 * handler. One takes a given handler and a close callback. The buffer form reads a target id and a
 * row count into a blank 54-slot handler. Slots are added vault first, then three main rows, then
 * the hotbar row, and quick-move relies on that order by treating indices below rows*9 as vault
 * slots.
 */
package com.lorvolia.mod.world.inventory;

import com.lorvolia.mod.capabilities.VaultCapability;
import com.lorvolia.mod.data.VaultData;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class VaultMenu extends AbstractContainerMenu {

    private final ItemStackHandler inventory;
    private final Runnable closeAction;
    private final boolean otherVault;
    private final int rows;

    public VaultMenu(int id, Inventory playerInv) {
        // Uses the opener as the target with one row, so this form opens the player's own vault at
        // single-row height.
        this(id, playerInv, playerInv.f_35978_, 1);
    }

    public VaultMenu(int id, Inventory playerInv, Player target, int rows) {
        super(AddonMenuTypes.VAULT_MENU.get(), id);
        // A no-op callback, so closing a menu built here does nothing beyond the superclass close
        // step.
        this.closeAction = () -> {
        };
        // True when the opener's id differs from the target's, meaning the menu shows another
        // player's vault.
        this.otherVault = !playerInv.f_35978_.m_142081_().equals(target.m_142081_());
        this.rows = clampRows(rows);

        // When f_46443_ is set on the opener's level, the slots get a blank 54-slot handler.
        // Otherwise the target's capability supplies the live handler, and a missing capability
        // fails with IllegalStateException naming the target. 54 is six rows of nine, the most
        // clampRows allows.
        if (playerInv.f_35978_.f_19853_.f_46443_) {
            this.inventory = new ItemStackHandler(54);
        } else {
            this.inventory = target.<VaultData>getCapability(VaultCapability.VAULT)
                    .orElseThrow(() -> new IllegalStateException(
                            "Vault missing on server for target: " + target.m_7755_().getString()))
                    .getItems();
        }

        setupSlots(playerInv);
    }

    public VaultMenu(int id, Inventory playerInv, ItemStackHandler inventory, UUID targetId, Runnable closeAction, int rows) {
        super(AddonMenuTypes.VAULT_MENU.get(), id);
        this.inventory = inventory;
        this.otherVault = !playerInv.f_35978_.m_142081_().equals(targetId);
        this.closeAction = closeAction;
        this.rows = clampRows(rows);
        setupSlots(playerInv);
    }

    public VaultMenu(int id, Inventory playerInv, FriendlyByteBuf buf) {
        // The buffer must hold the target id followed by the row count, in that order.
        this(id, playerInv, new ItemStackHandler(54), buf.m_130259_(), () -> {
        }, buf.m_130242_());
    }

    private void setupSlots(Inventory playerInv) {
        // For example, i = 10 lands in column 1, row 1, so x = 8 + 18 = 26 and y = 18 + 18 = 36.
        for (int i = 0; i < rows * 9; i++) {
            this.m_38897_(new SlotItemHandler(this.inventory, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        }

        // Shifts the player slots with the vault height: rows = 4 gives 0, rows = 6 gives 36, rows
        // = 1 gives -54, which puts the first main row at y 49.
        int yOffset = (rows - 4) * 18;

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9 to 35 fill the three main rows. Indices 0 to 8 go in the
                // hotbar row below, 58 pixels lower than the first main row.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, 103 + row * 18 + yOffset));
            }
        }

        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, 161 + yOffset));
        }
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    public int getRows() {
        return rows;
    }

    public int getVisibleSlots() {
        return rows * 9;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack empty = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return empty;
        }

        ItemStack slotStack = slot.m_7993_();
        ItemStack original = slotStack.m_41777_();
        // Uses rows*9 rather than the handler size. For rows = 3, menu indices 0-26 are vault
        // slots and 27-62 are player slots.
        int vaultSize = getVisibleSlots();

        if (index < vaultSize) {
            // Vault stacks are offered to the player range (vaultSize to the end) with the flag
            // true. Player stacks are offered to the vault range 0 to vaultSize with false. A
            // failed move returns the empty stack.
            if (!this.m_38903_(slotStack, vaultSize, this.f_38839_.size(), true)) {
                return empty;
            }
        } else if (!this.m_38903_(slotStack, 0, vaultSize, false)) {
            return empty;
        }

        // An emptied stack is replaced by the empty stack; otherwise m_6654_ is called on the
        // slot. The copy from before the move is returned.
        if (slotStack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        return original;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // The close callback runs after the superclass close logic.
        this.closeAction.run();
    }

    private static int clampRows(int rows) {
        // Clamps to 1..6, so 0 becomes 1 and 9 becomes 6.
        return Math.max(1, Math.min(6, rows));
    }
}
