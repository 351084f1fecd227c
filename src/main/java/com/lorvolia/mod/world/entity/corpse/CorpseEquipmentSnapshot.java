/*
 * Groups eight item stacks: six gear slots plus main hand and off hand.
 */
package com.lorvolia.mod.world.entity.corpse;

import net.minecraft.world.item.ItemStack;

public record CorpseEquipmentSnapshot(ItemStack hat, ItemStack clothing, ItemStack vest, ItemStack backpack, ItemStack gun, ItemStack melee, ItemStack mainHand, ItemStack offHand) {}
