/*
 * Builds a corpse entity from a server player and handles the corpse's later removal. createCorpse
 * places the corpse, copies identity and skin, and, unless keepInventory is on, copies gear,
 * inventory, armor, off hand and crafting grids into it, collecting what doesn't fit. Only once
 * the corpse is added to the level is the death point tracked or removed, the player's inventory
 * cleared and the overflow dropped at the corpse. destroyManually and expire empty and remove a
 * corpse; unlinkDeathpoint completes its saved death point.
 */
package com.lorvolia.mod.world.entity.corpse;

import com.craftingdead.core.world.item.equipment.Equipment;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.commands.SuicideCommand;
import com.lorvolia.mod.compat.CraftingDeadEquipmentAdapter;
import com.lorvolia.mod.data.CorpseDeathpointSavedData;
import com.lorvolia.mod.mixin.craftingdead.CraftingMenuAccessor;
import com.lorvolia.mod.world.entity.AddonEntityTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;

public final class CorpseService {
    /**
     * Array index is also the corpse slot the gear is copied to (HAT to 0, MELEE to 5); the same
     * order is used when clearing.
     */
    private static final Equipment.Slot[] EQUIPMENT_ORDER = {
            Equipment.Slot.HAT,
            Equipment.Slot.CLOTHING,
            Equipment.Slot.VEST,
            Equipment.Slot.BACKPACK,
            Equipment.Slot.GUN,
            Equipment.Slot.MELEE
    };

