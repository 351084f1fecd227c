/*
 * Maps blocks to material categories that set how much explosion damage they take in raids, and
 * fills the map lazily. Every lookup first runs ensureInitialized, which on its first call
 * resolves the block suppliers and registers the built-in wood, stone, metal and concrete lists,
 * while later calls return at once. Blocks that were never registered count as STANDARD, and their
 * damage multiplier is read straight from the raid settings.
 */
package com.lorvolia.mod.world.level.block.state.properties;

import com.lorvolia.mod.world.level.block.AddonBlocks;
import com.lorvolia.mod.world.level.raid.settings.RaidSettings;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BaseBlockTypes {

    /**
     * Keyed by block instance, and each block holds one category, the one registered last.
     */
    private static final Map<Block, BaseBlockType> BASE_BLOCK_TYPES = new HashMap<>();
    private static boolean initialized = false;

    /**
     * A block passed twice keeps the later type, and entries added here before the first lookup
     * are overwritten by the built-in lists where they name the same block.
     */
    public static void registerType(BaseBlockType type, Block... blocks) {
        for (Block block : blocks) {
            BASE_BLOCK_TYPES.put(block, type);
        }
    }

    public static BaseBlockType getType(Block block) {
        ensureInitialized();
        return BASE_BLOCK_TYPES.getOrDefault(block, BaseBlockType.STANDARD);
    }

    /**
     * Unregistered blocks bypass the enum and take the standard multiplier directly from
     * RaidSettings.
     */
    public static double getExplosionDamageMultiplier(Block block) {
        ensureInitialized();
        BaseBlockType type = BASE_BLOCK_TYPES.get(block);
        return type == null ? RaidSettings.getStandardMaterialDamageMultiplier() : type.getExplosionDamageMultiplier();
    }

    /**
     * True only for blocks with an explicit category, so a STANDARD result from getType alone
     * cannot show whether a block was registered.
     */
    public static boolean contains(Block block) {
        ensureInitialized();
        return BASE_BLOCK_TYPES.containsKey(block);
    }

    private static void ensureInitialized() {
        if (initialized) {
            return;
        }

        initialized = true;

        // The wood list also covers furniture, storage, signs and the sleeping bag, so these share
        // the wood damage multiplier.
        registerType(BaseBlockType.WOOD,
                AddonBlocks.WOOD_BLOCK.get(),
                AddonBlocks.WOOD_SLAB.get(),
                AddonBlocks.WOOD_STAIRS.get(),
                AddonBlocks.WOOD_DOOR.get(),
                AddonBlocks.WOOD_CHEST.get(),
                AddonBlocks.DEDICATED_STORAGE.get(),
                AddonBlocks.WOOD_SIGN.get(),
                AddonBlocks.WOOD_WALL_SIGN.get(),
                AddonBlocks.WOOD_FENCE.get(),
                AddonBlocks.WOOD_FENCE_GATE.get(),
                AddonBlocks.SIEGE_LADDER.get(),
                AddonBlocks.BASE_CAMPFIRE.get(),
                AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get(),
                AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR.get(),
                AddonBlocks.SLEEPING_BAG.get());

        registerType(BaseBlockType.STONE,
                AddonBlocks.STONE_BLOCK.get(),
                AddonBlocks.STONE_SLAB.get(),
                AddonBlocks.STONE_STAIRS.get(),
                AddonBlocks.WATER_PUMP.get(),
                AddonBlocks.BASE_CENTER.get(),
                AddonBlocks.BASE_FURNACE.get(),
                AddonBlocks.SANDBAG_BLOCK.get(),
                AddonBlocks.SANDBAG_SLAB.get());

        registerType(BaseBlockType.METAL,
                AddonBlocks.METAL_BLOCK.get(),
                AddonBlocks.METAL_SLAB.get(),
                AddonBlocks.METAL_STAIRS.get(),
                AddonBlocks.METAL_DOOR.get(),
                AddonBlocks.WIRED_FENCE.get(),
                AddonBlocks.BARBED_WIRE.get(),
                AddonBlocks.GRINDER.get(),
                Blocks.f_50681_);

        registerType(BaseBlockType.CONCRETE,
                AddonBlocks.CONCRETE_BLOCK.get(),
                AddonBlocks.CONCRETE_SLAB.get(),
                AddonBlocks.CONCRETE_STAIRS.get(),
                AddonBlocks.STEEL_DOOR.get(),
                AddonBlocks.REINFORCED_BARBED_WIRE.get());
    }
}
