/*
 * Works out how many split logs, stone pebbles and scrap metal a full repair costs, for a placed
 * base block or for the base center, by reading the inputs of the recipe that crafts the matching
 * blueprint. Block costs come from the loaded base recipes and are scaled by the raid setting's
 * repair multiplier with floor rounding. The base-center cost comes from the player recipes and
 * grows with the center's extra health, rounded up. Both depend on the recipe lists being loaded,
 * and an empty list makes every lookup return empty.
 */
package com.lorvolia.mod.world.inventory.recipes.base;

import com.lorvolia.mod.world.inventory.recipes.CustomRecipe;
import com.lorvolia.mod.world.inventory.recipes.player.PlayerRecipes;
import com.lorvolia.mod.world.item.AddonItems;
import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class BaseRepairCosts {
    /**
     * Size of each health band above the base hit points; integer division means a partial band
     * adds nothing.
     */
    private static final int BASE_CENTER_BONUS_HEALTH_STEP = 50;

    public static Optional<BaseRepairResources> getFullRepairCost(BlockState state) {
        Block block = state.m_60734_();

        // Each link tests the block against one entry and runs only if all earlier links were
        // empty, so the first matching block decides; the wood wall sign reuses the wood sign
        // blueprint. If the block matches but no loaded recipe crafts its blueprint, the chain
        // ends empty, and the multiplier is applied only to a cost that was found.
        return getFullRepairCost(block, AddonBlocks.WOOD_BLOCK, AddonItems.BLUEPRINT_WOOD_BLOCK)
                .or(() -> getFullRepairCost(block, AddonBlocks.STONE_BLOCK, AddonItems.BLUEPRINT_STONE_BLOCK))
                .or(() -> getFullRepairCost(block, AddonBlocks.METAL_BLOCK, AddonItems.BLUEPRINT_METAL_BLOCK))
                .or(() -> getFullRepairCost(block, AddonBlocks.CONCRETE_BLOCK, AddonItems.BLUEPRINT_CONCRETE_BLOCK))
                .or(() -> getFullRepairCost(block, AddonBlocks.WOOD_SLAB, AddonItems.BLUEPRINT_WOOD_SLAB))
                .or(() -> getFullRepairCost(block, AddonBlocks.STONE_SLAB, AddonItems.BLUEPRINT_STONE_SLAB))
                .or(() -> getFullRepairCost(block, AddonBlocks.METAL_SLAB, AddonItems.BLUEPRINT_METAL_SLAB))
                .or(() -> getFullRepairCost(block, AddonBlocks.CONCRETE_SLAB, AddonItems.BLUEPRINT_CONCRETE_SLAB))
                .or(() -> getFullRepairCost(block, AddonBlocks.WOOD_STAIRS, AddonItems.BLUEPRINT_WOOD_STAIRS))
                .or(() -> getFullRepairCost(block, AddonBlocks.STONE_STAIRS, AddonItems.BLUEPRINT_STONE_STAIRS))
                .or(() -> getFullRepairCost(block, AddonBlocks.METAL_STAIRS, AddonItems.BLUEPRINT_METAL_STAIRS))
                .or(() -> getFullRepairCost(block, AddonBlocks.CONCRETE_STAIRS, AddonItems.BLUEPRINT_CONCRETE_STAIRS))
                .or(() -> getFullRepairCost(block, AddonBlocks.WOOD_DOOR, AddonItems.BLUEPRINT_WOOD_DOOR))
                .or(() -> getFullRepairCost(block, AddonBlocks.METAL_DOOR, AddonItems.BLUEPRINT_METAL_DOOR))
                .or(() -> getFullRepairCost(block, AddonBlocks.STEEL_DOOR, AddonItems.BLUEPRINT_STEEL_DOOR))
                .or(() -> getFullRepairCost(block, AddonBlocks.WOOD_FENCE, AddonItems.BLUEPRINT_WOOD_FENCE))
                .or(() -> getFullRepairCost(block, AddonBlocks.WOOD_FENCE_GATE, AddonItems.BLUEPRINT_WOOD_FENCE_GATE))
                .or(() -> getFullRepairCost(block, AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX, AddonItems.BLUEPRINT_CFM_STRIPPED_OAK_MAIL_BOX))
                .or(() -> getFullRepairCost(block, AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR, AddonItems.BLUEPRINT_CFM_STRIPPED_SPRUCE_CHAIR))
                .or(() -> getFullRepairCost(block, AddonBlocks.WIRED_FENCE, AddonItems.BLUEPRINT_WIRED_FENCE))
                .or(() -> getFullRepairCost(block, AddonBlocks.WOOD_SIGN, AddonItems.BLUEPRINT_WOOD_SIGN))
                .or(() -> getFullRepairCost(block, AddonBlocks.WOOD_WALL_SIGN, AddonItems.BLUEPRINT_WOOD_SIGN))
                .or(() -> getFullRepairCost(block, AddonBlocks.WOOD_CHEST, AddonItems.BLUEPRINT_CHEST))
                .or(() -> getFullRepairCost(block, AddonBlocks.DEDICATED_STORAGE, AddonItems.BLUEPRINT_DEDICATED_STORAGE))
                .or(() -> block == AddonBlocks.SLEEPING_BAG.get()
                        ? getRecipeCost(AddonItems.BLUEPRINT_SLEEPING_BAG.get())
                        : Optional.empty())
                .or(() -> block == AddonBlocks.BASE_CAMPFIRE.get()
                        ? getRecipeCost(AddonItems.BLUEPRINT_CAMPFIRE.get())
                        : Optional.empty())
                .or(() -> block == Blocks.f_50681_
                        ? getRecipeCost(AddonItems.BLUEPRINT_LANTERN.get())
                        : Optional.empty())
                .or(() -> block == AddonBlocks.BASE_FURNACE.get()
                        ? getRecipeCost(AddonItems.BLUEPRINT_FURNACE.get())
                        : Optional.empty())
                .or(() -> block == AddonBlocks.GRINDER.get()
                        ? getRecipeCost(AddonItems.BLUEPRINT_GRINDER.get())
                        : Optional.empty())
                .or(() -> block == AddonBlocks.WATER_PUMP.get()
                        ? getRecipeCost(AddonItems.BLUEPRINT_WATER_PUMP.get())
                        : Optional.empty())
                .map(BaseRepairCosts::applyBaseBlockRepairMultiplier);
    }

    /**
     * Floors each amount after scaling; for example, a multiplier of 0.5 turns 5 split logs into
     * 2.5 and then 2, and small costs can drop to zero.
     */
    private static BaseRepairResources applyBaseBlockRepairMultiplier(BaseRepairResources cost) {
        double multiplier = RaidSettings.getBaseBlockRepairResourceMultiplier();

        return new BaseRepairResources(
                Math.floor(cost.splitLogs() * multiplier),
                Math.floor(cost.stonePebbles() * multiplier),
                Math.floor(cost.scrapMetal() * multiplier)
        );
    }

    /**
     * Unlike block costs, this reads the player recipe list and skips the block repair multiplier,
     * so the only scaling is by health.
     */
    public static Optional<BaseRepairResources> getBaseCenterFullRepairCost(double maxHealth) {
        return getPlayerRecipeCost(AddonItems.BLUEPRINT_BASE_CENTER.get())
                .map(cost -> scaleBaseCenterRepairCost(cost, maxHealth));
    }

    private static Optional<BaseRepairResources> getFullRepairCost(
            Block block,
            Supplier<? extends Block> targetBlock,
            Supplier<? extends Item> recipeOutput
    ) {
        // Compares by identity against the instance the supplier returns.
        return block == targetBlock.get()
                ? getRecipeCost(recipeOutput.get())
                : Optional.empty();
    }

    private static Optional<BaseRepairResources> getRecipeCost(Item outputItem) {
        // Takes the first recipe, in list order, whose output is the given item; later recipes for
        // the same item are ignored.
        return BaseRecipes.loadRecipes()
                .stream()
                .filter(recipe -> recipe.output.m_150930_(outputItem))
                .findFirst()
                .map(BaseRepairCosts::getRecipeRepairResources);
    }

    private static Optional<BaseRepairResources> getPlayerRecipeCost(Item outputItem) {
        return PlayerRecipes.loadRecipes()
                .stream()
                .filter(recipe -> recipe.output.m_150930_(outputItem))
                .findFirst()
                .map(BaseRepairCosts::getRecipeRepairResources);
    }

    /**
     * Adds one ratio step per full 50 health above the configured base, and rounds both the base
     * and the current health up before subtracting. Example: base 500 and maxHealth 649.2, which
     * rounds to 650, give 150 bonus and 3 steps; with a ratio of 0.25 the multiplier is 1.75, so
     * 10 split logs become 17.5 and then 18. Health at or below the base gives a multiplier of
     * 1.0.
     */
    private static BaseRepairResources scaleBaseCenterRepairCost(BaseRepairResources cost, double maxHealth) {
        int baseHp = (int) Math.ceil(RaidSettings.getBaseCenterBaseHitPoints());
        int currentMaxHp = (int) Math.ceil(maxHealth);
        int bonusHp = Math.max(0, currentMaxHp - baseHp);
        int bonusSteps = bonusHp / BASE_CENTER_BONUS_HEALTH_STEP;
        double multiplier = 1.0 + bonusSteps * RaidSettings.getBaseCenterBonusCostRatioPer50Hp();

        return new BaseRepairResources(
                Math.ceil(cost.splitLogs() * multiplier),
                Math.ceil(cost.stonePebbles() * multiplier),
                Math.ceil(cost.scrapMetal() * multiplier)
        );
    }

    /**
     * Sums stack counts per resource across all inputs, so repeated stacks of one item add up,
     * while any other input item contributes nothing.
     */
    private static BaseRepairResources getRecipeRepairResources(CustomRecipe recipe) {
        double splitLogs = 0.0;
        double stonePebbles = 0.0;
        double scrapMetal = 0.0;

        for (ItemStack input : recipe.inputs) {
            if (input.m_150930_(AddonItems.SPLIT_LOG.get())) {
                splitLogs += input.m_41613_();
            } else if (input.m_150930_(AddonItems.STONE_PEBBLE.get())) {
                stonePebbles += input.m_41613_();
            } else if (input.m_150930_(AddonItems.SCRAP_METAL.get())) {
                scrapMetal += input.m_41613_();
            }
        }

        return new BaseRepairResources(splitLogs, stonePebbles, scrapMetal);
    }
}
