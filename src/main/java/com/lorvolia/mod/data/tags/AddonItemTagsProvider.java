/*
 * Generates item tag data for two addon tags, FLY_BREED and FLY_FOOD, each built from items in
 * SurvivalItems; the block tag provider given to the constructor is only forwarded to the
 * superclass.
 */
package com.lorvolia.mod.data.tags;

import com.craftingdead.survival.world.item.SurvivalItems;
import com.lorvolia.mod.tags.AddonItemTags;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.tags.BlockTagsProvider;
import net.minecraft.data.tags.ItemTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.NotNull;

public class AddonItemTagsProvider extends ItemTagsProvider {

  /**
   * Takes the block tag provider alongside the generator so the superclass receives it;
   * tcdeuaddons is passed as the mod id.
   */
  public AddonItemTagsProvider(DataGenerator dataGenerator,
      BlockTagsProvider blockTagProvider, ExistingFileHelper existingFileHelper) {
    super(dataGenerator, blockTagProvider, "tcdeuaddons",
        existingFileHelper);
  }

  @Override
  protected void m_6577_() {
    // FLY_BREED holds the six rotten fruit items, while FLY_FOOD below holds the four chip items;
    // no item sits in both.
    this.m_206424_(AddonItemTags.FLY_BREED)
        .m_126582_(SurvivalItems.ROTTEN_APPLE.get())
        .m_126582_(SurvivalItems.ROTTEN_PEAR.get())
        .m_126582_(SurvivalItems.ROTTEN_MELON_SLICE.get())
        .m_126582_(SurvivalItems.ROTTEN_ORANGE.get())
        .m_126582_(SurvivalItems.ROTTEN_RASPBERRY.get())
        .m_126582_(SurvivalItems.ROTTEN_BLUEBERRY.get());

    this.m_206424_(AddonItemTags.FLY_FOOD)
        .m_126582_(SurvivalItems.RANCH_CHIPS.get())
        .m_126582_(SurvivalItems.SALTED_CHIPS.get())
        .m_126582_(SurvivalItems.CHEESY_CHIPS.get())
        .m_126582_(SurvivalItems.CHIPS.get());
  }

  @NotNull
  @Override
  public String m_6055_() {
    return "Crafting Dead Addons Item Tags";
  }
}
