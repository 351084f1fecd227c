/*
 * Declares block tag keys in the tcdeuaddons namespace, each built once at class initialization by
 * the private helper.
 */
package com.lorvolia.mod.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class AddonBlockTags {
  public static final TagKey<Block> FLY_SPAWNABLE_ON = registerBlockTag("fly_spawnable_on");
  public static final TagKey<Block> BASE_BLOCKED_BLOCKS = registerBlockTag("base_blocked_blocks");
  public static final TagKey<Block> BASE_BUILT_BLOCKS = registerBlockTag("base_built_blocks");
  public static final TagKey<Block> CONCRETE = registerBlockTag("concrete");
  public static final TagKey<Block> ORES = registerBlockTag("ores");

  /**
   * A key only names the tag, so FLY_SPAWNABLE_ON resolves to tcdeuaddons:fly_spawnable_on; which
   * blocks belong comes from loaded tag data.
   */
  private static TagKey<Block> registerBlockTag(String key) {
    return BlockTags.create(new ResourceLocation("tcdeuaddons", key));
  }

}
