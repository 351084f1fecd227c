// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13035_ = bind("f_13035_");
    public static final TagKey<Block> f_13039_ = bind("f_13039_");
    public static final TagKey<Block> f_13055_ = bind("f_13055_");
    public static final TagKey<Block> f_13061_ = bind("f_13061_");
    public static final TagKey<Block> f_13068_ = bind("f_13068_");
    public static final TagKey<Block> f_13082_ = bind("f_13082_");
    public static final TagKey<Block> f_13106_ = bind("f_13106_");
    public static final TagKey<Block> f_144274_ = bind("f_144274_");
    public static final TagKey<Block> f_144280_ = bind("f_144280_");
    public static final TagKey<Block> f_144282_ = bind("f_144282_");
    public static final TagKey<Block> f_144286_ = bind("f_144286_");
    public static final TagKey<Block> f_198156_ = bind("f_198156_");

    /**
     * Paths are field names and registry() is null, unlike the game, whose tags hold the block
     * registry key.
     */
    private static TagKey<Block> bind(String name) {
        return TagKey.of("block", new ResourceLocation(name));
    }

    public static TagKey<Block> create(ResourceLocation location) {
        return TagKey.of("block", location);
    }
}
