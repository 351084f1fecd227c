/*
 * Gives a 54-slot container block entity that holds only one item type from the storage material
 * tag, fixed by the first tagged stack inserted. It records which base claim owns its position. It
 * keeps DedicatedStorageIndex current whenever its material, base or load state changes, so base
 * code can find it by base and item. On the server, every m_6596_ call recounts the stored items
 * and pushes a block update only when the count, material or base differ from the last values
 * sent. The client sees only that identity and count, through m_5995_ and handleUpdateTag.
 */
package com.lorvolia.mod.world.level.block.entity;

import com.lorvolia.mod.tags.AddonItemTags;
import com.lorvolia.mod.world.inventory.DedicatedStorageMenu;
import com.lorvolia.mod.world.level.extension.BaseManager;
import com.lorvolia.mod.world.level.extension.BasePermission;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.CapabilityItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.wrapper.InvWrapper;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.NotNull;

public final class DedicatedStorageBlockEntity extends RandomizableContainerBlockEntity {
    public static final int ROWS = 6;
    public static final int COLUMNS = 9;
    public static final int SLOT_COUNT = ROWS * COLUMNS;

    private static final String SELECTED_MATERIAL_TAG = "SelectedMaterial";
    private static final String BASE_ID_TAG = "BaseId";
    private static final String SYNCED_COUNT_TAG = "StoredCount";

    private NonNullList<ItemStack> items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
    /** The one material that may appear in this container; null until a tagged item is first inserted. */
    @Nullable private ResourceLocation selectedMaterial;
    /** The base that currently owns this block; null when outside every base boundary. */
    @Nullable private UUID baseId;
    /**
     * Stored item count as the client knows it. On the server it is recomputed in every m_6596_
     * call; on the client it is read from the StoredCount tag.
     */
    private int syncedStoredCount;
    /**
     * Last count pushed to clients. Starting at -1, it differs from any real count, so the first
     * server-side m_6596_ call sends an update.
     */
    private int lastSentStoredCount = -1;
    @Nullable private ResourceLocation lastSentMaterial;
    @Nullable private UUID lastSentBaseId;

    @Nullable private LazyOptional<IItemHandlerModifiable> itemHandler;
    /**
     * Set by prepareForRemoval so that m_6596_ sends no more block updates for a block that is
     * about to go.
     */
    private boolean preparingForRemoval;

    public DedicatedStorageBlockEntity(BlockPos pos, BlockState state) {
        super(AddonBlockEntityTypes.DEDICATED_STORAGE.get(), pos, state);
    }

    @Override
    public int m_6643_() {
        return SLOT_COUNT;
    }

    public boolean hasSelectedMaterial() {
        return selectedMaterial != null;
    }

    /**
     * Whether the selected material may be cleared. Only empty storage may be reset; the client judges this from the
     * synced stored count.
     */
    public boolean canResetSelectedMaterial() {
        if (selectedMaterial == null) {
            return false;
        }
        // A client holds no real slot contents, so it must decide from the synced count; the
        // server asks m_7983_ instead.
        if (f_58857_ != null && f_58857_.m_5776_()) {
            return getStoredItemCount() == 0;
        }
        return m_7983_();
    }

    /** Clears the material server-side; a later insertion may select another tagged material. */
    public boolean resetSelectedMaterial() {
        if (f_58857_ == null || f_58857_.m_5776_() || !canResetSelectedMaterial()) {
            return false;
        }

        // Unregistering first means a storage with no material can no longer be found by
        // DedicatedStorageIndex.find. The m_6596_ call then sees the material differ from
        // lastSentMaterial and syncs clients.
        DedicatedStorageIndex.unregister(this);
        this.selectedMaterial = null;
        m_6596_();
        markBaseDirty();
        return true;
    }

    public Optional<ResourceLocation> getSelectedMaterial() {
        return Optional.ofNullable(selectedMaterial);
    }

    /** Looks up the configured item. No item type is ever inferred from arbitrary stored slots. */
    public Optional<Item> getSelectedMaterialItem() {
        // An id that is not in the registry, such as one loaded from an old save, yields empty
        // rather than a lookup result.
        if (selectedMaterial == null || !ForgeRegistries.ITEMS.containsKey(selectedMaterial)) {
            return Optional.empty();
        }
        return Optional.ofNullable(ForgeRegistries.ITEMS.getValue(selectedMaterial));
    }

    public Optional<UUID> getBaseId() {
        return Optional.ofNullable(baseId);
    }

    public boolean isAssignedTo(Item item) {
        if (item == null || selectedMaterial == null) {
            return false;
        }
        return selectedMaterial.equals(ForgeRegistries.ITEMS.getKey(item));
    }

