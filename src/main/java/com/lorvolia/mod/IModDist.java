package com.lorvolia.mod;

import com.craftingdead.core.world.entity.extension.PlayerExtension;
import com.lorvolia.mod.world.entity.grenade.FlashGrenadeEntity;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.InteractionHand;

public interface IModDist {
    /**
     * Implementations inherit this unless they override it. It reads RegistryAccess.f_123049_
     * afresh on every call.
     */
    default RegistryAccess registryAccess() {
        return RegistryAccess.f_123049_.get();
    }

    /**
     * The client's game; a dedicated server has none.
     */
    @Nullable
    default Minecraft getMinecraft() {
        return null;
    }

    /**
     * The local player's extension; a dedicated server has no local player.
     */
    default Optional<PlayerExtension<LocalPlayer>> getPlayerExtension() {
        return Optional.empty();
    }

    /**
     * The player the camera follows; a dedicated server has no camera.
     */
    @Nullable
    default PlayerExtension<AbstractClientPlayer> getCameraPlayer() {
        return null;
    }

    /**
     * Flash effects are applied on the client only; the server does nothing.
     */
    default void checkApplyFlashEffects(FlashGrenadeEntity flashGrenadeEntity) {
    }

    /**
     * The chalk screen opens on the client only; the server does nothing.
     */
    default void openChalkItemScreen(InteractionHand hand) {
    }
}
