/*
 * Declares a Forge capability key for VaultData and a provider that attaches one VaultData
 * instance to each holder. The provider answers only for the VAULT capability. It persists the
 * instance by delegating NBT saving to VaultData.save and loading to VaultData.load.
 */
package com.lorvolia.mod.capabilities;

import com.lorvolia.mod.data.VaultData;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

public class VaultCapability {
    /**
     * CapabilityManager.get resolves the capability from the generic type captured by the
     * anonymous CapabilityToken.
     */
    public static Capability<VaultData> VAULT = CapabilityManager.get(new CapabilityToken<>() {
    });

    public static class Provider implements ICapabilitySerializable<CompoundTag> {

        private final VaultData backend = new VaultData();
        /**
         * The LazyOptional always yields this same backend, so every lookup on one holder shares
         * one state, and that state is what serializeNBT saves.
         */
        private final LazyOptional<VaultData> opt = LazyOptional.of(() -> backend);

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // The side argument is ignored; any capability other than VAULT gets an empty
            // optional.
            return cap == VAULT ? opt.cast() : LazyOptional.empty();
        }

        @Override
        public CompoundTag serializeNBT() {
            return backend.save();
        }

        @Override
        public void deserializeNBT(CompoundTag nbt) {
            backend.load(nbt);
        }
    }
}
