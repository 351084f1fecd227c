// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.data.tags;

import net.minecraft.core.Registry;
import net.minecraft.data.DataGenerator;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraft.world.level.biome.Biome;

public class BiomeTagsProvider extends TagsProvider<Biome> {
    public BiomeTagsProvider(DataGenerator generator, String modId, ExistingFileHelper existingFileHelper) {
        super(generator, Registry.m_194555_(Registry.f_122885_), modId, "worldgen/biome");
    }
}
