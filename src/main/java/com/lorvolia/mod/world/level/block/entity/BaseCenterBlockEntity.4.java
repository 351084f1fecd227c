package com.lorvolia.mod.world.level.block.entity;

import com.mojang.authlib.GameProfile;
import com.lorvolia.mod.config.RaidServerConfig;
import com.lorvolia.mod.world.inventory.material.BaseMaterialResolver;
import com.lorvolia.mod.world.inventory.recipes.CustomRecipeCrafting;
import com.lorvolia.mod.world.inventory.recipes.base.BaseRepairResources;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.extension.LegacyBase;
import com.lorvolia.mod.world.level.extension.LevelExtension;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

/**
 * Block entity holding a base's stored resources, fractional repair usage, shield counts, storage
 * rows and siege timers. Every change made on the server calls m_6596_() and then
 * syncBlockEntityData().
 */
public class BaseCenterBlockEntity extends BlockEntity implements MenuProvider {
    private GameProfile ownerId;
    private UUID baseId;
    /**
     * Players already warned during the current siege. The set is cleared when a new siege starts.
     */
    private final Set<UUID> siegeWarningRecipients = new HashSet<>();
    private long siegeUntilGameTime;
    private long recoveringUntilGameTime;
    private long siegeStartedAtMillis;
    private long siegeUntilMillis;
    private long siegeDurationMillis;
    private long siegeTimerStartedAtMillis;
    private long recoveringUntilMillis;
    private int storedSplitLogs;
    /**
     * Starts at the 20-row minimum and is only ever raised.
     */
    private int unlockedBaseStorageRows = 20;
    private int storedStonePebbles;
    private int storedScrapMetal;
    private double storedSplitLogUsage;
    private double storedStonePebbleUsage;
    private double storedScrapMetalUsage;
    private int storedNormalBaseShields;
    private int storedPremiumBaseShields;

