/*
 * Declares the mod's block handles and queues a factory for each block on a Forge
 * DeferredRegister. Two fields alias handles from the imported ModBlocks. Every other field is the
 * RegistryObject returned by deferredRegister.register, which keeps the lambda and builds nothing
 * yet. The blocks exist only once the register runs these lambdas during the block registry event,
 * so get() on these fields belongs after that point.
 */
package com.lorvolia.mod.world.level.block;

import com.mrcrayfish.furniture.core.ModBlocks;
import com.lorvolia.mod.world.level.block.entity.AddonBlockEntityTypes;
import com.lorvolia.mod.world.level.block.state.properties.AddonWoodTypes;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Material;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AddonBlocks {
    /**
     * Initialized by a field initializer placed before the static block, so it is already non-null
     * when the block calls register. Every id it creates falls under the tcdeuaddons namespace.
     */
    public static final DeferredRegister<Block> deferredRegister = DeferredRegister.create(ForgeRegistries.BLOCKS, "tcdeuaddons");
    /**
     * This field and the next alias handles owned by ModBlocks. They are not entries of
     * deferredRegister, so registering this register does not create them.
     */
    public static final RegistryObject<Block> CFM_STRIPPED_OAK_MAIL_BOX;
    public static final RegistryObject<Block> CFM_STRIPPED_SPRUCE_CHAIR;
    public static final RegistryObject<Block> REDSTONE_BLOCK;
    /**
     * Fields typed with a concrete block class let callers use that class's members on get()
     * without a cast; the plain Block fields only expose Block.
     */
    public static final RegistryObject<SulfurOreBlock> SULFUR_ORE;
    public static final RegistryObject<MetalOreBlock> METAL_ORE;
    public static final RegistryObject<Block> LIME_WOOL;
    public static final RegistryObject<SleepingBagBlock> SLEEPING_BAG;
    public static final RegistryObject<GrassCarpetBlock> GRASS_CARPET;
    public static final RegistryObject<Block> ROCK_BLOCK;
    public static final RegistryObject<Block> STICK_BLOCK;
    public static final RegistryObject<Block> WOOD_BLOCK;
    public static final RegistryObject<Block> WOOD_SLAB;
    public static final RegistryObject<Block> STONE_BLOCK;
    public static final RegistryObject<Block> STONE_SLAB;
    public static final RegistryObject<Block> METAL_BLOCK;
    public static final RegistryObject<Block> METAL_SLAB;
    public static final RegistryObject<Block> CONCRETE_BLOCK;
    public static final RegistryObject<Block> CONCRETE_SLAB;
    public static final RegistryObject<Block> SANDBAG_BLOCK;
    public static final RegistryObject<Block> SANDBAG_SLAB;
    public static final RegistryObject<Block> WOOD_STAIRS;
    public static final RegistryObject<Block> STONE_STAIRS;
    public static final RegistryObject<Block> METAL_STAIRS;
    public static final RegistryObject<Block> CONCRETE_STAIRS;
    public static final RegistryObject<Block> WOOD_DOOR;
    public static final RegistryObject<Block> METAL_DOOR;
    public static final RegistryObject<Block> STEEL_DOOR;
    public static final RegistryObject<Block> WOOD_WALL_SIGN;
    public static final RegistryObject<Block> WOOD_SIGN;
    public static final RegistryObject<Block> WOOD_FENCE;
    public static final RegistryObject<Block> WOOD_FENCE_GATE;
    public static final RegistryObject<Block> WIRED_FENCE;
    public static final RegistryObject<Block> BARBED_WIRE;
    public static final RegistryObject<Block> REINFORCED_BARBED_WIRE;
    public static final RegistryObject<BaseChestBlock> WOOD_CHEST;
    public static final RegistryObject<DedicatedStorageBlock> DEDICATED_STORAGE;
    public static final RegistryObject<Block> BASE_CENTER;
    public static final RegistryObject<BaseCampfireBlock> BASE_CAMPFIRE;
    public static final RegistryObject<BaseFurnaceBlock> BASE_FURNACE;
    public static final RegistryObject<GrinderBlock> GRINDER;
    public static final RegistryObject<ElectronicLootContainerBlock> LAPTOP_DESTROYED;
    public static final RegistryObject<ElectronicLootContainerBlock> LAPTOP_BROKEN;
    public static final RegistryObject<ElectronicLootContainerBlock> OLD_COMPUTER_BROKEN;
    public static final RegistryObject<Block> SIEGE_LADDER;
    public static final RegistryObject<Block> WATER_PUMP;

    public AddonBlocks() {
    }

    static {
        // Each handle is final and has no initializer, so Java requires it to be assigned exactly
        // once in this block.
        CFM_STRIPPED_OAK_MAIL_BOX = ModBlocks.MAIL_BOX_STRIPPED_OAK;
        CFM_STRIPPED_SPRUCE_CHAIR = ModBlocks.CHAIR_STRIPPED_SPRUCE;
        // Each register call stores the lambda and returns a handle at once. The Block is built
        // only when the registry event runs the lambda, and each name must be unique within this
        // register.
        REDSTONE_BLOCK = deferredRegister.register("redstone_block", () -> {
            return new Block(Properties.m_60926_(Blocks.f_50330_));
        });
        SULFUR_ORE = deferredRegister.register("sulfur_ore", () -> {
            // Both ores start from Blocks.f_49996_ with m_60913_(3.0F, 3.0F) and m_60999_(). They
            // differ only in the block class.
            return new SulfurOreBlock(Properties.m_60926_(Blocks.f_49996_).m_60913_(3.0F, 3.0F).m_60999_());
        });
        METAL_ORE = deferredRegister.register("metal_ore", () -> {
            return new MetalOreBlock(Properties.m_60926_(Blocks.f_49996_).m_60913_(3.0F, 3.0F).m_60999_());
        });
        LIME_WOOL = deferredRegister.register("lime_wool", () -> {
            return new Block(Properties.m_60926_(Blocks.f_50099_));
        });
        SLEEPING_BAG = deferredRegister.register("sleeping_bag", () -> {
            return new SleepingBagBlock(Properties.m_60926_(Blocks.f_50026_).m_60993_());
        });
        GRASS_CARPET = deferredRegister.register("grass_carpet", () -> {
            return new GrassCarpetBlock(Properties.m_60926_(Blocks.f_50440_).m_60913_(0.1F, 0.1F));
        });
        ROCK_BLOCK = deferredRegister.register("rock_block", () -> {
            return new RockBlock(Properties.m_60926_(Blocks.f_50069_).m_60966_().m_60988_());
        });
        STICK_BLOCK = deferredRegister.register("stick_block", () -> {
            return new StickBlock(Properties.m_60926_(Blocks.f_50015_).m_60966_());
        });
        WOOD_BLOCK = deferredRegister.register("wood_block", () -> {
            // Building tiers share one scheme. Block and slab copy the same source, and m_60978_
            // gets 2.0F for wood, 3.0F for stone and sandbag, 4.0F for metal and 5.0F for
            // concrete. The matching stairs and doors reuse the same value for each material.
            return new Block(Properties.m_60926_(Blocks.f_50705_).m_60978_(2.0F));
        });
        WOOD_SLAB = deferredRegister.register("wood_slab", () -> {
            return new SlabBlock(Properties.m_60926_(Blocks.f_50705_).m_60978_(2.0F));
        });
        STONE_BLOCK = deferredRegister.register("stone_block", () -> {
            return new Block(Properties.m_60926_(Blocks.f_50069_).m_60978_(3.0F));
        });
        STONE_SLAB = deferredRegister.register("stone_slab", () -> {
            return new SlabBlock(Properties.m_60926_(Blocks.f_50069_).m_60978_(3.0F));
        });
        METAL_BLOCK = deferredRegister.register("metal_block", () -> {
            return new Block(Properties.m_60926_(Blocks.f_50075_).m_60978_(4.0F));
        });
        METAL_SLAB = deferredRegister.register("metal_slab", () -> {
            return new SlabBlock(Properties.m_60926_(Blocks.f_50075_).m_60978_(4.0F));
        });
        CONCRETE_BLOCK = deferredRegister.register("concrete_block", () -> {
            // Concrete copies the same source block as stone and differs from it only in the 5.0F
            // value. Concrete stairs likewise share f_50635_ with stone stairs.
            return new Block(Properties.m_60926_(Blocks.f_50069_).m_60978_(5.0F));
        });
        CONCRETE_SLAB = deferredRegister.register("concrete_slab", () -> {
            return new SlabBlock(Properties.m_60926_(Blocks.f_50069_).m_60978_(5.0F));
        });
        SANDBAG_BLOCK = deferredRegister.register("sandbag_block", () -> {
            return new Block(Properties.m_60926_(Blocks.f_50062_).m_60978_(3.0F));
        });
        SANDBAG_SLAB = deferredRegister.register("sandbag_slab", () -> {
            return new SlabBlock(Properties.m_60926_(Blocks.f_50062_).m_60978_(3.0F));
        });
        WOOD_STAIRS = deferredRegister.register("wood_stairs", () -> {
            // The base state is passed as a method reference, so m_49966_ runs only when
            // StairBlock asks for it, not while this lambda runs. Wood stairs take that state from
            // f_50705_ but copy properties from f_50086_. The other three stairs use one block for
            // both.
            return new StairBlock(Blocks.f_50705_::m_49966_, Properties.m_60926_(Blocks.f_50086_).m_60978_(2.0F));
        });
        STONE_STAIRS = deferredRegister.register("stone_stairs", () -> {
            return new StairBlock(Blocks.f_50635_::m_49966_, Properties.m_60926_(Blocks.f_50635_).m_60978_(3.0F));
        });
        METAL_STAIRS = deferredRegister.register("metal_stairs", () -> {
            return new StairBlock(Blocks.f_50075_::m_49966_, Properties.m_60926_(Blocks.f_50075_).m_60978_(4.0F));
        });
        CONCRETE_STAIRS = deferredRegister.register("concrete_stairs", () -> {
            return new StairBlock(Blocks.f_50635_::m_49966_, Properties.m_60926_(Blocks.f_50635_).m_60978_(5.0F));
        });
        WOOD_DOOR = deferredRegister.register("wood_door", () -> {
            // The wood door copies Blocks.f_50154_. The metal and steel doors instead start from
            // Material.f_76279_ with SoundType.f_56743_, and differ only in 4.0F versus 5.0F.
            return new DoorBlock(Properties.m_60926_(Blocks.f_50154_).m_60978_(2.0F));
        });
        METAL_DOOR = deferredRegister.register("metal_door", () -> {
            return new DoorBlock(Properties.m_60939_(Material.f_76279_).m_60978_(4.0F).m_60918_(SoundType.f_56743_));
        });
        STEEL_DOOR = deferredRegister.register("steel_door", () -> {
            return new DoorBlock(Properties.m_60939_(Material.f_76279_).m_60978_(5.0F).m_60918_(SoundType.f_56743_));
        });
        WOOD_WALL_SIGN = deferredRegister.register("wood_wall_sign", () -> {
            // The wall and standing signs copy different source blocks but share
            // AddonWoodTypes.WOOD.
            return new BaseWallSignBlock(Properties.m_60926_(Blocks.f_50158_).m_60978_(2.0F), AddonWoodTypes.WOOD);
        });
        WOOD_SIGN = deferredRegister.register("wood_sign", () -> {
            return new BaseStandingSignBlock(Properties.m_60926_(Blocks.f_50095_).m_60978_(2.0F), AddonWoodTypes.WOOD);
        });
        WOOD_FENCE = deferredRegister.register("wood_fence", () -> {
            return new BaseWoodFenceBlock(Properties.m_60926_(Blocks.f_50132_).m_60978_(2.0F));
        });
        WOOD_FENCE_GATE = deferredRegister.register("wood_fence_gate", () -> {
            return new FenceGateBlock(Properties.m_60926_(Blocks.f_50192_).m_60978_(2.0F));
        });
        WIRED_FENCE = deferredRegister.register("wired_fence", () -> {
            // Copies the same fence source as WOOD_FENCE and passes two more floats, 4.0F and
            // 0.05F, to WiredFence.
            return new WiredFence(Properties.m_60926_(Blocks.f_50132_).m_60978_(2.0F), 4.0F, 0.05F);
        });
        BARBED_WIRE = deferredRegister.register("barbed_wire", () -> {
            // Plain and reinforced barbed wire share one property chain from Blocks.f_50752_. They
            // differ only in WiredBlock's two floats: 2.0F and 0.05F here, 5.0F and 0.1F for the
            // reinforced one.
            return new WiredBlock(Properties.m_60926_(Blocks.f_50752_).m_60910_().m_60993_(), 2.0F, 0.05F);
        });
        REINFORCED_BARBED_WIRE = deferredRegister.register("reinforced_barbed_wire", () -> {
            return new WiredBlock(Properties.m_60926_(Blocks.f_50752_).m_60910_().m_60993_(), 5.0F, 0.1F);
        });
        WOOD_CHEST = deferredRegister.register("wood_chest", () -> {
            // The block entity type is passed as a method reference, so get() on that handle runs
            // only when the chest asks for it. Calling get() inside this lambda would read it
            // before block entity types, which Forge registers after blocks, are filled in.
            return new BaseChestBlock(Properties.m_60926_(Blocks.f_50087_).m_60978_(2.0F), (AddonBlockEntityTypes.WOOD_CHEST)::get);
        });
        DEDICATED_STORAGE = deferredRegister.register("dedicated_storage", () -> {
            return new DedicatedStorageBlock(Properties.m_60926_(Blocks.f_50618_).m_60978_(2.0F));
        });
        BASE_CENTER = deferredRegister.register("base_center", () -> {
            // BASE_CENTER, BASE_CAMPFIRE, GRINDER, the three loot containers, the siege ladder and
            // the water pump all chain m_60955_(). BASE_FURNACE copies Blocks.f_50094_ unchanged.
            return new BaseCenterBlock(Properties.m_60926_(Blocks.f_50752_).m_60955_());
        });
        BASE_CAMPFIRE = deferredRegister.register("base_campfire", () -> {
            return new BaseCampfireBlock(Properties.m_60926_(Blocks.f_50683_).m_60955_());
        });
        BASE_FURNACE = deferredRegister.register("base_furnace", () -> {
            return new BaseFurnaceBlock(Properties.m_60926_(Blocks.f_50094_));
        });
        GRINDER = deferredRegister.register("grinder", () -> {
            return new GrinderBlock(Properties.m_60926_(Blocks.f_50075_).m_60978_(4.0F).m_60955_());
        });
        LAPTOP_DESTROYED = deferredRegister.register("laptop_destroyed", () -> {
            // The three loot containers share one class and property chain. Only the m_60978_
            // value differs: 1.0F for both laptops and 1.5F for the old computer.
            return new ElectronicLootContainerBlock(Properties.m_60926_(Blocks.f_50075_).m_60978_(1.0F).m_60955_());
        });
        LAPTOP_BROKEN = deferredRegister.register("laptop_broken", () -> {
            return new ElectronicLootContainerBlock(Properties.m_60926_(Blocks.f_50075_).m_60978_(1.0F).m_60955_());
        });
        OLD_COMPUTER_BROKEN = deferredRegister.register("old_computer_broken", () -> {
            return new ElectronicLootContainerBlock(Properties.m_60926_(Blocks.f_50075_).m_60978_(1.5F).m_60955_());
        });
        SIEGE_LADDER = deferredRegister.register("siege_ladder", () -> {
            return new SiegeLadderBlock(Properties.m_60926_(Blocks.f_50155_).m_60955_().m_60978_(0.4F));
        });
        WATER_PUMP = deferredRegister.register("water_pump", () -> {
            // Besides the metal and steel doors, this is the only entry built from a Material
            // rather than a copied block. Like the ores, it passes two floats to m_60913_.
            return new WaterPumpBlock(Properties.m_60939_(Material.f_76278_).m_60913_(1.5F, 6.0F).m_60955_());
        });
    }
}
