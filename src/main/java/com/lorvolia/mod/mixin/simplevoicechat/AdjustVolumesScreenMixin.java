/*
 * Before the volume screen draws its foreground, strips rows for vanished players out of the
 * screen's volume list, so they are gone from the list itself rather than only hidden when drawn.
 * It does nothing unless Addons reports enabled and volumeList has been created.
 */
package com.lorvolia.mod.mixin.simplevoicechat;

import com.mojang.blaze3d.vertex.PoseStack;
import com.lorvolia.mod.Addons;
import com.lorvolia.mod.util.ClientVanishState;

import de.maxhenkel.voicechat.gui.volume.AdjustVolumeList;
import de.maxhenkel.voicechat.gui.volume.AdjustVolumesScreen;
import de.maxhenkel.voicechat.gui.volume.PlayerVolumeEntry;
import de.maxhenkel.voicechat.gui.volume.VolumeEntry;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AdjustVolumesScreen.class, remap = false)
public abstract class AdjustVolumesScreenMixin {
    @Shadow protected AdjustVolumeList volumeList;

    @Inject(method = "renderForeground", at = @At("HEAD"))
    private void tcdeuaddons$removeVanishedVolumeEntries(PoseStack poseStack, int mouseX, int mouseY, float partialTick, CallbackInfo cI) {
        if (!Addons.isEnabled()) {
            return;
        }
        if (this.volumeList == null) {
            return;
        }
        //noinspection unchecked
        List<VolumeEntry> entries = (List<VolumeEntry>) (Object) this.volumeList.m_6702_();
        // Only PlayerVolumeEntry rows with a non-null state are tested, and other entry types
        // always stay.
        entries.removeIf(e -> e instanceof PlayerVolumeEntry pve && pve.getState() != null && ClientVanishState.isVanished(pve.getState().getUuid()));
    }
}
