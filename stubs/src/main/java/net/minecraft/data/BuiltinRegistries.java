// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.data;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BuiltinRegistries {
    public static final Registry<ConfiguredFeature<?, ?>> f_123861_ =
            Registry.m_194555_(ResourceKey.m_135788_(new ResourceLocation("worldgen/configured_feature")));
    public static final Registry<PlacedFeature> f_194653_ =
            Registry.m_194555_(ResourceKey.m_135788_(new ResourceLocation("worldgen/placed_feature")));
}
