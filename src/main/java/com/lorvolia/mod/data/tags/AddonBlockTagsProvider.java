/*
 * Generates the addon's block tag data: m_6577_ opens one tag at a time with m_206424_ and chains
 * onto it either other tag keys or Block entries, mixing vanilla blocks with blocks from
 * AddonBlocks. Some tags nest others, as BASE_BLOCKED_BLOCKS includes CONCRETE, which is filled
 * only further down; a nested tag is kept as a reference, not copied, so the order of the chains
 * does not change the result.
 */
package com.lorvolia.mod.data.tags;

import com.lorvolia.mod.tags.AddonBlockTags;
import com.lorvolia.mod.world.level.block.AddonBlocks;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.tags.BlockTagsProvider;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.data.ExistingFileHelper;

public class AddonBlockTagsProvider extends BlockTagsProvider {

  /**
   * Passes tcdeuaddons as the mod id to the superclass; the generator and file helper are only
   * forwarded.
   */
  public AddonBlockTagsProvider(DataGenerator dataGenerator,
      ExistingFileHelper existingFileHelper) {
    super(dataGenerator, "tcdeuaddons", existingFileHelper);
  }

  @Override
  @SuppressWarnings("deprecation")
  protected void m_6577_() {
    // FLY_SPAWNABLE_ON is the union of three vanilla block tags and one single vanilla block.
    this.m_206424_(AddonBlockTags.FLY_SPAWNABLE_ON)
        .m_206428_(BlockTags.f_13061_)
        .m_206428_(BlockTags.f_198156_)
        .m_206428_(BlockTags.f_144274_)
        .m_126582_(Blocks.f_49994_);
    // BASE_BLOCKED_BLOCKS takes the addon CONCRETE tag, five vanilla tags and thirteen individual
    // vanilla blocks; because CONCRETE is nested, any block added to CONCRETE also counts here.
    this.m_206424_(AddonBlockTags.BASE_BLOCKED_BLOCKS)
        .m_206428_(AddonBlockTags.CONCRETE)
        .m_206428_(BlockTags.f_13106_)
        .m_206428_(BlockTags.f_13035_)
        .m_206428_(BlockTags.f_13039_)
        .m_206428_(BlockTags.f_13055_)
        .m_206428_(BlockTags.f_13068_)
        .m_126584_(new Block[] {Blocks.f_50111_,
            Blocks.f_50112_,
            Blocks.f_50113_,
            Blocks.f_50114_,
            Blocks.f_50115_,
            Blocks.f_50116_,
            Blocks.f_50117_,
            Blocks.f_50118_,
            Blocks.f_50119_,
            Blocks.f_50120_,
            Blocks.f_50121_,
            Blocks.f_50071_,
            Blocks.f_50070_});
    // CONCRETE lists sixteen vanilla blocks and no tags, so it is the leaf that
    // BASE_BLOCKED_BLOCKS pulls in.
    this.m_206424_(AddonBlockTags.CONCRETE)
        .m_126584_(new Block[] {Blocks.f_50542_,
            Blocks.f_50543_,
            Blocks.f_50544_,
            Blocks.f_50545_,
            Blocks.f_50494_,
            Blocks.f_50495_,
            Blocks.f_50496_,
            Blocks.f_50497_,
            Blocks.f_50498_,
            Blocks.f_50499_,
            Blocks.f_50500_,
            Blocks.f_50501_,
            Blocks.f_50502_,
            Blocks.f_50503_,
            Blocks.f_50504_,
            Blocks.f_50505_});
    // BASE_BUILT_BLOCKS is the addon's own buildable blocks plus one vanilla block; each .get()
    // resolves a registered block, so every entry must already be registered when m_6577_ runs.
    this.m_206424_(AddonBlockTags.BASE_BUILT_BLOCKS)
        .m_126584_(new Block[] {AddonBlocks.WOOD_BLOCK.get(),
            AddonBlocks.WOOD_SLAB.get(),
            AddonBlocks.WOOD_STAIRS.get(),
            AddonBlocks.STONE_BLOCK.get(),
            AddonBlocks.STONE_SLAB.get(),
            AddonBlocks.STONE_STAIRS.get(),
            AddonBlocks.METAL_BLOCK.get(),
            AddonBlocks.METAL_SLAB.get(),
            AddonBlocks.METAL_STAIRS.get(),
            AddonBlocks.CONCRETE_BLOCK.get(),
            AddonBlocks.CONCRETE_SLAB.get(),
            AddonBlocks.CONCRETE_STAIRS.get(),
            AddonBlocks.WOOD_DOOR.get(),
            AddonBlocks.METAL_DOOR.get(),
            AddonBlocks.STEEL_DOOR.get(),
            AddonBlocks.WOOD_CHEST.get(),
            AddonBlocks.DEDICATED_STORAGE.get(),
            AddonBlocks.BASE_CAMPFIRE.get(),
            Blocks.f_50681_,
            AddonBlocks.BASE_FURNACE.get(),
            AddonBlocks.GRINDER.get(),
            AddonBlocks.SANDBAG_BLOCK.get(),
            AddonBlocks.SANDBAG_SLAB.get(),
            AddonBlocks.WOOD_FENCE.get(),
            AddonBlocks.WOOD_FENCE_GATE.get(),
            AddonBlocks.WIRED_FENCE.get(),
            AddonBlocks.WATER_PUMP.get(),
            AddonBlocks.WOOD_SIGN.get(),
            AddonBlocks.WOOD_WALL_SIGN.get(),
            AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get(),
            AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR.get(),
            AddonBlocks.SLEEPING_BAG.get()});

    // Vanilla tag keys keep their vanilla namespace, so this chain extends a vanilla tag with
    // SIEGE_LADDER and one vanilla block rather than defining a new tag.
    this.m_206424_(BlockTags.f_13082_)
        .m_126584_(new Block[] {
            AddonBlocks.SIEGE_LADDER.get(),
            Blocks.f_50184_});

    // The stone, metal, concrete, sandbag, ore, wire and machine blocks go into f_144282_, while
    // the wooden ones follow in f_144280_; GRINDER and both ores appear here and again in
    // f_144286_ below.
    this.m_206424_(BlockTags.f_144282_)
        .m_126584_(new Block[] {
            AddonBlocks.SULFUR_ORE.get(),
            AddonBlocks.METAL_ORE.get(),
            AddonBlocks.STONE_BLOCK.get(),
            AddonBlocks.STONE_SLAB.get(),
            AddonBlocks.STONE_STAIRS.get(),
            AddonBlocks.METAL_BLOCK.get(),
            AddonBlocks.METAL_SLAB.get(),
            AddonBlocks.METAL_STAIRS.get(),
            AddonBlocks.CONCRETE_BLOCK.get(),
            AddonBlocks.CONCRETE_SLAB.get(),
            AddonBlocks.CONCRETE_STAIRS.get(),
            AddonBlocks.METAL_DOOR.get(),
            AddonBlocks.STEEL_DOOR.get(),
            AddonBlocks.SANDBAG_BLOCK.get(),
            AddonBlocks.SANDBAG_SLAB.get(),
            AddonBlocks.BASE_CENTER.get(),
            AddonBlocks.BASE_FURNACE.get(),
            AddonBlocks.WATER_PUMP.get(),
            AddonBlocks.GRINDER.get(),
            AddonBlocks.WIRED_FENCE.get(),
            AddonBlocks.BARBED_WIRE.get(),
            AddonBlocks.REINFORCED_BARBED_WIRE.get()});
    // Wooden blocks, including the sign pair, ladder, storage, campfire and the two CFM-prefixed
    // blocks, go to f_144280_; no block in this list also appears in the f_144282_ list above.
    this.m_206424_(BlockTags.f_144280_)
        .m_126584_(new Block[] {
            AddonBlocks.WOOD_BLOCK.get(),
            AddonBlocks.WOOD_SLAB.get(),
            AddonBlocks.WOOD_STAIRS.get(),
            AddonBlocks.WOOD_DOOR.get(),
            AddonBlocks.WOOD_FENCE.get(),
            AddonBlocks.WOOD_FENCE_GATE.get(),
            AddonBlocks.WOOD_CHEST.get(),
            AddonBlocks.DEDICATED_STORAGE.get(),
            AddonBlocks.WOOD_SIGN.get(),
            AddonBlocks.WOOD_WALL_SIGN.get(),
            AddonBlocks.BASE_CAMPFIRE.get(),
            AddonBlocks.SIEGE_LADDER.get(),
            AddonBlocks.CFM_STRIPPED_OAK_MAIL_BOX.get(),
            AddonBlocks.CFM_STRIPPED_SPRUCE_CHAIR.get(),
            AddonBlocks.SLEEPING_BAG.get()});

    // m_206424_ hands back the same builder for a tag key already opened, so this chain and the
    // next both append to f_144286_, leaving GRINDER, SULFUR_ORE and METAL_ORE in it.
    this.m_206424_(BlockTags.f_144286_).m_126582_(AddonBlocks.GRINDER.get());

    this.m_206424_(BlockTags.f_144286_)
        .m_126584_(new Block[] {AddonBlocks.SULFUR_ORE.get(), AddonBlocks.METAL_ORE.get()});

  }

  /**
   * Returns a fixed label that identifies this provider; it has no effect on the tag contents.
   */
  @Override
  public String m_6055_() {
    return "Crafting Dead Addons Block Tags";
  }
}
