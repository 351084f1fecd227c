/*
 * Checks and performs crafting of a CustomRecipe against the material source that
 * BaseMaterialResolver picks for a RecipeDomain and an optional base center. Availability merges
 * the inputs into per-item totals, validates them once, and maps the result back onto each listed
 * stack. Crafting consumes those totals unless the player is in creative mode, then gives copies
 * of the outputs and drops what does not fit. Finally it pushes the inventory to the client. The
 * overloads without a domain use PLAYER with no base center.
 */
package com.lorvolia.mod.world.inventory.recipes;

import com.lorvolia.mod.world.inventory.material.BaseMaterialResolver;
import com.lorvolia.mod.world.inventory.material.PlayerInventoryMaterialSource;
import com.lorvolia.mod.world.level.block.entity.BaseCenterBlockEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class CustomRecipeCrafting {
    /**
     * Pairs one required stack with whether the merged total for its item could be supplied, not
     * just this stack's own count.
     */
    public record IngredientAvailability(ItemStack stack, boolean available) {
    }

    public static boolean hasEnoughItems(Player player, CustomRecipe recipe) {
        return hasEnoughItems(player, recipe.inputs);
    }

    public static boolean hasEnoughItems(Player player, CustomRecipe recipe, RecipeDomain domain, @Nullable BaseCenterBlockEntity baseCenter) {
        return hasEnoughItems(player, recipe.inputs, domain, baseCenter);
    }

    /**
     * Uses the player's own inventory domain, with no base center.
     */
    public static boolean hasEnoughItems(Player player, List<ItemStack> requiredItems) {
        return hasEnoughItems(player, requiredItems, RecipeDomain.PLAYER, null);
    }

    /**
     * Stops at the first unavailable ingredient; an empty requirement list yields true because
     * nothing can fail.
     */
    public static boolean hasEnoughItems(Player player, List<ItemStack> requiredItems, RecipeDomain domain, @Nullable BaseCenterBlockEntity baseCenter) {
        for (IngredientAvailability ingredient : getIngredientAvailability(player, requiredItems, domain, baseCenter)) {
            if (!ingredient.available()) {
                return false;
            }
        }

        return true;
    }

    public static List<IngredientAvailability> getIngredientAvailability(Player player, List<ItemStack> requiredItems) {
        return getIngredientAvailability(player, requiredItems, RecipeDomain.PLAYER, null);
    }

    public static List<IngredientAvailability> getIngredientAvailability(Player player, List<ItemStack> requiredItems, RecipeDomain domain, @Nullable BaseCenterBlockEntity baseCenter) {
        // Duplicate items are summed before validation, so stacks of 3 and 2 of one item are
        // checked as 5 together. Both entries then get the same flag.
        Map<Item, Integer> requiredByItem = getRequiredItems(requiredItems);
        BaseMaterialResolver.ValidationResult validation = BaseMaterialResolver.forRecipe(player, domain, baseCenter).validate(requiredByItem);

        ArrayList<IngredientAvailability> ingredients = new ArrayList<>();
        for (ItemStack requiredItem : requiredItems) {
            ingredients.add(new IngredientAvailability(requiredItem, validation.get(requiredItem.m_41720_()).available()));
        }

        return ingredients;
    }

    /**
     * Always counts the player's inventory only, whatever domain a recipe would use.
     */
    public static int countItem(Player player, Item item) {
        return new PlayerInventoryMaterialSource(player).count(item);
    }

    private static Map<Item, Integer> getRequiredItems(List<ItemStack> requiredItems) {
        // LinkedHashMap keeps the items in the order they first appear in the recipe's inputs.
        LinkedHashMap<Item, Integer> requiredByItem = new LinkedHashMap<>();
        for (ItemStack requiredItem : requiredItems) {
            requiredByItem.merge(requiredItem.m_41720_(), requiredItem.m_41613_(), Integer::sum);
        }
        return requiredByItem;
    }

    public static boolean craft(Player player, CustomRecipe recipe) {
        return craft(player, recipe, RecipeDomain.PLAYER, null);
    }

    /**
     * If consumption fails, nothing is given and no sync is sent.
     */
    public static boolean craft(Player player, CustomRecipe recipe, RecipeDomain domain, @Nullable BaseCenterBlockEntity baseCenter) {
        // Players in creative mode craft without consuming materials
        if (!player.m_150110_().f_35937_
            && !BaseMaterialResolver.forRecipe(player, domain, baseCenter).consume(getRequiredItems(recipe.inputs))) {
            return false;
        }

        // Outputs are added before syncing so the packets carry the final slot contents.
        addItemsToInventory(player, recipe);
        syncInventory(player);

        return true;
    }

    private static void addItemsToInventory(Player player, CustomRecipe recipe) {
        // Copies are given because the inventory may take or shrink the passed stack, and the
        // recipe's stacks must stay intact for the next craft.
        giveOrDrop(player, recipe.output.m_41777_());

        for (ItemStack additionalOutput : recipe.getAdditionalOutputs()) {
            giveOrDrop(player, additionalOutput.m_41777_());
        }
    }

    private static void giveOrDrop(Player player, ItemStack stack) {
        // Adding can place part of the stack and leave the rest in it; only a non-empty remainder
        // is dropped at the player.
        if (!player.m_150109_().m_36054_(stack) && !stack.m_41619_()) {
            player.m_36176_(stack, false);
        }
    }

    /**
     * Marks the inventory changed and broadcasts changes on both menus. On the server it also
     * sends one slot packet per main-inventory slot and per off-hand slot.
     */
    public static void syncInventory(Player player) {
        player.m_150109_().m_6596_();
        player.f_36095_.m_38946_();
        player.f_36096_.m_38946_();

        if (player instanceof ServerPlayer serverPlayer) {
            for (int slot = 0; slot < serverPlayer.m_150109_().f_35974_.size(); slot++) {
                syncInventorySlot(serverPlayer, slot);
            }

            // Off-hand slots follow the main inventory and armor, starting at index 40
            for (int i = 0; i < serverPlayer.m_150109_().f_35976_.size(); i++) {
                syncInventorySlot(serverPlayer, 40 + i);
            }
        }
    }

    /**
     * State id 0 is sent with each packet.
     */
    private static void syncInventorySlot(ServerPlayer player, int slot) {
        // Container id -2 addresses the player's own inventory directly
        player.f_8906_.m_141995_(new ClientboundContainerSetSlotPacket(
            -2,
            0,
            slot,
            player.m_150109_().m_8020_(slot)
        ));
    }
}
