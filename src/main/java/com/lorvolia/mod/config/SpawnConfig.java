package com.lorvolia.mod.config;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The spawn switch of one entity type, kept in the "spawning" section of the server config.
 */
public class SpawnConfig {
    private final ForgeConfigSpec.BooleanValue allowSpawning;

    public SpawnConfig(ResourceLocation registryName, ForgeConfigSpec.Builder builder) {
        builder.push("spawning");
        this.allowSpawning = builder.comment("Allow " + registryName + " to spawn")
                .define(registryName.m_135827_() + "_" + registryName.m_135815_(), true);
        builder.pop();
    }

    /**
     * The switch applies to every spawn reason, including none.
     */
    public boolean canSpawn(MobSpawnType spawnReason) {
        return this.allowSpawning.get();
    }
}
