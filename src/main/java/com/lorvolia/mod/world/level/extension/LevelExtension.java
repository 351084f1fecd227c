package com.lorvolia.mod.world.level.extension;

import com.lorvolia.mod.Addons;

import java.util.function.BooleanSupplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

import org.jetbrains.annotations.Nullable;

/**
 * Per-level capability holding the level's land manager. Addons attaches one to every level,
 * client and server, through LevelExtensionProvider.
 */
public interface LevelExtension {

    Capability<LevelExtension> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {
    });

    ResourceLocation CAPABILITY_KEY = new ResourceLocation(Addons.ID, "level_extension");

    static LevelExtension create(Level level) {
        return new LevelExtensionImpl(level);
    }

    /**
     * Null when the level has no extension attached.
     */
    @Nullable
    static LevelExtension get(Level level) {
        return level.getCapability(CAPABILITY).orElse(null);
    }

    static LevelExtension getOrThrow(Level level) {
        return level.getCapability(CAPABILITY)
                .orElseThrow(() -> new IllegalStateException("Missing level extension"));
    }

    LandManager getLandManager();

    /**
     * Server tick; hasTimeLeft reports whether the tick's persistence budget has time left.
     */
    void tick(BooleanSupplier hasTimeLeft);
}
