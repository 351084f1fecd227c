/*
 * Picks the repair durability cost, upgrade durability cost and duration in ticks for a hammer
 * action on a given block state. The base center has its own fixed duration with stone costs.
 * Registered base block types map by their type, and any other block is classified from words in
 * its registry path. All values except the base-center duration come from RaidSettings.
 */
package com.lorvolia.mod.world.action.hammer;

import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.block.state.properties.BaseBlockType;
import com.lorvolia.mod.world.level.block.state.properties.BaseBlockTypes;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import java.util.Optional;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BaseHammerActionSettings {

    /**
     * Base-center duration in ticks; it also sets the floor of getMaxActionDurationTicks.
     */
    private static final int BASE_CENTER_ACTION_DURATION_TICKS = 400;

    public static Settings forBlock(BlockState state) {
        var block = state.m_60734_();
        if (block == AddonBlocks.BASE_CENTER.get()) {
            return baseCenter();
        }

        return getBaseBlockTypeSettings(block).orElseGet(() -> getFallbackSettings(block));
    }

    private static Settings baseCenter() {
        return new Settings(RaidSettings.getStoneHammerRepairDurabilityCost(),
                RaidSettings.getStoneHammerUpgradeDurabilityCost(),
                BASE_CENTER_ACTION_DURATION_TICKS);
    }

    private static Optional<Settings> getBaseBlockTypeSettings(Block block) {
        if (!BaseBlockTypes.contains(block)) {
            return Optional.empty();
        }

        return Optional.of(forType(BaseBlockTypes.getType(block)));
    }

    public static Settings forType(BaseBlockType type) {
        return switch (type) {
            // STANDARD and STONE share the stone settings.
            case STANDARD -> stone();
            case WOOD -> wood();
            case STONE -> stone();
            case METAL -> metal();
            case CONCRETE -> concrete();
        };
    }

    public static Settings wood() {
        return new Settings(RaidSettings.getWoodHammerRepairDurabilityCost(),
                RaidSettings.getWoodHammerUpgradeDurabilityCost(),
                RaidSettings.getWoodHammerActionDurationTicks());
    }

    public static Settings stone() {
        return new Settings(RaidSettings.getStoneHammerRepairDurabilityCost(),
                RaidSettings.getStoneHammerUpgradeDurabilityCost(),
                RaidSettings.getStoneHammerActionDurationTicks());
    }

    public static Settings metal() {
        return new Settings(RaidSettings.getMetalHammerRepairDurabilityCost(),
                RaidSettings.getMetalHammerUpgradeDurabilityCost(),
                RaidSettings.getMetalHammerActionDurationTicks());
    }

    public static Settings concrete() {
        return new Settings(RaidSettings.getConcreteHammerRepairDurabilityCost(),
                RaidSettings.getConcreteHammerUpgradeDurabilityCost(),
                RaidSettings.getConcreteHammerActionDurationTicks());
    }

    public static int getMaxActionDurationTicks() {
        // Taking the larger value keeps the maximum at least as long as the base-center duration,
        // whatever RaidSettings returns.
        return Math.max(BASE_CENTER_ACTION_DURATION_TICKS, RaidSettings.getMaxBaseHammerActionDurationTicks());
    }

    private static Settings getFallbackSettings(Block block) {
        var key = block.getRegistryName();
        // A block with no registry name gets an empty path, matches no word and falls through to
        // stone.
        var path = key == null ? "" : key.m_135815_();

        // Checks run in a fixed order and the first match wins, so "steel_door" is concrete,
        // "reinforced_barbed_wire" is metal, and "stone_brick" is stone before the wood words are
        // tried.
        if (containsAny(path, "concrete", "steel")) {
            return concrete();
        }
        if (containsAny(path, "metal", "iron", "wire", "barbed")) {
            return metal();
        }
        if (containsAny(path, "stone", "sand", "rock", "brick")) {
            return stone();
        }
        if (containsAny(path, "wood", "plank", "log", "door", "fence", "sign", "chest")) {
            return wood();
        }

        // Paths matching none of the listed words get stone settings.
        return stone();
    }

    /**
     * A plain substring test, so "log" also matches inside longer words that contain it.
     */
    private static boolean containsAny(String value, String... patterns) {
        for (var pattern : patterns) {
            if (value.contains(pattern)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Holds durability costs for repair and for upgrade, plus the action length in game ticks.
     */
    public record Settings(int repairDurability, int upgradeDurability, int durationTicks) {
    }
}
