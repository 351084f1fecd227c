/*
 * Binds one land manager to one level, passing the level's ticks on to it and nesting the
 * manager's saved tag inside the capability's own NBT.
 */
package com.lorvolia.mod.world.level.extension;

import java.util.function.BooleanSupplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.INBTSerializable;

/**
 * The level extension of one level. Its land manager is saved with the level's NBT under
 * "LandManager".
 */
public class LevelExtensionImpl implements LevelExtension, INBTSerializable<CompoundTag> {

    /**
     * Created together with the level and never replaced, so deserializeNBT loads into this same
     * instance and anything already holding it keeps a live reference.
     */
    private final LandManager landManager;

    public LevelExtensionImpl(Level level) {
        this.landManager = new LandManager(level);
    }

    @Override
    public LandManager getLandManager() {
        return this.landManager;
    }

    @Override
    public void tick(BooleanSupplier hasTimeLeft) {
        this.landManager.tick(hasTimeLeft);
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("LandManager", this.landManager.save());
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Reads back the compound that serializeNBT stores under the same "LandManager" key.
        this.landManager.load(tag.m_128469_("LandManager"));
    }
}
