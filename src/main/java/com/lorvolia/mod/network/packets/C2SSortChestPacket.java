/*
 * Sorts the storage menu the sender has open when this empty packet arrives. handle chooses a path
 * by menu type: plain Container slots, an ItemStackHandler, a fixed slot range, or the
 * PredicateItemHandlerSlot slots of a Crafting Dead storage menu. supports applies the same type
 * tests for callers deciding whether sorting is offered. Every path gathers m_41777_ of each stack
 * not flagged by m_41619_ and merges and orders them in mergeAndSort. It then writes them back
 * from the first slot on and fills the rest with ItemStack.f_41583_.
 */
package com.lorvolia.mod.network.packets;

import com.craftingdead.core.world.inventory.GenericMenu;
import com.craftingdead.core.world.inventory.ModMenuTypes;
import com.craftingdead.core.world.inventory.PredicateItemHandlerSlot;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.network.PacketRateLimiter;
import com.lorvolia.mod.world.entity.SupplyDropEntity;
import com.lorvolia.mod.world.inventory.CorpseMenu;
import com.lorvolia.mod.world.inventory.ExpandedEnderChestMenu;
import com.lorvolia.mod.world.inventory.VaultMenu;
import com.lorvolia.mod.world.level.block.entity.BaseChestBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.CompoundContainer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkEvent;

public record C2SSortChestPacket() {

    /**
     * No payload: handle needs only the sender and the menu it has open.
     */
    public void encode(FriendlyByteBuf buf) {

    }

    public static C2SSortChestPacket decode(FriendlyByteBuf buf) {
        return new C2SSortChestPacket();
    }

