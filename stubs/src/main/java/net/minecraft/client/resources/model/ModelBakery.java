// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.minecraft.resources.ResourceLocation;

/** Bakes models; keeps the block-breaking textures. */
public class ModelBakery {
    public static final List<ResourceLocation> f_119228_ = IntStream.range(0, 10)
            .mapToObj(stage -> new ResourceLocation("minecraft", "textures/block/destroy_stage_" + stage + ".png"))
            .collect(Collectors.toList());
}
