/*
 * Declares the mod's block entity types on a DeferredRegister for BLOCK_ENTITIES under the
 * tcdeuaddons namespace. Each supplier pairs a block entity factory with the block or blocks it
 * may attach to, and passes m_58966_ either a type from getDataType or null. The AddonBlocks get()
 * calls sit inside suppliers, so they run only when the registry fires, not at class load. Other
 * classes reach the types through these RegistryObject fields, as WaterPumpBlock does with
 * WATER_PUMP for its ticker.
 */
package com.lorvolia.mod.world.level.block.entity;

import com.mojang.datafixers.types.Type;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import net.minecraft.Util;
import net.minecraft.util.datafix.fixes.References;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AddonBlockEntityTypes {

	public static final DeferredRegister<BlockEntityType<?>> deferredRegister = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITIES,
			"tcdeuaddons");

	/**
	 * Looks up a type through Util.m_137456_ under References.f_16781_, keyed by the string passed
	 * in.
	 */
	private static Type<?> getDataType(String registryName) {
		return Util.m_137456_(References.f_16781_, registryName);
	}
	/**
	 * The same string serves as the registry name and the getDataType key; the same holds for
	 * every entry that calls getDataType.
	 */
	public static final RegistryObject<BlockEntityType<BaseCenterBlockEntity>> BASE_CENTER = deferredRegister.register("base_center",
			() -> BlockEntityType.Builder.m_155273_(BaseCenterBlockEntity::new, AddonBlocks.BASE_CENTER.get()).m_58966_(getDataType("base_center")));

	/**
	 * SULFUR_ORE, METAL_ORE, GRINDER, ELECTRONIC_LOOT_CONTAINER and DEDICATED_STORAGE pass null to
	 * m_58966_ rather than a looked-up type.
	 */
	public static final RegistryObject<BlockEntityType<SulfurOreBlockEntity>> SULFUR_ORE = deferredRegister.register("sulfur_ore",
			() -> BlockEntityType.Builder.m_155273_(SulfurOreBlockEntity::new, AddonBlocks.SULFUR_ORE.get()).m_58966_(null));

	public static final RegistryObject<BlockEntityType<MetalOreBlockEntity>> METAL_ORE = deferredRegister.register("metal_ore",
			() -> BlockEntityType.Builder.m_155273_(MetalOreBlockEntity::new, AddonBlocks.METAL_ORE.get()).m_58966_(null));

	public static final RegistryObject<BlockEntityType<BaseCampfireBlockEntity>> BASE_CAMPFIRE = deferredRegister.register("base_campfire",
					() -> BlockEntityType.Builder.m_155273_(BaseCampfireBlockEntity::new, AddonBlocks.BASE_CAMPFIRE.get())
							.m_58966_(getDataType("base_campfire")));

	public static final RegistryObject<BlockEntityType<BaseFurnaceBlockEntity>> BASE_FURNACE = deferredRegister.register("base_furnace",
			() -> BlockEntityType.Builder.m_155273_(BaseFurnaceBlockEntity::new, AddonBlocks.BASE_FURNACE.get()).m_58966_(getDataType("base_furnace")));

	public static final RegistryObject<BlockEntityType<GrinderBlockEntity>> GRINDER = deferredRegister.register("grinder",
			() -> BlockEntityType.Builder.m_155273_(GrinderBlockEntity::new, AddonBlocks.GRINDER.get()).m_58966_(null));

	/**
	 * One type serves three blocks, so this block entity is valid on any of LAPTOP_DESTROYED,
	 * LAPTOP_BROKEN or OLD_COMPUTER_BROKEN.
	 */
	public static final RegistryObject<BlockEntityType<ElectronicLootContainerBlockEntity>> ELECTRONIC_LOOT_CONTAINER = deferredRegister.register("electronic_loot_container",
			() -> BlockEntityType.Builder.m_155273_(ElectronicLootContainerBlockEntity::new, AddonBlocks.LAPTOP_DESTROYED.get(), AddonBlocks.LAPTOP_BROKEN.get(), AddonBlocks.OLD_COMPUTER_BROKEN.get()).m_58966_(null));

	/**
	 * Uses the BaseChestBlockEntity::createWood factory rather than a constructor reference.
	 */
	public static final RegistryObject<BlockEntityType<BaseChestBlockEntity>> WOOD_CHEST = deferredRegister.register("wood_chest",
			() -> BlockEntityType.Builder.m_155273_(BaseChestBlockEntity::createWood, AddonBlocks.WOOD_CHEST.get()).m_58966_(getDataType("wood_chest")));

	public static final RegistryObject<BlockEntityType<DedicatedStorageBlockEntity>> DEDICATED_STORAGE = deferredRegister.register("dedicated_storage",
			() -> BlockEntityType.Builder.m_155273_(DedicatedStorageBlockEntity::new, AddonBlocks.DEDICATED_STORAGE.get()).m_58966_(null));

	/**
	 * WaterPumpBlock compares ticker types against this entry, so its ticker is returned only for
	 * this type.
	 */
	public static final RegistryObject<BlockEntityType<WaterPumpBlockEntity>> WATER_PUMP = deferredRegister.register("water_pump",
			() -> BlockEntityType.Builder.m_155273_(WaterPumpBlockEntity::new, AddonBlocks.WATER_PUMP.get()).m_58966_(getDataType("water_pump")));

	public static final RegistryObject<BlockEntityType<SiegeLadderBlockEntity>> SIEGE_LADDER = deferredRegister.register("siege_ladder",
			() -> BlockEntityType.Builder.m_155273_(SiegeLadderBlockEntity::new, AddonBlocks.SIEGE_LADDER.get()).m_58966_(getDataType("siege_ladder")));

	/**
	 * One type serves both WOOD_WALL_SIGN and WOOD_SIGN.
	 */
	public static RegistryObject<BlockEntityType<BaseSignBlockEntity>> SIGN_BLOCK = deferredRegister.register("sign_block",
			() -> BlockEntityType.Builder.m_155273_(BaseSignBlockEntity::new, AddonBlocks.WOOD_WALL_SIGN.get(),AddonBlocks.WOOD_SIGN.get()).m_58966_(getDataType("sign_block")));

}