    public void handle(Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();

        // Checked before queueing, so excess sort requests are dropped but still marked handled.
        if (!PacketRateLimiter.allow(player, "sort_chest", 10, 10000)) {
            ctx.get().setPacketHandled(true);
            return;
        }

        ctx.get().enqueueWork(() -> {
            // Every branch re-checks m_6875_ for the player before touching items, so a menu that
            // fails it stays unsorted.
            if (player.f_36096_ instanceof ChestMenu menu && isSupportedChest(menu)) {
                if (!menu.m_6875_(player)) return;

                Container container = menu.m_39261_();
                sortContainer(container, container.m_6643_());
            } else if (player.f_36096_ instanceof VaultMenu vaultMenu) {
                if (!vaultMenu.m_6875_(player)) return;
                sortHandler(vaultMenu.getInventory(), vaultMenu.getVisibleSlots());
            } else if (player.f_36096_ instanceof CorpseMenu corpseMenu) {
                if (!corpseMenu.m_6875_(player)) return;
                // For a corpse only menu slots 9 up to 45 (36 slots) are sorted; the other slots
                // of the menu stay as they are.
                sortSlots(corpseMenu, 9, 45);
            } else if (player.f_36096_ instanceof ExpandedEnderChestMenu menu) {
                if (!menu.m_6875_(player)) return;
                sortContainer(menu.getContainer(), menu.getContainer().m_6643_());
            } else if (player.f_36096_ instanceof GenericMenu genericMenu && isSupportedStorage(genericMenu)) {
                if (!genericMenu.m_6875_(player)) return;
                sortStorageSlots(genericMenu);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    public static boolean supports(AbstractContainerMenu menu) {
        return menu instanceof VaultMenu
                || menu instanceof CorpseMenu
                || menu instanceof ExpandedEnderChestMenu
                || (menu instanceof GenericMenu genericMenu && isSupportedStorage(genericMenu))
                || (menu instanceof ChestMenu chestMenu && isSupportedChest(chestMenu));
    }

    private static boolean isSupportedStorage(GenericMenu menu) {
        MenuType<?> type = menu.m_6772_();
        return type == ModMenuTypes.VEST.get()
                || type == ModMenuTypes.SMALL_BACKPACK.get()
                || type == ModMenuTypes.MEDIUM_BACKPACK.get()
                || type == ModMenuTypes.LARGE_BACKPACK.get()
                || type == ModMenuTypes.GUN_BAG.get();
    }

    private static boolean isSupportedChest(ChestMenu menu) {
        // A supply drop menu is accepted by its type alone, whatever its container is.
        if (menu instanceof SupplyDropEntity.SupplyDropMenu) {
            return true;
        }

        // Any other chest menu is only sorted when its container is one of these storage types,
        // double chests included through CompoundContainer.
        Container container = menu.m_39261_();
        return container instanceof ChestBlockEntity
                || container instanceof BaseChestBlockEntity
                || container instanceof BarrelBlockEntity
                || container instanceof PlayerEnderChestContainer
                || container instanceof MinecartChest
                || container instanceof CompoundContainer;
    }

    /**
     * The merged list can never be longer than size, because merging only shrinks or drops
     * entries, so every item has a slot to go back into.
     */
    private void sortContainer(Container container, int size) {
        List<ItemStack> items = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            ItemStack stack = container.m_8020_(i);
            if (!stack.m_41619_()) {
                items.add(stack.m_41777_());
            }
        }

        items = mergeAndSort(items);

        for (int i = 0; i < size; i++) {
            container.m_6836_(i, i < items.size() ? items.get(i) : ItemStack.f_41583_);
        }
        container.m_6596_();
    }

    /**
     * Works like sortContainer but over the first size handler slots; for a vault that is
     * getVisibleSlots, so slots past it are not touched.
     */
    private void sortHandler(ItemStackHandler handler, int size) {
        List<ItemStack> items = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            ItemStack stack = handler.getStackInSlot(i);
            if (!stack.m_41619_()) {
                items.add(stack.m_41777_());
            }
        }

        items = mergeAndSort(items);

        for (int i = 0; i < size; i++) {
            handler.setStackInSlot(i, i < items.size() ? items.get(i) : ItemStack.f_41583_);
        }
    }

    private void sortSlots(AbstractContainerMenu menu, int fromInclusive, int toExclusive) {
        // Gathers slots by index into a list so the list-based sortSlots can do the work.
        List<Slot> slots = new ArrayList<>(toExclusive - fromInclusive);

        for (int i = fromInclusive; i < toExclusive; i++) {
            slots.add(menu.m_38853_(i));
        }

        sortSlots(menu, slots);
    }

    private void sortStorageSlots(GenericMenu menu) {
        List<Slot> storageSlots = new ArrayList<>();

        for (Slot slot : menu.f_38839_) {
            if (slot instanceof PredicateItemHandlerSlot) {
                storageSlots.add(slot);
            }
        }

        // Guards against an unexpected slot layout: 3 rows expect 27 storage slots, and any other
        // count logs a warning and sorts nothing.
        int expectedSlots = menu.getRows() * 9;
        if (storageSlots.size() != expectedSlots) {
            Addons.LOGGER.warn(
                    "Refusing to sort Crafting Dead storage menu: expected {} storage slots but found {}.",
                    expectedSlots,
                    storageSlots.size());
            return;
        }

        sortSlots(menu, storageSlots);
    }

    private void sortSlots(AbstractContainerMenu menu, List<Slot> slots) {
        List<ItemStack> items = new ArrayList<>();

        for (Slot slot : slots) {
            ItemStack stack = slot.m_7993_();
            if (!stack.m_41619_()) {
                items.add(stack.m_41777_());
            }
        }

        items = mergeAndSort(items);

        for (int i = 0; i < slots.size(); i++) {
            slots.get(i).m_5852_(i < items.size() ? items.get(i) : ItemStack.f_41583_);
        }
        // Called once, after every slot has been written.
        menu.m_38946_();
    }

    private List<ItemStack> mergeAndSort(List<ItemStack> items) {
        List<ItemStack> merged = new ArrayList<>();

        for (ItemStack stack : items) {
            for (ItemStack existing : merged) {
                // Each incoming stack tops up every earlier entry that matches by m_150942_ and
                // passes m_41753_. For example, with the entry's m_41741_ at 64 and its m_41613_
                // at 50, space is 14; an incoming m_41613_ of 40 moves 14 and leaves 26.
                if (ItemStack.m_150942_(existing, stack) && existing.m_41753_()) {
                    int space = existing.m_41741_() - existing.m_41613_();
                    int toTransfer = Math.min(stack.m_41613_(), space);
                    existing.m_41769_(toTransfer);
                    stack.m_41774_(toTransfer);
                }
            }

            // A stack becomes a new entry only if something is left after topping up earlier
            // entries.
            if (!stack.m_41619_()) {
                merged.add(stack);
            }
        }

        // Entries are ordered by their m_41786_ strings, ignoring case; ArrayList sorting is
        // stable, so equal names keep their merge order.
        merged.sort((a, b) -> a.m_41786_().getString().compareToIgnoreCase(b.m_41786_().getString()));
        return merged;
    }
}