    public static void createCorpse(ServerPlayer player) {
        if (!Addons.isEnabled()) {
            return;
        }
        if (!(player.f_19853_ instanceof ServerLevel level)) {
            return;
        }
        // A null entity ends the call before anything is copied or cleared, so the player keeps
        // everything.
        final PlayerCorpseEntity corpse = AddonEntityTypes.PLAYER_CORPSE.get().m_20615_(level);
        if (corpse == null) {
            return;
        }

        final long now = System.currentTimeMillis();
        corpse.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), 0.0F);
        corpse.f_20883_ = player.f_20883_;
        corpse.f_20884_ = player.f_20884_;
        corpse.initialize(
                player.m_142081_(),
                player.m_36316_().getName(),
                now,
                player.m_150109_().f_35977_
        );

        // Only the first textures property is used; a profile without one leaves the corpse's skin
        // unset.
        final var texture = player.m_36316_().getProperties().get("textures")
                .stream()
                .findFirst()
                .orElse(null);
        if (texture != null) {
            corpse.setSkinProperty(texture.getValue(), texture.getSignature());
        }

        // Read once so copying into the corpse and clearing the player either both happen or
        // neither does.
        final boolean keepInventory = level.m_46469_().m_46207_(GameRules.f_46133_);
        final var overflow = new ArrayList<ItemStack>();
        if (!keepInventory) {
            buildInventorySnapshot(player, corpse, overflow);
        }

        // If m_7967_ fails, nothing is tracked or cleared, so the player does not lose the items
        // copied into the unspawned corpse.
        if (!level.m_7967_(corpse)) {
            return;
        }

        // When this returns true the death point at this position is removed or queued instead of
        // being tracked with the corpse's despawn timestamp.
        if (SuicideCommand.consumeDeathpointSuppression(player.m_142081_())) {
            CorpseDeathpointSavedData.removeOrQueue(
                    player.m_20194_(),
                    player.m_142081_(),
                    level.m_46472_().m_135782_(),
                    corpse.getDeathPosition()
            );
        } else {
            CorpseDeathpointSavedData.track(
                    player.m_20194_(),
                    corpse.getCorpseId(),
                    player.m_142081_(),
                    level.m_46472_().m_135782_(),
                    corpse.getDeathPosition(),
                    corpse.getDespawnTimestamp()
            );
        }

        if (!keepInventory) {
            clearTransferredInventory(player);
            for (ItemStack stack : overflow) {
                // Overflow is dropped only after the player is cleared, at the corpse's position.
                Containers.m_18992_(level, corpse.m_20185_(), corpse.m_20186_(), corpse.m_20189_(), stack);
            }
        }
    }

    /**
     * Every stack is copied with m_41777_, so the player's own stacks stay untouched until
     * clearTransferredInventory; direct copies run first so insertExtra fills only slots they left
     * empty.
     */
    private static void buildInventorySnapshot(ServerPlayer player, PlayerCorpseEntity corpse, List<ItemStack> overflow) {
        // Corpse layout: 0-5 equipment, 9-35 main inventory, 36-44 hotbar
        for (int slot = 0; slot < EQUIPMENT_ORDER.length; slot++) {
            corpse.m_6836_(slot, CraftingDeadEquipmentAdapter.getEquipment(player, EQUIPMENT_ORDER[slot]).m_41777_());
        }

        final var items = player.m_150109_().f_35974_;
        for (int source = 9; source < 36; source++) {
            // 9 + source - 9 equals source, so main inventory indices 9-35 map one-to-one onto
            // corpse slots 9-35.
            corpse.m_6836_(9 + source - 9, items.get(source).m_41777_());
        }
        for (int source = 0; source < 9; source++) {
            // Hotbar index is shifted by 36, e.g. hotbar 4 lands in corpse slot 40.
            corpse.m_6836_(36 + source, items.get(source).m_41777_());
        }
        // Armor has no fixed corpse slots, so it goes through insertExtra and may overflow.
        for (ItemStack armor : player.m_150109_().f_35975_) {
            insertExtra(corpse, armor.m_41777_(), overflow);
        }
        final var offhand = player.m_150109_().f_35976_.get(0).m_41777_();
        final int offhandSlot = insertExtra(corpse, offhand, overflow);
        // A return of -1 means the off hand was empty or fully overflowed, so no off-hand slot is
        // recorded.
        if (offhandSlot >= 0) {
            corpse.setOffHandSlot(offhandSlot);
        }

        final CraftingContainer vanillaCrafting = player.f_36095_.m_39730_();
        for (int slot = 0; slot < vanillaCrafting.m_6643_(); slot++) {
            insertExtra(corpse, vanillaCrafting.m_8020_(slot).m_41777_(), overflow);
        }
        // The second crafting grid is read only when the open menu exposes it through the
        // accessor.
        if (player.f_36096_ instanceof CraftingMenuAccessor accessor) {
            final CraftingContainer craftingDeadGrid = accessor.tcdeuaddons$getCraftingGrid();
            for (int slot = 0; slot < craftingDeadGrid.m_6643_(); slot++) {
                insertExtra(corpse, craftingDeadGrid.m_8020_(slot).m_41777_(), overflow);
            }
        }
    }

    // Merges into matching stacks, then fills empty inventory slots, then spare slots 6-8; the rest overflows.
    private static int insertExtra(PlayerCorpseEntity corpse, ItemStack stack, List<ItemStack> overflow) {
        if (stack.m_41619_()) {
            return -1;
        }
        // Tracks the first slot that received any part. Example: 64 of an item with slot 12
        // holding 60 of max 64 moves 4 into slot 12, then 60 into the first empty slot; the result
        // is 12.
        int firstStoredSlot = -1;
        for (int slot = 9; slot < 36 && !stack.m_41619_(); slot++) {
            final ItemStack existing = corpse.m_8020_(slot);
            if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                final int moved = Math.min(stack.m_41613_(), existing.m_41741_() - existing.m_41613_());
                if (moved > 0) {
                    existing.m_41769_(moved);
                    stack.m_41774_(moved);
                    if (firstStoredSlot < 0) {
                        firstStoredSlot = slot;
                    }
                    // The merged stack is changed in place, so m_6596_ is called here; the
                    // empty-slot branches store through m_6836_ instead.
                    corpse.m_6596_();
                }
            }
        }
        for (int slot = 9; slot < 36 && !stack.m_41619_(); slot++) {
            if (corpse.m_8020_(slot).m_41619_()) {
                corpse.m_6836_(slot, stack.m_41777_());
                if (firstStoredSlot < 0) {
                    firstStoredSlot = slot;
                }
                // Zeroing the local stack ends this loop and skips the later ones; the stored copy
                // keeps its count.
                stack.m_41764_(0);
            }
        }
        // Slots 6-8 lie between the gear slots and main inventory and are used only when 9-35 are
        // full.
        for (int slot = 6; slot <= 8 && !stack.m_41619_(); slot++) {
            if (corpse.m_8020_(slot).m_41619_()) {
                corpse.m_6836_(slot, stack.m_41777_());
                if (firstStoredSlot < 0) {
                    firstStoredSlot = slot;
                }
                stack.m_41764_(0);
            }
        }
        if (!stack.m_41619_()) {
            overflow.add(stack.m_41777_());
        }
        return firstStoredSlot;
    }

    /**
     * Called only after the corpse spawned with copies of all of this, so clearing here moves the
     * items rather than deleting them.
     */
    private static void clearTransferredInventory(ServerPlayer player) {
        player.m_150109_().m_6211_();
        for (Equipment.Slot slot : EQUIPMENT_ORDER) {
            CraftingDeadEquipmentAdapter.clearEquipment(player, slot);
        }
        player.f_36095_.m_6650_();
        if (player.f_36096_ instanceof CraftingMenuAccessor accessor) {
            accessor.tcdeuaddons$getCraftingGrid().m_6211_();
        }
        player.f_36095_.m_38946_();
    }

    /**
     * Same steps as expire except the removal reason (KILLED here, DISCARDED there); both return
     * early when addons are off or f_46443_ is set on the level.
     */
    public static void destroyManually(PlayerCorpseEntity corpse) {
        if (!Addons.isEnabled()) {
            return;
        }
        if (corpse.f_19853_.f_46443_) {
            return;
        }
        // Contents are emptied before removal and not dropped by this method.
        corpse.m_6211_();
        corpse.m_142687_(Entity.RemovalReason.KILLED);
    }

    public static void expire(PlayerCorpseEntity corpse) {
        if (!Addons.isEnabled()) {
            return;
        }
        if (corpse.f_19853_.f_46443_) {
            return;
        }
        corpse.m_6211_();
        corpse.m_142687_(Entity.RemovalReason.DISCARDED);
    }

    static void unlinkDeathpoint(PlayerCorpseEntity corpse) {
        final UUID owner = corpse.getDeadPlayerUuid();
        // Without an owner UUID or a server from m_142572_ there is no saved data to complete, so
        // it returns silently.
        if (owner == null || corpse.f_19853_.m_142572_() == null) {
            return;
        }
        CorpseDeathpointSavedData.complete(
                corpse.f_19853_.m_142572_(),
                corpse.getCorpseId(),
                owner,
                corpse.f_19853_.m_46472_().m_135782_(),
                corpse.getDeathPosition()
        );
    }
}