    public boolean exportShieldStorageResources(Player player) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }

        // Premium shields go out before normal ones, and each count drops only by what the
        // inventory actually took.
        int exportedPremium = exportBaseStorageResource(player, AddonItems.BASE_SHIELD_PREMIUM.get(), storedPremiumBaseShields);
        storedPremiumBaseShields -= exportedPremium;
        int exportedNormal = exportBaseStorageResource(player, AddonItems.BASE_SHIELD_NORMAL.get(), storedNormalBaseShields);
        storedNormalBaseShields -= exportedNormal;
        if (exportedPremium <= 0 && exportedNormal <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean exportShieldStorageStack(Player player, int shieldSlotIndex) {
        if (f_58857_ == null || f_58857_.m_5776_() || shieldSlotIndex < 0) {
            return false;
        }

        Item item;
        // Shield slots list every premium shield first, one per slot, then every normal shield.
        // With 3 premium and 2 normal, index 4 maps to the second normal shield and index 5
        // returns false.
        if (shieldSlotIndex < storedPremiumBaseShields) {
            item = AddonItems.BASE_SHIELD_PREMIUM.get();
            // The count is lowered before exporting and restored below if the inventory could not
            // take the shield.
            storedPremiumBaseShields--;
        } else if (shieldSlotIndex - storedPremiumBaseShields < storedNormalBaseShields) {
            item = AddonItems.BASE_SHIELD_NORMAL.get();
            storedNormalBaseShields--;
        } else {
            return false;
        }

        int exported = exportBaseStorageResource(player, item, 1);
        if (exported != 1) {
            if (item == AddonItems.BASE_SHIELD_PREMIUM.get()) {
                storedPremiumBaseShields++;
            } else {
                storedNormalBaseShields++;
            }
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean canConsumeRepairResources(@Nullable Player player, BaseRepairResources resources) {
        // A null player means the cost is paid from this block entity's own storage rather than
        // through a BaseMaterialResolver.
        if (player == null) {
            return canConsumeBaseCenterRepairResources(resources);
        }

        BaseMaterialResolver resolver = BaseMaterialResolver.forManualBaseAction(player, this);
        return hasManualRepairResourceTypes(resolver, resources)
                && resolver.canPay(getManualRepairRequirements(resources));
    }

    public boolean consumeRepairResources(@Nullable Player player, BaseRepairResources resources) {
        if (player == null) {
            if (!consumeBaseCenterRepairResources(resources)) {
                return false;
            }

            m_6596_();
            syncBlockEntityData();
            return true;
        }

        BaseMaterialResolver resolver = BaseMaterialResolver.forManualBaseAction(player, this);
        if (!hasManualRepairResourceTypes(resolver, resources)
                || !resolver.consume(getManualRepairRequirements(resources))) {
            return false;
        }
        CustomRecipeCrafting.syncInventory(player);
        // Usage fields change only after the resolver consumed the items, because
        // getManualRepairRequirements read the old values.
        storedSplitLogUsage = getRemainingRepairUsage(storedSplitLogUsage, resources.splitLogs());
        storedStonePebbleUsage = getRemainingRepairUsage(storedStonePebbleUsage, resources.stonePebbles());
        storedScrapMetalUsage = getRemainingRepairUsage(storedScrapMetalUsage, resources.scrapMetal());

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    private Map<Item, Integer> getManualRepairRequirements(BaseRepairResources resources) {
        Map<Item, Integer> required = new HashMap<>();
        // Each requirement adds the carried-over fractional usage to the new cost, so only whole
        // items are charged and the rest carries to the next repair.
        required.put(AddonItems.SPLIT_LOG.get(), getWholeRepairResourceUsage(storedSplitLogUsage + resources.splitLogs()));
        required.put(AddonItems.STONE_PEBBLE.get(), getWholeRepairResourceUsage(storedStonePebbleUsage + resources.stonePebbles()));
        required.put(AddonItems.SCRAP_METAL.get(), getWholeRepairResourceUsage(storedScrapMetalUsage + resources.scrapMetal()));
        return required;
    }

    private boolean hasManualRepairResourceTypes(BaseMaterialResolver resolver, BaseRepairResources resources) {
        // A resource with a cost above 1e-07 needs at least one item present, even when its
        // whole-item requirement comes out as zero.
        return (resources.splitLogs() <= 1e-07 || resolver.count(AddonItems.SPLIT_LOG.get()) > 0)
                && (resources.stonePebbles() <= 1e-07 || resolver.count(AddonItems.STONE_PEBBLE.get()) > 0)
                && (resources.scrapMetal() <= 1e-07 || resolver.count(AddonItems.SCRAP_METAL.get()) > 0);
    }

    private static double getRemainingRepairUsage(double currentUsage, double addedUsage) {
        double totalUsage = currentUsage + addedUsage;
        // Keeps only the part of the total that was not charged as whole items.
        return normalizeRepairResourceUsage(totalUsage - getWholeRepairResourceUsage(totalUsage));
    }

    public boolean importBaseStorageResources(Player player) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }

        // Each field is updated right after its import because the next type's free space is
        // computed from the slots already used.
        int splitLogs = importBaseStorageResource(player, AddonItems.SPLIT_LOG.get(), storedSplitLogs);
        storedSplitLogs += splitLogs;
        int stonePebbles = importBaseStorageResource(player, AddonItems.STONE_PEBBLE.get(), storedStonePebbles);
        storedStonePebbles += stonePebbles;
        int scrapMetal = importBaseStorageResource(player, AddonItems.SCRAP_METAL.get(), storedScrapMetal);
        storedScrapMetal += scrapMetal;
        if (splitLogs <= 0 && stonePebbles <= 0 && scrapMetal <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public boolean exportBaseStorageResources(Player player) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return false;
        }

        // Only what fit into the inventory is subtracted and the rest stays stored. Nothing is
        // marked changed if no type moved.
        int splitLogs = exportBaseStorageResource(player, AddonItems.SPLIT_LOG.get(), storedSplitLogs);
        storedSplitLogs -= splitLogs;
        int stonePebbles = exportBaseStorageResource(player, AddonItems.STONE_PEBBLE.get(), storedStonePebbles);
        storedStonePebbles -= stonePebbles;
        int scrapMetal = exportBaseStorageResource(player, AddonItems.SCRAP_METAL.get(), storedScrapMetal);
        storedScrapMetal -= scrapMetal;
        if (splitLogs <= 0 && stonePebbles <= 0 && scrapMetal <= 0) {
            return false;
        }

        m_6596_();
        syncBlockEntityData();
        return true;
    }

    public int getBaseStorageRowCount() {
        // Never below 20 rows, even if the stored value is lower.
        return Math.max(20, unlockedBaseStorageRows);
    }

    private int getBaseStorageMaxSlots() {
        // Rows are unlocked from current max health before capacity is read, so import limits
        // follow health changes. 20 rows of 8 give 160 slots.
        unlockBaseStorageRowsForCurrentMaxHealth();
        return getBaseStorageRowCount() * 8;
    }

    private void unlockBaseStorageRowsForCurrentMaxHealth() {
        // Skipped when m_5776_() is true. With no f_58857_ the unlock still runs.
        if (f_58857_ != null && f_58857_.m_5776_()) {
            return;
        }

        unlockBaseStorageRowsForMaxHealth(getBaseCenterMaxHealth());
    }

    private void unlockBaseStorageRowsForTrackedMaxHealth() {
        if (f_58857_ != null && f_58857_.m_5776_()) {
            return;
        }

        unlockBaseStorageRowsForMaxHealth(getTrackedBaseCenterMaxHealth());
    }

    private void unlockBaseStorageRowsForMaxHealth(double maxHealth) {
        double bonusHealth = Math.max(0.0, maxHealth - RaidSettings.getBaseCenterBaseHitPoints());
        // With 250 bonus health at 100 per row this gives 2 extra rows, 22 in total. The 1e-09
        // keeps an exact multiple from flooring one row short through rounding.
        int additionalRows = (int) Math.floor(bonusHealth / RaidServerConfig.BASE_STORAGE_HP_PER_ADDITIONAL_ROW.get() + 1e-09);
        int requiredRows = 20 + Math.max(0, additionalRows);
        // Rows only grow, so a lower max health never removes unlocked rows.
        if (requiredRows > unlockedBaseStorageRows) {
            unlockedBaseStorageRows = requiredRows;
            m_6596_();
        }
    }

    public int getRecipeStorageItemCount(Item item) {
        if (item == AddonItems.SPLIT_LOG.get()) {
            // Stored items minus the whole-item part of pending repair usage, never below zero.
            return Math.max(0, storedSplitLogs - getWholeRepairResourceUsage(storedSplitLogUsage));
        }
        if (item == AddonItems.STONE_PEBBLE.get()) {
            return Math.max(0, storedStonePebbles - getWholeRepairResourceUsage(storedStonePebbleUsage));
        }
        if (item == AddonItems.SCRAP_METAL.get()) {
            return Math.max(0, storedScrapMetal - getWholeRepairResourceUsage(storedScrapMetalUsage));
        }
        return 0;
    }

    public int consumeRecipeStorageItem(Item item, int requestedCount) {
        if (f_58857_ == null || f_58857_.m_5776_() || requestedCount <= 0) {
            return 0;
        }

        // Capped at getRecipeStorageItemCount, so items held back by pending repair usage are
        // never taken.
        int consumed = Math.min(requestedCount, getRecipeStorageItemCount(item));
        if (consumed <= 0) {
            return 0;
        }

        if (item == AddonItems.SPLIT_LOG.get()) {
            storedSplitLogs -= consumed;
        } else if (item == AddonItems.STONE_PEBBLE.get()) {
            storedStonePebbles -= consumed;
        } else if (item == AddonItems.SCRAP_METAL.get()) {
            storedScrapMetal -= consumed;
        } else {
            return 0;
        }

        m_6596_();
        syncBlockEntityData();
        return consumed;
    }

    public boolean exportBaseStorageStack(Player player, int slotIndex) {
        if (f_58857_ == null || f_58857_.m_5776_() || slotIndex < 0) {
            return false;
        }

        // Storage slots come in a fixed order: split logs, then stone pebbles, then scrap metal,
        // each slot holding up to 64. With 130 split logs, indices 0 to 2 are logs and index 3 is
        // the first pebble slot.
        int splitLogSlots = getBaseStorageSlotCount(storedSplitLogs);
        if (slotIndex < splitLogSlots) {
            int exported = exportBaseStorageStack(player, AddonItems.SPLIT_LOG.get(), storedSplitLogs, slotIndex);
            if (exported <= 0) {
                return false;
            }
            storedSplitLogs -= exported;
            m_6596_();
            syncBlockEntityData();
            return true;
        }

        slotIndex -= splitLogSlots;
        int stonePebbleSlots = getBaseStorageSlotCount(storedStonePebbles);
        if (slotIndex < stonePebbleSlots) {
            int exported = exportBaseStorageStack(player, AddonItems.STONE_PEBBLE.get(), storedStonePebbles, slotIndex);
            if (exported <= 0) {
                return false;
            }
            storedStonePebbles -= exported;
            m_6596_();
            syncBlockEntityData();
            return true;
        }

        slotIndex -= stonePebbleSlots;
        int scrapMetalSlots = getBaseStorageSlotCount(storedScrapMetal);
        if (slotIndex >= scrapMetalSlots) {
            return false;
        }

        int exported = exportBaseStorageStack(player, AddonItems.SCRAP_METAL.get(), storedScrapMetal, slotIndex);
        if (exported <= 0) {
            return false;
        }
        storedScrapMetal -= exported;
        m_6596_();
        syncBlockEntityData();
        return true;
    }

    private static int exportBaseStorageStack(Player player, Item item, int storedCount, int itemSlotIndex) {
        // Slot i holds min(64, stored - 64 * i), so with 130 stored, slot 2 exports 2 items. A
        // product that overflows to a negative value also returns 0.
        int countBeforeSlot = itemSlotIndex * 64;
        if (countBeforeSlot < 0 || countBeforeSlot >= storedCount) {
            return 0;
        }

        return exportBaseStorageResource(player, item, Math.min(64, storedCount - countBeforeSlot));
    }

    private int importBaseStorageResource(Player player, Item item, int storedCount) {
        int inventoryCount = countInventoryItem(player, item);
        if (inventoryCount <= 0) {
            return 0;
        }

        return removeFromInventory(player, item, getBaseStorageInsertableCount(storedCount, inventoryCount));
    }

    private int importShieldStorageResource(Player player, Item item) {
        int inventoryCount = countInventoryItem(player, item);
        if (inventoryCount <= 0) {
            return 0;
        }

        return removeFromInventory(player, item, getShieldStorageInsertableCount(inventoryCount));
    }

    private static int exportBaseStorageResource(Player player, Item item, int count) {
        if (count <= 0) {
            return 0;
        }

        return addToInventory(player, item, count);
    }

    private int getBaseStorageInsertableCount(int storedCount, int requestedCount) {
        // Space comes first from this item's partly filled last slot, then from empty slots at 64
        // each. With 100 stored, 28 fit in the partial slot, and a request of 200 with one empty
        // slot allows 28 + 64 = 92.
        int partialStackSpace = storedCount <= 0 || storedCount % 64 == 0
                ? 0
                : 64 - storedCount % 64;
        int insertableCount = Math.min(requestedCount, partialStackSpace);
        int remainingRequestedCount = requestedCount - insertableCount;
        if (remainingRequestedCount <= 0) {
            return insertableCount;
        }

        // Empty slots are shared by all three resource types.
        int emptySlotCount = getBaseStorageMaxSlots() - getBaseStorageUsedSlotCount();
        if (emptySlotCount <= 0) {
            return insertableCount;
        }

        return insertableCount + Math.min(remainingRequestedCount, emptySlotCount * 64);
    }

    private int getShieldStorageInsertableCount(int requestedCount) {
        // Shields take one slot each, up to 160 in total.
        int emptySlotCount = 160 - getShieldStorageBaseShields();
        return Math.max(0, Math.min(requestedCount, emptySlotCount));
    }

    private int getBaseStorageUsedSlotCount() {
        return getBaseStorageSlotCount(storedSplitLogs)
                + getBaseStorageSlotCount(storedStonePebbles)
                + getBaseStorageSlotCount(storedScrapMetal);
    }

    private static int getBaseStorageSlotCount(int count) {
        return count <= 0 ? 0 : (count + 64 - 1) / 64;
    }

    private static int countInventoryItem(Player player, Item item) {
        int count = 0;
        Inventory inventory = player.m_150109_();
        for (ItemStack stack : inventory.f_35974_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        for (ItemStack stack : inventory.f_35976_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    private static int removeFromInventory(Player player, Item item, int count) {
        if (count <= 0) {
            return 0;
        }

        int removed = 0;
        Inventory inventory = player.m_150109_();
        // f_35974_ is drained before f_35976_. Once the loop runs, the inventory is marked changed
        // even if nothing matched.
        for (ItemStack stack : inventory.f_35974_) {
            removed += removeStackItems(stack, item, count - removed);
            if (removed >= count) {
                inventory.m_6596_();
                return removed;
            }
        }
        for (ItemStack stack : inventory.f_35976_) {
            removed += removeStackItems(stack, item, count - removed);
            if (removed >= count) {
                break;
            }
        }
        inventory.m_6596_();
        return removed;
    }

    private static int addToInventory(Player player, Item item, int count) {
        if (count <= 0) {
            return 0;
        }

        Inventory inventory = player.m_150109_();
        int remaining = count;
        // Existing partial stacks are topped up before empty slots are used. Only f_35974_
        // receives items, and the return value is what actually fit.
        remaining = fillExistingInventoryStacks(inventory, item, remaining);
        remaining = fillEmptyInventorySlots(inventory, item, remaining);

        if (remaining != count) {
            inventory.m_6596_();
        }
        return count - remaining;
    }

    private static int fillExistingInventoryStacks(Inventory inventory, Item item, int remaining) {
        for (int slot : getBaseStorageExportInventorySlotOrder(inventory)) {
            if (remaining <= 0) {
                break;
            }

            ItemStack stack = inventory.f_35974_.get(slot);
            if (!stack.m_150930_(item)) {
                continue;
            }

            // Existing stacks use their own max size, while new stacks below use the item's
            // default max size.
            int maxStackSize = stack.m_41741_();
            if (stack.m_41613_() >= maxStackSize) {
                continue;
            }

            int inserted = Math.min(maxStackSize - stack.m_41613_(), remaining);
            stack.m_41769_(inserted);
            remaining -= inserted;
        }
        return remaining;
    }

    private static int fillEmptyInventorySlots(Inventory inventory, Item item, int remaining) {
        int maxStackSize = new ItemStack(item).m_41741_();
        for (int slot : getBaseStorageExportInventorySlotOrder(inventory)) {
            if (remaining <= 0) {
                break;
            }
            if (!inventory.f_35974_.get(slot).m_41619_()) {
                continue;
            }

            int inserted = Math.min(maxStackSize, remaining);
            inventory.f_35974_.set(slot, new ItemStack(item, inserted));
            remaining -= inserted;
        }
        return remaining;
    }

    // Hotbar first, then the main inventory rows from bottom to top, each row right to left.
    private static int[] getBaseStorageExportInventorySlotOrder(Inventory inventory) {
        ArrayList<Integer> slots = new ArrayList<>(inventory.f_35974_.size());
        addInventorySlotsRightToLeft(slots, inventory, 0, 8);
        addInventorySlotsRightToLeft(slots, inventory, 27, 35);
        addInventorySlotsRightToLeft(slots, inventory, 18, 26);
        addInventorySlotsRightToLeft(slots, inventory, 9, 17);
        return slots.stream().mapToInt(Integer::intValue).toArray();
    }

    private static void addInventorySlotsRightToLeft(ArrayList<Integer> slots, Inventory inventory, int firstSlot, int lastSlot) {
        // Ranges are inclusive and clipped to the list size, so a shorter list just yields fewer
        // slots.
        int maxSlot = Math.min(lastSlot, inventory.f_35974_.size() - 1);
        for (int slot = maxSlot; slot >= firstSlot; slot--) {
            slots.add(slot);
        }
    }

    private static int removeStackItems(ItemStack stack, Item item, int count) {
        if (count <= 0 || !stack.m_150930_(item)) {
            return 0;
        }

        int removed = Math.min(stack.m_41613_(), count);
        stack.m_41774_(removed);
        return removed;
    }

    public void markSiege() {
        markSiege(null);
    }

    public void markSiege(@Nullable Entity source) {
        if (f_58857_ == null || f_58857_.m_5776_()) {
            return;
        }

        long now = System.currentTimeMillis();
        // Game-time and wall-clock deadlines are both derived from the same tick count.
        long untilGameTime = f_58857_.m_46467_() + RaidSettings.getBaseSiegeTicks();
        // 50 ms per tick
        long untilMillis = now + Math.max(0L, RaidSettings.getBaseSiegeTicks()) * 50L;
        // A hit that would not push the end later leaves every timer as it is. While the siege
        // lasts, it still warns players not yet warned.
        if (siegeUntilMillis >= untilMillis) {
            if (isSiege()) {
                notifyBaseMembersOfSiege();
            }
            return;
        }

        boolean enteringSiege = !isSiege();
        // Clearing the recipients on entry gives each player one warning per siege.
        if (enteringSiege) {
            siegeStartedAtMillis = now;
            siegeDurationMillis = Math.max(0L, RaidSettings.getBaseSiegeTicks()) * 50L;
            siegeWarningRecipients.clear();
        }
        siegeUntilGameTime = untilGameTime;
        siegeUntilMillis = untilMillis;
        siegeTimerStartedAtMillis = now;
        siegeDurationMillis = Math.max(0L, untilMillis - now);
        // Starting or extending a siege cancels any recovery period.
        recoveringUntilGameTime = 0L;
        recoveringUntilMillis = 0L;
        m_6596_();
        syncBlockEntityData();
        notifyBaseMembersOfSiege();
        // The event is posted only on entry, not on each extension.
        if (enteringSiege) {
            postBaseUnderSiegeEvent(source);
        }
    }

    private void notifyBaseMembersOfSiege() {
        // Nothing is sent outside a ServerLevel, without a baseId, or when the land owner is not a
        // LegacyBase.
        if (!(f_58857_ instanceof ServerLevel serverLevel) || baseId == null) {
            return;
        }

        LegacyBase base = (LegacyBase) LevelExtension.getOrThrow(serverLevel).getLandManager().getLandOwner(baseId)
                .filter(LegacyBase.class::isInstance)
                .map(LegacyBase.class::cast)
                .orElse(null);
        if (base == null) {
            return;
        }

        PlayerList playerList = serverLevel.m_142572_().m_6846_();
        ServerPlayer owner = playerList.m_11259_(base.getOwnerId());
        // Set.add returns false for anyone already warned this siege. Offline players are not
        // recorded, so a later call warns them once they are online.
        if (owner != null && siegeWarningRecipients.add(owner.m_142081_())) {
            owner.m_5661_(new TranslatableComponent("message.tcdeuaddons.base_siege.owner").m_130940_(ChatFormatting.RED), false);
        }

        // Admins, trusted and members are merged into one set so overlapping roles get a single
        // message. The owner is removed because the owner gets the owner message instead.
        Set<UUID> notifiedPlayers = new HashSet<>(base.getAdmins());
        notifiedPlayers.addAll(base.getTrusted());
        notifiedPlayers.addAll(base.getMembers());
        notifiedPlayers.remove(base.getOwnerId());
        for (UUID playerId : notifiedPlayers) {
            ServerPlayer player = playerList.m_11259_(playerId);
            if (player != null && siegeWarningRecipients.add(playerId)) {
                player.m_5661_(new TranslatableComponent("message.tcdeuaddons.base_siege.member", f_58858_.m_123341_(), f_58858_.m_123343_()).m_130940_(ChatFormatting.RED), false);
            }
        }
    }

    private boolean canPostBaseLifecycleEvent() {
        return f_58857_ instanceof ServerLevel && baseId != null && ownerId != null;
    }

}
