/*
 * Declares item tag keys in the tcdeuaddons namespace, created once when the class is first
 * initialized.
 */
package com.lorvolia.mod.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public class AddonItemTags {

  /**
   * Each path repeats the field name in lower case, so FLY_BREED is tcdeuaddons:fly_breed; member
   * items come from tag data, not this class.
   */
  public static final TagKey<Item> FLY_BREED = registerItemTag("fly_breed");
  public static final TagKey<Item> FLY_FOOD = registerItemTag("fly_food");
  public static final TagKey<Item> BASE_WOOD_REMOVAL_TOOLS = registerItemTag("base_wood_removal_tools");
  public static final TagKey<Item> BASE_HARD_REMOVAL_TOOLS = registerItemTag("base_hard_removal_tools");
  public static final TagKey<Item> DEDICATED_STORAGE_MATERIALS = registerItemTag("dedicated_storage_materials");

  private static TagKey<Item> registerItemTag(String key) {
    return ItemTags.create(new ResourceLocation("tcdeuaddons", key));
  }
}
