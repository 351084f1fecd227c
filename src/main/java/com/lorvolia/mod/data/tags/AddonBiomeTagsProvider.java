/*
 * Supplies biome tag data generation for the tcdeuaddons namespace; it overrides only the
 * constructor and m_6055_, so it declares no biome tag entries of its own.
 */
package com.lorvolia.mod.data.tags;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.tags.BiomeTagsProvider;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.NotNull;

public class AddonBiomeTagsProvider extends BiomeTagsProvider {

  public AddonBiomeTagsProvider(DataGenerator dataGenerator, ExistingFileHelper existingFileHelper) {
    super(dataGenerator, "tcdeuaddons", existingFileHelper);
  }

  @NotNull
  @Override
  public String m_6055_() {
    return "Crafting Dead Biome Tags";
  }
}
