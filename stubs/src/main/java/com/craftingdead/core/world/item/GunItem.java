// Stand-in for Crafting Dead (the host mod): a plain replacement with only the members this project calls.
package com.craftingdead.core.world.item;

import javax.annotation.Nullable;

import com.craftingdead.core.world.item.gun.GunConfiguration;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;

/** A gun; its settings are looked up by configuration key. */
public class GunItem extends Item {
    private final ResourceKey<GunConfiguration> configurationKey;

    public GunItem(ResourceKey<GunConfiguration> configurationKey, Item.Properties properties) {
        super(properties);
        this.configurationKey = configurationKey;
    }

    public ResourceKey<GunConfiguration> getConfigurationKey() {
        return this.configurationKey;
    }

    @Nullable
    public GunConfiguration getConfiguration(Registry<GunConfiguration> registry) {
        return registry.m_7745_(this.configurationKey.m_135782_());
    }
}
