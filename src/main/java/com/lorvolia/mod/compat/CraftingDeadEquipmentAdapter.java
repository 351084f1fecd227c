/*
 * Reads and clears Crafting Dead equipment slots of a server player through its PlayerExtension.
 * getEquipment and clearEquipment use getOrThrow, so the extension must already be attached, while
 * getEquipmentOrEmpty falls back to ItemStack.f_41583_ when no extension is present.
 */
package com.lorvolia.mod.compat;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.craftingdead.core.world.item.equipment.Equipment;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class CraftingDeadEquipmentAdapter {
    public static ItemStack getEquipment(ServerPlayer player, Equipment.Slot equipment) {
        return PlayerExtension.getOrThrow(player).getItemInSlot(equipment);
    }

    public static ItemStack getEquipmentOrEmpty(ServerPlayer player, Equipment.Slot equipment) {
        return PlayerExtension.getOptional(player)
                .map(extension -> extension.getItemInSlot(equipment))
                .orElse(ItemStack.f_41583_);
    }

    public static void clearEquipment(ServerPlayer player, Equipment.Slot equipment) {
        PlayerExtension.getOrThrow(player).clearSlot(equipment);
    }
}
