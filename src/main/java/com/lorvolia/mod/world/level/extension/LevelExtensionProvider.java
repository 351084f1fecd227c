/*
 * Attaches one level extension to the level as a Forge capability. getCapability returns the
 * shared lazy optional only for LevelExtension.CAPABILITY and an empty one otherwise. Saving and
 * loading pass straight to the extension.
 */
package com.lorvolia.mod.world.level.extension;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LevelExtensionProvider implements ICapabilitySerializable<CompoundTag> {

  private final LevelExtensionImpl extension;
  /**
   * Built once, so every capability query shares one instance.
   */
  private final LazyOptional<LevelExtension> optional;

  public LevelExtensionProvider(LevelExtension extension) {
    // The cast requires a LevelExtensionImpl, and any other implementation fails here with
    // ClassCastException.
    this.extension = (LevelExtensionImpl) extension;
    this.optional = LazyOptional.of(() -> this.extension);
  }

  @Override
  @NotNull
  public <T> LazyOptional<T> getCapability(@NotNull Capability<T> capability,
      @Nullable Direction side) {
    return capability == LevelExtension.CAPABILITY ? this.optional.cast() : LazyOptional.empty();
  }

  @Override
  public CompoundTag serializeNBT() {
    return this.extension.serializeNBT();
  }

  @Override
  public void deserializeNBT(CompoundTag tag) {
    this.extension.deserializeNBT(tag);
  }
}
