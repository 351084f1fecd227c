// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {

    public static TagKey<Item> create(ResourceLocation location) {
        return TagKey.of("item", location);
    }
}
