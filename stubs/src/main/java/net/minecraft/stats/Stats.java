// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class Stats {
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>("custom");
    public static final StatType<Item> f_12982_ = new StatType<>("used");
    public static final ResourceLocation f_12968_ = new ResourceLocation("minecraft", "open_chest");
}
