/*
 * Builds a 54-slot (6×9) storage menu that holds one material at a time, shown above the player
 * inventory and hotbar. On the server it wraps a DedicatedStorageBlockEntity and leaves every
 * insertion check to that block entity. On the client it uses a blank SimpleContainer, with the
 * assigned material read from the buffer. There a stack must carry the DEDICATED_STORAGE_MATERIALS
 * tag and match the assigned material. That material is the stored field, which the first tagged
 * stack placed through m_5852_ sets, or else the item in the first non-empty storage slot. m_7648_
 * moves storage stacks to the player slots, and moves player stacks into storage only after the
 * same check.
 */
package com.lorvolia.mod.world.inventory;

import com.lorvolia.mod.tags.AddonItemTags;
import com.lorvolia.mod.world.level.block.entity.DedicatedStorageBlockEntity;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public final class DedicatedStorageMenu extends AbstractContainerMenu {

    private final Container storage;
    @Nullable
    private ResourceLocation assignedMaterial;

    public DedicatedStorageMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        this(id, inventory, new SimpleContainer(54),
                readAssignedMaterial(buffer));
    }

    public DedicatedStorageMenu(int id, Inventory inventory, DedicatedStorageBlockEntity storage) {
        this(id, inventory, storage, storage.getSelectedMaterial().orElse(null));
    }

    private DedicatedStorageMenu(int id, Inventory inventory, Container storage,
            @Nullable ResourceLocation assignedMaterial) {
        super(AddonMenuTypes.DEDICATED_STORAGE_MENU.get(), id);
        // The count of 54 passed to m_38869_ matches the six rows of nine slots added below.
        m_38869_(storage, 54);
        this.storage = storage;
        this.assignedMaterial = assignedMaterial;
        storage.m_5856_(inventory.f_35978_);

        for (int row = 0; row < 6; ++row) {
            for (int column = 0; column < 9; ++column) {
                this.m_38897_(new Slot(storage, column + row * 9, 8 + column * 18, 18 + row * 18) {
                    @Override
                    public boolean m_5857_(@NotNull ItemStack stack) {
                        return DedicatedStorageMenu.this.canInsert(stack);
                    }

                    @Override
                    public void m_5852_(@NotNull ItemStack stack) {
                        super.m_5852_(stack);
                        // The material is recorded after the stack is set, and only while the
                        // field is still null, so later stacks never change the assignment.
                        DedicatedStorageMenu.this.rememberAssignedMaterial(stack);
                    }
                });
            }
        }

        // Six storage rows are two more than the base of four this layout assumes, giving a
        // 36-pixel shift: player rows at y 139, 157 and 175, and the hotbar at 197.
        int playerInventoryOffsetY = (6 - 4) * 18;
        for (int row = 0; row < 3; ++row) {
            for (int column = 0; column < 9; ++column) {
                this.m_38897_(new Slot(inventory, column + row * 9 + 9, 8 + column * 18,
                        103 + row * 18 + playerInventoryOffsetY));
            }
        }
        for (int hotbarSlot = 0; hotbarSlot < 9; ++hotbarSlot) {
            this.m_38897_(new Slot(inventory, hotbarSlot, 8 + hotbarSlot * 18,
                    161 + playerInventoryOffsetY));
        }
    }

    @Nullable
    private static ResourceLocation readAssignedMaterial(FriendlyByteBuf buffer) {
        // Reads a boolean presence flag followed by the location, so the writer must send them in
        // that order.
        return buffer.readBoolean() ? buffer.m_130281_() : null;
    }

    private boolean canInsert(ItemStack stack) {
        // Server side: the block entity's answer is final, and the local tag and material checks
        // below are skipped.
        if (this.storage instanceof DedicatedStorageBlockEntity blockEntity) {
            return blockEntity.canInsert(stack);
        }
        if (stack.m_41619_() || !stack.m_204117_(AddonItemTags.DEDICATED_STORAGE_MATERIALS)) {
            return false;
        }
        var assignedMaterial = this.findAssignedMaterial();
        // With no material known, any tagged item is accepted; otherwise the stack's registry key
        // must equal the assigned one.
        return assignedMaterial == null
                || assignedMaterial.equals(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
    }

    private void rememberAssignedMaterial(ItemStack stack) {
        if (this.assignedMaterial == null && !stack.m_41619_()
                && stack.m_204117_(AddonItemTags.DEDICATED_STORAGE_MATERIALS)) {
            this.assignedMaterial = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        }
    }

    @Nullable
    private ResourceLocation findAssignedMaterial() {
        if (this.assignedMaterial != null) {
            return this.assignedMaterial;
        }
        // Otherwise the first stored item decides the material
        for (int index = 0; index < 54; ++index) {
            var stack = this.storage.m_8020_(index);
            if (!stack.m_41619_()) {
                return ForgeRegistries.ITEMS.getKey(stack.m_41720_());
            }
        }
        return null;
    }

    public Optional<Item> getAssignedMaterialItem() {
        var assignedMaterial = this.findAssignedMaterial();
        // Yields empty when no material is known or when the key is not in the item registry.
        return assignedMaterial == null || !ForgeRegistries.ITEMS.containsKey(assignedMaterial)
                ? Optional.empty()
                : Optional.ofNullable(ForgeRegistries.ITEMS
                        .getValue(assignedMaterial));
    }

    @Override
    public boolean m_6875_(@NotNull Player player) {
        return this.storage.m_6542_(player);
    }

    @Override
    public @NotNull ItemStack m_7648_(@NotNull Player player, int index) {
        if (index < 0 || index >= this.f_38839_.size()) {
            return ItemStack.f_41583_;
        }

        var slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        var stackInSlot = slot.m_7993_();
        var copyOfStackInSlot = stackInSlot.m_41777_();
        int storageSlots = 54;

        // Indices 0–53 are storage; anything higher is player inventory or hotbar.
        if (index < storageSlots) {
            if (!this.m_38903_(stackInSlot, storageSlots, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.canInsert(stackInSlot)
                || !this.m_38903_(stackInSlot, 0, storageSlots, false)) {
            return ItemStack.f_41583_;
        }

        if (stackInSlot.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copyOfStackInSlot;
    }

    @Override
    public void m_6877_(@NotNull Player player) {
        super.m_6877_(player);
        // After super's close handling, the player is passed to the storage's m_5785_.
        this.storage.m_5785_(player);
    }
}