    /**
     * Storage accepts only items from the storage material tag, and once a material is selected only that item type.
     * An empty stack is never accepted.
     */
    public boolean canInsert(ItemStack stack) {
        // Stacks outside the tag are refused even before any material is chosen. The tag check
        // comes first, so an untagged item can never become the selected material.
        if (stack.m_41619_() || !stack.m_204117_(AddonItemTags.DEDICATED_STORAGE_MATERIALS)) {
            return false;
        }
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return itemId != null && (selectedMaterial == null || selectedMaterial.equals(itemId));
    }

    @Override
    public boolean m_7013_(int slot, @NotNull ItemStack stack) {
        return slot >= 0 && slot < SLOT_COUNT && canInsert(stack);
    }

    @Override
    public void m_6836_(int slot, @NotNull ItemStack stack) {
        if (slot < 0 || slot >= SLOT_COUNT) {
            return;
        }
        // Stacks that fail m_41619_ are written without the material check, because removal paths
        // set slots to an empty stack.
        if (stack.m_41619_()) {
            super.m_6836_(slot, stack);
            return;
        }

        if (!canInsert(stack)) {
            return;
        }
        // Selecting before storing means the first tagged stack placed into an unassigned
        // container fixes its material. A stack of a different tagged item is refused by canInsert
        // from then on.
        selectMaterial(stack);

        super.m_6836_(slot, stack);
    }

