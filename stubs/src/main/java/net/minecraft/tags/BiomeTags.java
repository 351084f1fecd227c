// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {

    private static TagKey<Biome> bind(String name) {
        return TagKey.of("worldgen/biome", new ResourceLocation(name));
    }

    public static TagKey<Biome> m_207630_(String name) {
        return bind(name);
    }
}
