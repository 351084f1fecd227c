// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Forge's own registry entries (its attributes are registered when this class loads). */
public class ForgeMod {
    public static final RegistryObject<Attribute> REACH_DISTANCE = attribute("reach_distance", new Attribute("forge.reachDistance", 4.5D));
    public static final RegistryObject<Attribute> ATTACK_RANGE = attribute("attack_range", new Attribute("forge.attackRange", 3.0D));

    private static RegistryObject<Attribute> attribute(String name, Attribute attribute) {
        ResourceLocation id = new ResourceLocation("forge", name);
        ForgeRegistries.ATTRIBUTES.register(id, attribute);
        return RegistryObject.create(id, ForgeRegistries.ATTRIBUTES);
    }
}
