// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = bind("f_13131_");

    private static TagKey<Fluid> bind(String name) {
        return TagKey.of("fluid", new ResourceLocation(name));
    }
}
