/*
 * Skips drawing a player row in the voice chat volume list when LicenseHandler.allowed() is true
 * and the row's player UUID is marked vanished in ClientVanishState. The row stays in the list and
 * only its rendering is cancelled.
 */
package com.lorvolia.mod.mixin.simplevoicechat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;
import com.lorvolia.mod.util.ClientVanishState;

import de.maxhenkel.voicechat.gui.volume.PlayerVolumeEntry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = PlayerVolumeEntry.class, remap = false)
public abstract class PlayerVolumeEntryMixin {
    @Inject(method = "renderElement", at = @At("HEAD"), cancellable = true)
    private void hideVanishedPlayers(
            PoseStack poseStack,
            int index,
            int top,
            int left,
            int width,
            int height,
            int mouseX,
            int mouseY,
            boolean isMouseOver,
            float partialTicks,
            int xMouse,
            int yMouse,
            int listWidth,
            int listHeight,
            CallbackInfo ci
    ) {
        PlayerVolumeEntry self = (PlayerVolumeEntry) (Object) this;
        // Cancelling at HEAD skips the whole renderElement body, so no part of the row is drawn,
        // while a row with a null state is drawn normally.
        if (LicenseHandler.allowed() && self.getState() != null && ClientVanishState.isVanished(self.getState().getUuid())) {
            ci.cancel();
        }
    }
}
