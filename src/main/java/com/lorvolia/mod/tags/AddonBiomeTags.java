/*
 * Builds biome tag keys in the tcdeuaddons namespace by handing the joined id string, such as
 * "tcdeuaddons:key", to the BiomeTags factory.
 */
package com.lorvolia.mod.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.biome.Biome;

public class AddonBiomeTags {
    private static TagKey<Biome> registerBiomeTag(String key) {
        return BiomeTags.m_207630_(new ResourceLocation("tcdeuaddons", key).toString());
    }
}
