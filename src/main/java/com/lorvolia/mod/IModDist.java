package com.lorvolia.mod;

import net.minecraft.core.RegistryAccess;

public interface IModDist {
    /**
     * Implementations inherit this unless they override it. It reads RegistryAccess.f_123049_
     * afresh on every call.
     */
    default RegistryAccess registryAccess() {
        return RegistryAccess.f_123049_.get();
    }
}
