/*
 * Builds the mod's server config spec when the class loads: the ServerConfig sections plus one
 * SpawnConfig for each registered entity type. It then registers the spec with Forge as
 * addons-server.toml under the tcdeuaddons container. allowSpawn answers spawn checks from the
 * per-type map filled during that build.
 */
package com.lorvolia.mod.config;

import com.lorvolia.mod.Addons;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

public class Configuration {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    /**
     * Keyed by entity type; only types that had a registry name when this class loaded get an
     * entry.
     */
    private static final Map<EntityType<?>, SpawnConfig> SPAWN_CONFIG = new HashMap<>();

    public static final ServerConfig SERVER_CONFIG;

    private static final ConfigManager CONFIG_MANAGER;

    static {
        SERVER_CONFIG = new ServerConfig(BUILDER);

        // Only entity types already in the registry at class load are covered; types added later
        // have no entry, and allowSpawn returns false for them.
        for (var entityType : ForgeRegistries.ENTITIES) {
            var registryName = entityType.getRegistryName();
            if (registryName != null) {
                SPAWN_CONFIG.put(entityType, new SpawnConfig(registryName, BUILDER));
            }
        }

        // Build the spec
        ForgeConfigSpec spec = BUILDER.build();

        // get mod container from Mod found with name
        ModContainer container = ModList.get().getModContainerById("tcdeuaddons")
                .orElseThrow(() -> new IllegalStateException("Mod not found: tcdeuaddons"));

        // Create the manager
        CONFIG_MANAGER = new ConfigManager(container, ModConfig.Type.SERVER, "addons-server.toml", spec)
                .registerWithForge(); // Register with Forge
    }

    /**
     * Returns the inverse of the entry's canSpawn for the given reason, and false for any type
     * that has no entry.
     */
    public static boolean allowSpawn(Entity entity, MobSpawnType spawnReason) {
        SpawnConfig config = SPAWN_CONFIG.get(entity.m_6095_());
        if (config == null) {
            // An error is logged only if the type is also missing from the registry; a registered
            // type that has no entry is turned away without logging.
            if (!ForgeRegistries.ENTITIES.containsValue(entity.m_6095_())) {
                Addons.LOGGER.error("Entity type {} of {} spawned but is not registered. SpawnReason={}", entity.m_6095_().getRegistryName(), entity, spawnReason);
            }
            return false;
        }
        return !config.canSpawn(spawnReason);
    }
}
