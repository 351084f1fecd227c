// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of vanilla biomes the project names (named after their fields here). */
public class Biomes {
    private static final ResourceKey<Registry<Biome>> BIOME_REGISTRY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "worldgen/biome"));

    public static final ResourceKey<Biome> f_186753_ = register("f_186753");
    public static final ResourceKey<Biome> f_186762_ = register("f_186762");
    public static final ResourceKey<Biome> f_186764_ = register("f_186764");
    public static final ResourceKey<Biome> f_186765_ = register("f_186765");
    public static final ResourceKey<Biome> f_186767_ = register("f_186767");
    public static final ResourceKey<Biome> f_186768_ = register("f_186768");
    public static final ResourceKey<Biome> f_186769_ = register("f_186769");
    public static final ResourceKey<Biome> f_48149_ = register("f_48149");
    public static final ResourceKey<Biome> f_48151_ = register("f_48151");
    public static final ResourceKey<Biome> f_48157_ = register("f_48157");
    public static final ResourceKey<Biome> f_48159_ = register("f_48159");
    public static final ResourceKey<Biome> f_48176_ = register("f_48176");
    public static final ResourceKey<Biome> f_48179_ = register("f_48179");
    public static final ResourceKey<Biome> f_48194_ = register("f_48194");
    public static final ResourceKey<Biome> f_48202_ = register("f_48202");
    public static final ResourceKey<Biome> f_48205_ = register("f_48205");
    public static final ResourceKey<Biome> f_48206_ = register("f_48206");
    public static final ResourceKey<Biome> f_48207_ = register("f_48207");
    public static final ResourceKey<Biome> f_48222_ = register("f_48222");

    /**
     * Each key's path is the field's own name, so these keys differ from the game's, whose paths
     * are biome names, and a lookup by a vanilla biome name will not match them.
     */
    private static ResourceKey<Biome> register(String name) {
        return ResourceKey.m_135785_(BIOME_REGISTRY, new ResourceLocation("minecraft", name));
    }
}