    private void selectMaterial(ItemStack stack) {
        if (selectedMaterial != null || stack.m_41619_()) {
            return;
        }
        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null || !stack.m_204117_(AddonItemTags.DEDICATED_STORAGE_MATERIALS)) {
            return;
        }
        selectedMaterial = itemId;
        // Reindexing puts the storage under its new material, if it already has a base.
        DedicatedStorageIndex.reindex(this);
    }

    public int getStoredItemCount() {
        return f_58857_ != null && f_58857_.m_5776_() ? Math.max(0, syncedStoredCount) : countStoredItems();
    }

    private int countStoredItems() {
        long count = 0;
        for (ItemStack stack : items) {
            // With no material selected, every non-empty stack counts. Otherwise only the assigned
            // item counts.
            if (!stack.m_41619_() && (selectedMaterial == null || isAssignedTo(stack.m_41720_()))) {
                count += stack.m_41613_();
            }
        }
        // The total is summed in a long and clamped, so 54 oversized stacks cannot overflow into a
        // negative int.
        return (int) Math.min(Integer.MAX_VALUE, count);
    }

    /** Removes no more than {@code amount} of the selected material and returns how much was removed. */
    public int extract(Item item, int amount) {
        if (amount <= 0 || !isAssignedTo(item)) {
            return 0;
        }

        int remaining = amount;
        // Slots are drained in order. For example, asking for 100 from slots holding 64 and 50
        // takes all 64, then 36, and returns 100.
        for (int slot = 0; slot < items.size() && remaining > 0; slot++) {
            ItemStack stack = items.get(slot);
            if (!stack.m_150930_(item)) {
                continue;
            }
            int removed = Math.min(stack.m_41613_(), remaining);
            stack.m_41774_(removed);
            if (stack.m_41619_()) {
                items.set(slot, ItemStack.f_41583_);
            }
            remaining -= removed;
        }

        int extracted = amount - remaining;
        if (extracted > 0) {
            // Only a real removal triggers m_6596_, and so a recount and possible client sync.
            m_6596_();
        }
        return extracted;
    }

    /**
     * Imports matching items from the player's inventory, filling partial slots first and then empty slots.
     */
    public int importFrom(Player player) {
        if (f_58857_ == null || f_58857_.m_5776_() || selectedMaterial == null) {
            return 0;
        }

        // Both player lists go through the same routine; their counts add up, and a single change
        // mark follows if anything moved.
        int imported = importFrom(player.m_150109_().f_35974_);
        imported += importFrom(player.m_150109_().f_35976_);
        if (imported > 0) {
            player.m_150109_().m_6596_();
            m_6596_();
        }
        return imported;
    }

    private int importFrom(NonNullList<ItemStack> inventory) {
        int imported = 0;
        for (int inventorySlot = 0; inventorySlot < inventory.size(); inventorySlot++) {
            ItemStack source = inventory.get(inventorySlot);
            if (source.m_41619_() || !isAssignedTo(source.m_41720_())) {
                continue;
            }

            imported += insertFrom(source);
            // A source that was fully moved is replaced in the player's list by the shared empty
            // stack.
            if (source.m_41619_()) {
                inventory.set(inventorySlot, ItemStack.f_41583_);
            }
        }
        return imported;
    }

    /**
     * Moves as much of source into the slots as fits, in two passes, and returns the amount moved.
     * Source is shrunk in place.
     */
    private int insertFrom(ItemStack source) {
        int initialCount = source.m_41613_();
        for (int slot = 0; slot < items.size() && !source.m_41619_(); slot++) {
            ItemStack stored = items.get(slot);
            if (stored.m_41619_() || !ItemStack.m_150942_(stored, source)) {
                continue;
            }
            // First pass: top up stacks that already match source. With a limit of 64, a stored 50
            // takes 14 from a source of 40.
            int stackLimit = Math.min(m_6893_(), stored.m_41741_());
            int moved = Math.min(source.m_41613_(), stackLimit - stored.m_41613_());
            if (moved > 0) {
                stored.m_41769_(moved);
                source.m_41774_(moved);
            }
        }

        // Second pass: split the rest into empty slots, up to the limit each. The remaining 26
        // from that example go into the first empty slot.
        for (int slot = 0; slot < items.size() && !source.m_41619_(); slot++) {
            if (!items.get(slot).m_41619_()) {
                continue;
            }
            int stackLimit = Math.min(m_6893_(), source.m_41741_());
            items.set(slot, source.m_41620_(Math.min(source.m_41613_(), stackLimit)));
        }
        return initialCount - source.m_41613_();
    }

    public void writeMenuData(FriendlyByteBuf buffer) {
        // A presence flag is written before the id, so the menu reader must read a boolean and
        // then, only if it is true, a resource location.
        buffer.writeBoolean(selectedMaterial != null);
        if (selectedMaterial != null) {
            buffer.m_130085_(selectedMaterial);
        }
    }

    /**
     * Server-side: assigns this storage to the base whose claim and build region contain it, or to no base.
     */
    public void refreshBaseAssignment() {
        if (!(f_58857_ instanceof ServerLevel serverLevel)) {
            return;
        }

        LevelExtension extension = LevelExtension.get(serverLevel);
        // The owner must be a LegacyBase whose build region also contains this position; being
        // inside the claim alone leaves baseId null.
        LegacyBase base = extension == null ? null : extension.getLandManager().getLandOwnerAt(f_58858_)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .filter(candidate -> candidate.getBuildRegion().m_71051_(f_58858_))
                .orElse(null);
        setBaseId(base == null ? null : base.getId());
    }

    private void setBaseId(@Nullable UUID newBaseId) {
        // An unchanged base still reindexes, which refreshes the index entry after a load or a
        // material change.
        if (Objects.equals(baseId, newBaseId)) {
            DedicatedStorageIndex.reindex(this);
            return;
        }

        UUID previousBaseId = baseId;
        DedicatedStorageIndex.unregister(this);
        baseId = newBaseId;
        DedicatedStorageIndex.reindex(this);
        m_6596_();
        // Both the old and the new base center are marked, since each one's set of storages has
        // changed.
        markBaseDirty(previousBaseId);
        markBaseDirty(newBaseId);
    }

    private void markBaseDirty() {
        markBaseDirty(baseId);
    }

    private void markBaseDirty(@Nullable UUID affectedBaseId) {
        if (f_58857_ == null || affectedBaseId == null) {
            return;
        }
        LevelExtension extension = LevelExtension.get(f_58857_);
        if (extension == null) {
            return;
        }
        extension.getLandManager().getLandOwner(affectedBaseId)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .ifPresent(base -> {
                    // The base center is touched only if m_46805_ holds for its position, and only
                    // when that block entity reports the same base id.
                    if (f_58857_.m_46805_(base.getBlockPos())) {
                        BlockEntity blockEntity = f_58857_.m_7702_(base.getBlockPos());
                        if (blockEntity instanceof BaseCenterBlockEntity center && affectedBaseId.equals(center.getBaseId())) {
                            center.m_6596_();
                        }
                    }
                });
    }

    /** Unregisters this storage ahead of its removal and stops further client syncs. */
    public void prepareForRemoval() {
        preparingForRemoval = true;
        DedicatedStorageIndex.unregister(this);
        markBaseDirty();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Only the server resolves the base from land claims. Clients keep the baseId from the
        // synced tag and still reindex into their own level's index.
        if (f_58857_ instanceof ServerLevel) {
            refreshBaseAssignment();
        }
        DedicatedStorageIndex.reindex(this);
    }

    @Override
    public void onChunkUnloaded() {
        DedicatedStorageIndex.unregister(this);
        super.onChunkUnloaded();
    }

    @Override
    public void m_7651_() {
        DedicatedStorageIndex.unregister(this);
        super.m_7651_();
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability, @Nullable Direction side) {
        if (!this.f_58859_ && capability == CapabilityItemHandler.ITEM_HANDLER_CAPABILITY) {
            // The wrapper is built on first request and cached until invalidateCaps drops it, so
            // later requests share one handler.
            if (itemHandler == null) itemHandler = LazyOptional.of(() -> new InvWrapper(this));
            return itemHandler.cast();
        }
        return super.getCapability(capability, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        if (itemHandler != null) {
            itemHandler.invalidate();
            itemHandler = null;
        }
    }

    @Override
    public boolean m_6542_(@NotNull Player player) {
        // Opening requires a level, base permission to access containers at this position, and the
        // inherited check, in that order.
        return f_58857_ != null && BaseManager.canPlayerAccess(f_58857_, player.m_142081_(), BasePermission.ACCESS_CONTAINERS, f_58858_) && super.m_6542_(player);
    }

    @Override
    @NotNull
    protected Component m_6820_() {
        return getSelectedMaterialItem()
                .map(item -> (Component) new TranslatableComponent("container.tcdeuaddons.dedicated_storage.selected", new TranslatableComponent(item.m_5524_())))
                .orElseGet(() -> new TranslatableComponent("container.tcdeuaddons.dedicated_storage"));
    }

    @Override
    public void m_142466_(@NotNull CompoundTag tag) {
        // The old index entry is dropped before the fields change; the reindex at the end
        // registers the position under the newly loaded base and material.
        DedicatedStorageIndex.unregister(this);
        super.m_142466_(tag);
        // A fresh list means slots missing from the tag end up empty instead of keeping earlier
        // contents.
        items = NonNullList.m_122780_(SLOT_COUNT, ItemStack.f_41583_);
        if (!m_59631_(tag)) ContainerHelper.m_18980_(tag, items);
        selectedMaterial = tag.m_128441_(SELECTED_MATERIAL_TAG) ? ResourceLocation.m_135820_(tag.m_128461_(SELECTED_MATERIAL_TAG)) : null;
        baseId = tag.m_128403_(BASE_ID_TAG) ? tag.m_128342_(BASE_ID_TAG) : null;
        // Disk saves omit StoredCount, so a server load counts the slots. Client update tags carry
        // it, clamped to at least 0.
        syncedStoredCount = tag.m_128441_(SYNCED_COUNT_TAG) ? Math.max(0, tag.m_128451_(SYNCED_COUNT_TAG)) : countStoredItems();
        DedicatedStorageIndex.reindex(this);
    }

    @Override
    protected void m_183515_(@NotNull CompoundTag tag) {
        super.m_183515_(tag);
        if (!m_59634_(tag)) ContainerHelper.m_18973_(tag, items);
        // The disk save stores the material and base but leaves out the count, which can always be
        // recounted from the slots.
        saveIdentity(tag, false);
    }

    private void saveIdentity(CompoundTag tag, boolean includeSyncedCount) {
        if (selectedMaterial != null) {
            tag.m_128359_(SELECTED_MATERIAL_TAG, selectedMaterial.toString());
        }
        if (baseId != null) {
            tag.m_128362_(BASE_ID_TAG, baseId);
        }
        if (includeSyncedCount) {
            tag.m_128405_(SYNCED_COUNT_TAG, countStoredItems());
        }
    }

    @Override
    @NotNull
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        saveIdentity(tag, true);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> m_183216_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // The update tag goes through the full load path, so the client re-registers in its index
        // and takes its count from StoredCount.
        m_142466_(tag);
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
        // The count is refreshed on both sides, so getStoredItemCount stays current after local
        // changes.
        syncedStoredCount = countStoredItems();
        boolean clientStateChanged = syncedStoredCount != lastSentStoredCount
                || !Objects.equals(selectedMaterial, lastSentMaterial)
                || !Objects.equals(baseId, lastSentBaseId);
        if (!preparingForRemoval && clientStateChanged && f_58857_ != null && !f_58857_.m_5776_()) {
            lastSentStoredCount = syncedStoredCount;
            lastSentMaterial = selectedMaterial;
            lastSentBaseId = baseId;
            BlockState state = m_58900_();
            f_58857_.m_7260_(f_58858_, state, state, 2);
        }
    }

    @Override
    public void m_6211_() {
        // The list is emptied through its own clear, and m_6596_ then syncs a count of zero.
        items.clear();
        m_6596_();
    }

    @NotNull
    @Override
    protected NonNullList<ItemStack> m_7086_() {
        return items;
    }

    @Override
    protected void m_6520_(@NotNull NonNullList<ItemStack> items) {
        this.items = items;
    }

    @NotNull
    @Override
    protected AbstractContainerMenu m_6555_(int id, @NotNull Inventory inventory) {
        return new DedicatedStorageMenu(id, inventory, this);
    }
}
