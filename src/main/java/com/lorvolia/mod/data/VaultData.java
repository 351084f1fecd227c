package com.lorvolia.mod.data;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.items.ItemStackHandler;

/**
 * A player's vault: 54 item slots (six rows), kept as a player capability and in the player's
 * saved data. The handler instance never changes, so open menus keep working across load().
 */
public class VaultData {
    private static final int SLOTS = 54;
    private static final String INVENTORY_TAG = "Inventory";

    /** Set by every change and by load(); OfflineVaultStorage clears it after reading. */
    private boolean dirty;
    private final ItemStackHandler items = new ItemStackHandler(SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            VaultData.this.dirty = true;
        }
    };

    public ItemStackHandler getItems() {
        return this.items;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_(INVENTORY_TAG, this.items.serializeNBT());
        return tag;
    }

    /** Replaces the contents; a stored size other than 54 is read into 54 slots. */
    public void load(CompoundTag tag) {
        CompoundTag itemsTag = tag.m_128469_(INVENTORY_TAG).m_6426_();
        itemsTag.m_128405_("Size", SLOTS);
        this.items.deserializeNBT(itemsTag);
        this.dirty = true;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
