/*
 * After the debug overlay builds its game information lines, every line starting with "Biome: " is
 * removed when LicenseHandler.runtime() is true and the local player does not pass m_20310_(2).
 * With no player loaded the lines are filtered as well.
 */
package com.lorvolia.mod.mixin.screen;

import com.lorvolia.mod.license.lisence.lisence.lisence.handler.LicenseHandler;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.DebugScreenOverlay;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(DebugScreenOverlay.class)
public abstract class DebugScreenOverlayMixin {
    @Inject(method = "getGameInformation", at = @At("RETURN"), cancellable = true)
    private void removeBiomeInfo(CallbackInfoReturnable<List<String>> cir) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        boolean operator = player != null && player.m_20310_(2);
        if (!LicenseHandler.runtime() || operator) return;

        // The returned list is edited in place and then set again as the return value.
        List<String> list = cir.getReturnValue();
        list.removeIf(s -> s.startsWith("Biome: "));
        cir.setReturnValue(list);
    }
}
