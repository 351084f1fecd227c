/*
 * Keeps a mod container, config type, file name and built spec, and registerWithForge wraps them
 * in one ModConfig added to that container. Nothing is registered until that call, which returns
 * this so it can chain onto construction.
 */
package com.lorvolia.mod.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Registers a built spec with the mod loader under its own file name.
 */
public class ConfigManager {
    private final ModContainer container;
    private final ModConfig.Type type;
    private final String fileName;
    private final ForgeConfigSpec spec;

    public ConfigManager(ModContainer container, ModConfig.Type type, String fileName, ForgeConfigSpec spec) {
        this.container = container;
        this.type = type;
        this.fileName = fileName;
        this.spec = spec;
    }

    public ConfigManager registerWithForge() {
        this.container.addConfig(new ModConfig(this.type, this.spec, this.container, this.fileName));
        return this;
    }
}
