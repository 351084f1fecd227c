/*
 * Builds an ender chest menu of 3 to 6 rows. The first 27 slots come from the player's vanilla
 * ender chest, and any further slots, up to 27 more, live in the player's persistent data under
 * EnderChestExtraItems. The server constructor builds an EnderChestContainer for the ServerPlayer.
 * The client buffer constructor reads only a row count and uses a blank SimpleContainer of rows ×
 * 9 slots. Each write through EnderChestContainer rewrites the whole extra-items tag, and
 * copyExtraItems carries that tag from one player to another or removes it.
 */
package com.lorvolia.mod.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class ExpandedEnderChestMenu extends AbstractContainerMenu {

    private static final String EXTRA_ITEMS_TAG = "EnderChestExtraItems";
    private static final int VANILLA_SLOTS = 27;
    /**
     * Six rows of nine minus the 27 vanilla slots; the extra list always has this length, whatever
     * the row count.
     */
    private static final int MAX_EXTRA_SLOTS = 27;

    private final Container container;
    private final int rows;
    private final Runnable closeAction;

    public ExpandedEnderChestMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        // The client gets a clamped row count, no container (so a SimpleContainer is made) and a
        // no-op close action.
        this(id, inventory, clampRows(buffer.m_130242_()), null, () -> {});
    }

    public ExpandedEnderChestMenu(int id, Inventory inventory, int rows, ServerPlayer player) {
        // A null player gives a null container, which the main constructor replaces with a
        // SimpleContainer of the clamped size.
        this(id, inventory, rows,
                player == null ? null : new EnderChestContainer(player, rows * 9),
                () -> {});
    }

    public ExpandedEnderChestMenu(int id, Inventory inventory, int rows, Container container,
            Runnable closeAction) {
        super(AddonMenuTypes.EXPANDED_ENDER_CHEST_MENU.get(), id);
        // Clamping here as well means direct callers also get 3–6 rows, and both the container
        // size and the slot loop use the clamped value.
        this.rows = clampRows(rows);
        this.container = container == null ? new SimpleContainer(this.rows * 9) : container;
        this.closeAction = closeAction;
        this.container.m_5856_(inventory.f_35978_);

        int containerIndex = 0;
        for (int row = 0; row < this.rows; ++row) {
            for (int column = 0; column < 9; ++column) {
                this.m_38897_(new Slot(this.container, containerIndex++, 8 + column * 18,
                        18 + row * 18));
            }
        }

        // The offset is relative to four rows: 3 rows gives −18 (player rows from y 85) and 6 rows
        // gives 36 (from y 139).
        int playerInventoryOffsetY = (this.rows - 4) * 18;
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

    public int getRows() {
        return this.rows;
    }

    public Container getContainer() {
        return this.container;
    }

    public static void copyExtraItems(Player from, Player to) {
        var fromData = from.getPersistentData();
        var toData = to.getPersistentData();
        // Only a compound-typed entry (NBT type 10) is copied, through m_6426_; otherwise the
        // target's entry is removed so it keeps no leftover extra items.
        if (fromData.m_128425_(EXTRA_ITEMS_TAG, 10)) {
            toData.m_128365_(EXTRA_ITEMS_TAG, fromData.m_128469_(EXTRA_ITEMS_TAG).m_6426_());
        } else {
            toData.m_128473_(EXTRA_ITEMS_TAG);
        }
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        var slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }

        var stackInSlot = slot.m_7993_();
        var copyOfStackInSlot = stackInSlot.m_41777_();
        int containerSize = this.rows * 9;
        // Container indices 0 to rows × 9 − 1 move to the player slots, and player slots move into
        // that container range.
        if (index < containerSize) {
            if (!this.m_38903_(stackInSlot, containerSize, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.m_38903_(stackInSlot, 0, containerSize, false)) {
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
    public void m_6877_(Player player) {
        super.m_6877_(player);
        this.container.m_5785_(player);
        // The close action runs last, after the container's m_5785_.
        this.closeAction.run();
    }

    private static int clampRows(int rows) {
        // Values below 3 become 3 and values above 6 become 6; for example 8 gives 6 and 0 gives
        // 3.
        return Math.max(3, Math.min(6, rows));
    }

    /**
     * The first 27 slots are the vanilla ender chest; the remaining slots are kept in the
     * player's persistent data.
     */
    private static final class EnderChestContainer implements Container {

        private final ServerPlayer player;
        private final Container delegate;
        /**
         * Always 27 entries, even when size is smaller; the menu only builds slots for indices
         * below size.
         */
        private final NonNullList<ItemStack> extraItems =
                NonNullList.m_122780_(MAX_EXTRA_SLOTS, ItemStack.f_41583_);
        private final int size;

        private EnderChestContainer(ServerPlayer player, int size) {
            this.player = player;
            this.delegate = player.m_36327_();
            this.size = size;
            var data = player.getPersistentData();
            var extraItemsTag = data.m_128469_(EXTRA_ITEMS_TAG);
            // The extra items are loaded once at construction; later changes to the tag elsewhere
            // are not reread.
            ContainerHelper.m_18980_(extraItemsTag, this.extraItems);
        }

        @Override
        public int m_6643_() {
            return this.size;
        }

        @Override
        public boolean m_7983_() {
            for (int index = 0; index < this.size; ++index) {
                if (!this.m_8020_(index).m_41619_()) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public ItemStack m_8020_(int index) {
            // Indices from 27 upward map into the extra list: 27 is extra slot 0, and 40 is extra
            // slot 13.
            return index < VANILLA_SLOTS ? this.delegate.m_8020_(index)
                    : this.extraItems.get(index - VANILLA_SLOTS);
        }

        @Override
        public ItemStack m_7407_(int index, int count) {
            var removed = index < VANILLA_SLOTS ? this.delegate.m_7407_(index, count)
                    : ContainerHelper.m_18969_(this.extraItems,
                            index - VANILLA_SLOTS, count);
            // Each removal calls m_6596_, which also saves the extra items to persistent data.
            this.m_6596_();
            return removed;
        }

        @Override
        public ItemStack m_8016_(int index) {
            var removed = index < VANILLA_SLOTS ? this.delegate.m_8016_(index)
                    : ContainerHelper.m_18966_(this.extraItems,
                            index - VANILLA_SLOTS);
            this.m_6596_();
            return removed;
        }

        @Override
        public void m_6836_(int index, ItemStack stack) {
            if (index < VANILLA_SLOTS) {
                this.delegate.m_6836_(index, stack);
            } else {
                this.extraItems.set(index - VANILLA_SLOTS, stack);
            }
            this.m_6596_();
        }

        @Override
        public void m_6596_() {
            this.delegate.m_6596_();
            // Builds a new tag from the whole list and replaces the stored entry, rather than
            // editing the old one.
            var extraItemsTag = new CompoundTag();
            ContainerHelper.m_18973_(extraItemsTag, this.extraItems);
            this.player.getPersistentData().m_128365_(EXTRA_ITEMS_TAG, extraItemsTag);
        }

        @Override
        public boolean m_6542_(Player player) {
            // Reference equality: only the exact ServerPlayer object given at construction
            // matches.
            return player == this.player;
        }

        @Override
        public void m_5856_(Player player) {
            if (player == this.player) {
                this.delegate.m_5856_(player);
            }
        }

        @Override
        public void m_5785_(Player player) {
            if (player == this.player) {
                this.delegate.m_5785_(player);
            }
        }

        @Override
        public void m_6211_() {
            this.delegate.m_6211_();
            // Empties all 27 extra entries, including any beyond size, before saving.
            this.extraItems.replaceAll(stack -> ItemStack.f_41583_);
            this.m_6596_();
        }
    }
}
