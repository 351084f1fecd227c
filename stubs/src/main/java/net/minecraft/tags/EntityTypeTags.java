// Stand-in for Minecraft (the host engine): a plain replacement with only the members this project calls.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {

    private static TagKey<EntityType<?>> bind(String name) {
        return TagKey.of("entity_type", new ResourceLocation(name));
    }

    public static TagKey<EntityType<?>> m_203848_(String name) {
        return bind(name);
    }
}
