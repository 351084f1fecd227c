// Stand-in for Forge (the mod loader): a plain replacement with only the members this project calls.
package net.minecraftforge.common.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.capabilities.CapabilityProvider;

/** The level's capabilities, kept as the saved data "capabilities" of its data storage (saved on every save). */
public class LevelCapabilityData extends SavedData {
    public static final String ID = "capabilities";
    private final CapabilityProvider<?> provider;

    public LevelCapabilityData(CapabilityProvider<?> provider) {
        this.provider = provider;
    }

    public static LevelCapabilityData load(CompoundTag tag, CapabilityProvider<?> provider) {
        provider.deserializeCaps(tag);
        return new LevelCapabilityData(provider);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        return provider.serializeCaps();
    }

    @Override
    public boolean isDirty() {
        return true;
    }
}
